/*
 * Fills a daily reward card inside an already inflated layout using static helpers. Each helper
 * looks up child views by ids taken from one int array, sets their text and text size in pixels,
 * or loads a day-specific image. The index constants choose which slot of the array a method
 * reads, so one slot can hold a view id in one method and a plain number in another. Day-specific
 * resources are found by a name built from the reward's day number within the app package. No
 * helper depends on another having run first.
 */
package fensavio.quiz.hints;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;

import fensavio.quiz.AppInfo;
import fensavio.quiz.BackgroundUtil;
import fensavio.quiz.DimenRes;

public class HintViews {

    /**
     * bindHintTexts reads the view id for the hint count from slot plusTextIndex (5) of the array
     * it is given.
     */
    public static int dayNumberIndex = 0,
            subtitleIndex = 2,
            rewardIndex = 4,
            countIndex = 7,
            badgeIndex = 8,
            plusTextIndex = 5,
            extraIndex = 6;

    /**
     * bindHintTexts reads the title view id from slot 1, and bindDayIcon reads the ImageView id
     * from slot 3.
     */
    private static int iconViewIndex = 3, titleTextIndex = 1;

    private static int[] mediumTextStyles = {
            R.style.TextAppearance_AppCompat_Medium,
            R.style.TextAppearance_AppCompat_Menu,
            R.style.TextAppearance_AppCompat_SearchResult_Title,
            R.style.TextAppearance_AppCompat_Medium_Inverse,
            R.style.TextAppearance_AppCompat_Small_Inverse,
            R.style.TextAppearance_AppCompat_Small,
            R.style.TextAppearance_AppCompat_SearchResult_Subtitle,
            R.style.TextAppearance_AppCompat_Widget_PopupMenu_Small,
            R.style.TextAppearance_AppCompat_Widget_PopupMenu_Large,
    };

    private static int[] titleTextStyles = {
            R.style.TextAppearance_AppCompat_Subhead,
            R.style.TextAppearance_AppCompat_Title,
            R.style.TextAppearance_AppCompat_Tooltip,
            R.style.TextAppearance_AppCompat_Subhead_Inverse,
            R.style.TextAppearance_AppCompat_Widget_ActionBar_Subtitle,
            R.style.TextAppearance_AppCompat_Widget_ActionBar_Menu,
            R.style.TextAppearance_AppCompat_Title_Inverse,
            R.style.TextAppearance_AppCompat_Widget_TextView_SpinnerItem,
            R.style.TextAppearance_AppCompat_Widget_Switch

    };

    private static int[] inverseTextStyles = {
            R.style.TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse,
            R.style.TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse,
            R.style.TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse,
            R.style.TextAppearance_AppCompat_Widget_ActionBar_Title,
            R.style.TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse,
            R.style.TextAppearance_AppCompat_Widget_ActionMode_Title,
            R.style.TextAppearance_AppCompat_Widget_ActionMode_Subtitle,
            R.style.TextAppearance_Compat_Notification_Info,
            R.style.TextAppearance_Compat_Notification,
    };

    /**
     * findHintTextView reads three slots. tagIndex (3) is the id of the text view it sizes and
     * returns, plusHintsViewIndex (6) is the id of an optional second view, and
     * plusHintsValueIndex (7) is the number shown after a plus sign.
     */
    public static int labelIndex = 0,
            hintLabelIndex = 1,
            hintTextIndex = 2,
            tagIndex = 3,
            detailIndex = 4,
            valueIndex = 5,
            plusHintsViewIndex = 6,
            plusHintsValueIndex = 7,
            footerIndex = 8,
            captionIndex = 9,
            badgeTextIndex = 10;

    /**
     * Entries line up with the second group of indices. For this array, findHintTextView finds
     * views by the ids in slots 3 and 6 and writes +50, taken from slot 7, into the slot-6 view.
     */
    public static int[] smallLayout = {
            R.style.TextAppearance_AppCompat_Body2,
            R.style.TextAppearance_AppCompat_Caption,
            0,
            R.style.TextAppearance_AppCompat,
            2,
            com.tushu.ads.sdk.R.style.SingleActivityStyle,
            R.style.TextAppearance_AppCompat_Button,
            50,
            R.style.TextAppearance_AppCompat_Body1,
            R.style.TextAppearance_AppCompat_Widget_Button_Borderless_Colored,
            R.style.TextAppearance_AppCompat_Widget_Button};

    /**
     * Uses the same slot layout as smallLayout with different values. Slot 7 gives +10 here, +75
     * in largeLayout, +50 in xlargeLayout and +100 in wideLayout.
     */
    public static int[] mediumLayout = {
            R.style.TextAppearance_AppCompat_Body2,
            R.style.TextAppearance_AppCompat_Caption,
            0,
            R.style.TextAppearance_AppCompat,
            5,
            com.tushu.ads.sdk.R.style.SingleActivityStyle,
            R.style.TextAppearance_AppCompat_Button,
            10,
            R.style.TextAppearance_AppCompat_Body1,
            R.style.TextAppearance_AppCompat_Widget_Button_Borderless_Colored,
            R.style.TextAppearance_AppCompat_Widget_Button};

