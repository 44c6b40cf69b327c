/*
 * Maps each DimenKey to the dimen resource of the same name and returns its size in pixels, looked
 * up through the Resources stored by init. AppInfo.prepareActivity calls init, so every getDimen
 * needs some activity to have been prepared first. Nothing is cached, and each call resolves the
 * name again.
 */
package fensavio.quiz;

import android.content.res.Resources;

/**
 * Text sizes from res/values/dimens.xml, one dimen named after each key.
 */
public class DimenRes {
    /**
     * Each constant's name is looked up as a resource name, so renaming a constant without
     * renaming its dimen breaks the lookup.
     */
    public enum DimenKey {
        alert_button,
        alert_complete_image_text,
        alert_content,
        alert_content_larger,
        alert_image_text,
        alert_title,
        chooseLevelActivity_LevelText,
        chooseLevelActivity_LevelTextSmall,
        chooseLevelActivity_circleButton,
        chooseLevelActivity_lockedText,
        chooseLevelActivity_lockedTextSmall,
        chooseLevelActivity_pointsText,
        gameActivity_complete_extra_points,
        gameActivity_complete_logoText,
        gameActivity_complete_next,
        gameActivity_complete_points,
        gameActivity_complete_text,
        gameActivity_complete_textSmall,
        gameActivity_hintsAnimText,
        gameActivity_hintsText,
        gameActivity_hintsTextSmall,
        gameActivity_pointsPopup_headerText,
        gameActivity_pointsPopup_labelText,
        gameActivity_pointsText,
        gameActivity_selectionText,
        gameActivity_statsPopup_labelText,
        gameActivity_statsPopup_subHeaderText,
        gameActivity_tooltip,
        gameActivity_tooltipLarge,
        gameActivity_years_logoText,
        giveHints_plusHintsText,
        giveHints_text,
        hintsPopup_categoryNameTextSmall,
        hintsPopup_costText,
        hintsPopup_nameText,
        hintsPopup_nameTextExtraSmall,
        hintsPopup_nameTextSmall,
        mainActivity_facebookInviteExtraSmall,
        mainActivity_facebookInviteSmall,
        mainActivity_gameName,
        mainActivity_gameNameSmall,
        mainActivity_gameSlogan,
        mainActivity_gameSloganSmall,
        mainActivity_playButton,
        resetGameButton,
        resetGameButtonSmall,
        sign_out
    }

    /**
     * Null until init runs, and getDimen fails before then.
     */
    private static Resources res;

    public static void init(Resources resources) {
        res = resources;
    }

    /**
     * The size in pixels.
     */
    public static int getDimen(DimenKey key) {
        // getIdentifier returns 0 for a missing dimen, and getDimensionPixelSize then throws
        // Resources.NotFoundException. The size is converted to whole pixels.
        return res.getDimensionPixelSize(res.getIdentifier(key.name(), "dimen", AppInfo.packageName));
    }
}