    public static int[] largeLayout = {
            R.style.TextAppearance_AppCompat_Display4,
            R.style.TextAppearance_AppCompat_Inverse,
            4,
            R.style.TextAppearance_AppCompat_Display2,
            1,
            R.style.TextAppearance_AppCompat_Display1,
            R.style.TextAppearance_AppCompat_Headline,
            75,
            R.style.TextAppearance_AppCompat_Display3,
            R.style.TextAppearance_AppCompat_Widget_Button_Inverse,
            R.style.TextAppearance_AppCompat_Widget_Button_Colored};

    public static int[] xlargeLayout = {
            R.style.TextAppearance_AppCompat_Display4,
            R.style.TextAppearance_AppCompat_Inverse,
            4,
            R.style.TextAppearance_AppCompat_Display2,
            4,
            R.style.TextAppearance_AppCompat_Display1,
            R.style.TextAppearance_AppCompat_Headline,
            50,
            R.style.TextAppearance_AppCompat_Display3,
            R.style.TextAppearance_AppCompat_Widget_Button_Inverse,
            R.style.TextAppearance_AppCompat_Widget_Button_Colored};

    public static int[] wideLayout = {
            R.style.TextAppearance_AppCompat_Light_SearchResult_Title,
            R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Small,
            6,
            R.style.TextAppearance_AppCompat_Large_Inverse,
            0,
            R.style.TextAppearance_AppCompat_Large,
            R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Large,
            100,
            R.style.TextAppearance_AppCompat_Light_SearchResult_Subtitle,
            R.style.TextAppearance_AppCompat_Widget_PopupMenu_Header,
            R.style.TextAppearance_AppCompat_Widget_DropDownItem};


    /**
     * Groups the three style arrays so a caller can pick one by position: 0 for medium, 1 for
     * title, 2 for inverse.
     */
    public static int[][] textStyleSets = {mediumTextStyles, titleTextStyles, inverseTextStyles};

    /**
     * Builds the drawable name from the day number, so day 3 gives day_3_tiny, and resolves it in
     * the app package. getIdentifier returns 0 when no drawable has that name.
     */
    private static int getDayIconId(DayReward dayReward, Activity activity) {
        return activity.getResources().getIdentifier("day_" + dayReward.getDayNumber() + "_tiny", "drawable", AppInfo.packageName);//day icon drawable
    }

    /**
     * Sizes the text view whose id is in slot 3 and returns it without setting its text. When slot
     * 6 holds a view id, it also writes "+" and the number from slot 7 into that view.
     */
    public static TextView findHintTextView(int[] textSet, View layout) {
        TextView textView = (TextView) layout.findViewById(textSet[tagIndex]);
        // The dimension is applied in raw pixels, so Android adds no density scaling on top of it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.giveHints_text));

        int plusHintsViewId = textSet[plusHintsViewIndex];

        // A value of 0 or less in slot 6 means there is no plus-hints view, and this step is
        // skipped. Any positive value must be the id of a TextView inside layout.
        if (plusHintsViewId > 0) {
            TextView view = (TextView) layout.findViewById(plusHintsViewId);
            view.setText("+" + textSet[plusHintsValueIndex]);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.giveHints_plusHintsText));
        }

        return textView;
    }

    /**
     * Writes the day title into the view at slot 1 and the reward's hint count into the view at
     * slot 5, for example +3 for three hints. Both get the same pixel sizes that findHintTextView
     * uses.
     */
    public static void bindHintTexts(DayReward dayReward, Activity activity, View layout, int[] textSet) {
        TextView textView = (TextView) layout.findViewById(textSet[titleTextIndex]);
        textView.setText(getDayTitle(dayReward, activity));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.giveHints_text));

        TextView plusHintsView = (TextView) layout.findViewById(textSet[plusTextIndex]);

        plusHintsView.setText("+" + dayReward.getHintCount());
        plusHintsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.giveHints_plusHintsText));

    }


    /**
     * Loads the day's tiny drawable into the ImageView at slot 3, scaled to that view's layout
     * size. If the drawable name does not resolve, the id is 0 and the view is left unchanged.
     */
    public static void bindDayIcon(int[] textSet, Activity activity, DayReward dayReward, View layout) {

        int imageResId = getDayIconId(dayReward, activity);

        if (imageResId > 0) {
            ImageView imageView = (ImageView) layout.findViewById(textSet[iconViewIndex]);

            // The width and height passed on are the layout values. For match_parent or
            // wrap_content these are negative constants, not pixel sizes.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

            BackgroundUtil.loadScaledImage(activity.getResources(),
                    imageResId,
                    layoutParams.width,
                    layoutParams.height,
                    imageView);
        }
    }

    /**
     * Looks up the string named after the day number, so day 3 gives special_day_3. Unlike
     * getDayIconId's caller, nothing checks for a 0 id here, so that string must exist for every
     * day whose texts are bound.
     */
    private static String getDayTitle(DayReward dayReward, Activity activity) {
        return activity.getString(activity.getResources().getIdentifier("special_day_" + dayReward.getDayNumber(), "string", AppInfo.packageName));
    }
}
