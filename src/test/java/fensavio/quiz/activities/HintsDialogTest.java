/*
 * Spends hints on level 1's first logo, "Blue Harbor", and checks each option's hint-point cost
 * and the share of the logo's points it takes, then what a solve through hints keeps and how the
 * info dialog reports it. openHints taps the page's hint button and returns the newest dialog. tap
 * clicks an option by id and idles the looper. assertPaid checks the balance and the points left
 * together. The options' shares compound on what is left, truncated.
 */
package fensavio.quiz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import fensavio.quiz.GamePlay;
import fensavio.quiz.GameSettings;
import fensavio.quiz.SettingKey;
import fensavio.quiz.SettingsUtil;

@RunWith(RobolectricTestRunner.class)
public class HintsDialogTest {

    /** Level 1's first logo, "Blue Harbor" (tier 1, 100 points): each option in turn. */
    @Test
    public void hintOptionsTakeTheirCostAndShare() {
        GameWrapperActivity activity = GamePlay.openLevel(1);
        View page = GamePlay.page(activity);
        Dialog dialog = openHints(page);
        // The dialog shows the starting balance of 50.
        assertTrue(text(dialog, R.style.TextAppearance_Widget_AppCompat_Toolbar_Title).contains("50"));
        // The word option costs 5 hint points and 20 percent of 100, leaving 45 and 80; the page
        // then waits for a tap on a word.
        tap(dialog, R.style.Theme_AppCompat_NoActionBar);
        assertPaid(activity, page, 45, 80);
        assertEquals("Tap a word to reveal it", text(page, R.style.Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse));
        // Tapping slot 0 reveals the whole word that holds it, "BLUE".
        slot(page, 0).performClick();
        assertEquals("[B][L][U][E] [][][][][][]", GamePlay.slots(page));

        // The letter option costs 2 hint points and 10 percent of 80, leaving 43 and 72; its
        // pending tap outlives reopening the level.
        tap(openHints(page), R.style.Theme_AppCompat_Dialog_MinWidth);
        assertPaid(activity, page, 43, 72);
        // The selection waits through a rebuilt page
        activity = GamePlay.openLevel(1);
        page = GamePlay.page(activity);
        assertEquals(View.VISIBLE, page.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse).getVisibility());
        // Slot 9 is the last letter of "Harbor", and only that letter, R, is revealed.
        slot(page, 9).performClick();
        assertEquals("[B][L][U][E] [][][][][][R]", GamePlay.slots(page));
        assertEquals(View.VISIBLE, page.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_Solid).getVisibility());

        // The random letter costs 1 hint point and 5 percent of 72, 3.6 truncated to 3, leaving 42
        // and 69.
        tap(openHints(page), R.style.Theme_AppCompat_CompactMenu);
        assertPaid(activity, page, 42, 69);
        // Drops the empty pairs and then every non-letter, leaving the placed letters: B, L, U, E,
        // R and the random one make 6.
        assertEquals(6, GamePlay.slots(page).replace("[]", "").replaceAll("[^A-Z]", "").length());

        // Costs 1 hint point and 5 percent of 69, 3.45 truncated to 3, leaving 41 and 66; it opens
        // a dialog with the text checked below.
        tap(openHints(page), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        assertPaid(activity, page, 41, 66);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Food and drink", text(shown, R.style.Theme_AppCompat_DayNight_DialogWhenLarge));
        shown.dismiss();

        // Costs 3 hint points and 10 percent of 66, 6.6 truncated to 6, leaving 38 and 60;
        // afterwards only 4 letter views on the board stay visible.
        tap(openHints(page), R.style.Theme_AppCompat_Light_Dialog);
        assertPaid(activity, page, 38, 60);
        assertEquals(4, visibleLetters((ViewGroup) page.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_TabView)));
        dialog = openHints(page);
        // A used option is gone from the dialog, while the text the previous option revealed now
        // shows there.
        assertEquals(View.GONE, dialog.findViewById(R.style.Theme_AppCompat_Light_Dialog).getVisibility());
        assertEquals("Food and drink", text(dialog, R.style.Theme_AppCompat_DayNight_DialogWhenLarge));

        // Solve completes the logo and pays no hint points
        tap(dialog, R.style.ThemeOverlay_AppCompat_Dark_ActionBar);
        // 38 drops to 29 for this option's cost of 9, and the logo keeps 60 less 40 percent, which
        // is 36.
        assertEquals("29", balance(activity));
        assertEquals("36", text(page, R.style.Base_Widget_AppCompat_PopupWindow));
        assertEquals(View.GONE, page.findViewById(R.style.Base_Widget_AppCompat_EditText).getVisibility());

        // The info dialog: points of the maximum, the hint row, no empty or perfect rows
        page.findViewById(R.style.Base_Widget_AppCompat_PopupWindow).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("36 / 100", text(info, R.style.Widget_AppCompat_Light_ActionBar));
        // Six hint options were used on this logo.
        assertEquals("6", text(info, R.style.Widget_AppCompat_Light_ActionMode_Inverse));
        assertEquals(View.GONE, info.findViewById(R.style.Widget_AppCompat_Light_ActionBar_Solid).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.style.Widget_AppCompat_Light_ActionBar_TabBar_Inverse).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.style.Widget_AppCompat_Light_ActionBar_TabView).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.style.Widget_AppCompat_CompoundButton_RadioButton).getVisibility());
    }

    @Test
    public void optionsTheBalanceCannotPayAreDimmedAndDoNothing() {
        // Stored before the level opens, so the dialog is built with a balance of 2.
        SettingsUtil.setInt(new GameSettings(RuntimeEnvironment.getApplication()), SettingKey.HINT_POINTS, 2);
        GameWrapperActivity activity = GamePlay.openLevel(1);
        View page = GamePlay.page(activity);
        Dialog dialog = openHints(page);
        // Each pair is an option and its cost label; these three cost 5, 3 and 9, all more than 2.
        int[][] dimmed = {{R.style.Theme_AppCompat_NoActionBar, R.style.ThemeOverlay_AppCompat_ActionBar},
                {R.style.Theme_AppCompat_Light_Dialog, R.style.Theme_AppCompat_Light_DialogWhenLarge},
                {R.style.ThemeOverlay_AppCompat_Dark_ActionBar, R.style.ThemeOverlay_AppCompat_Dialog_Alert}};
        for (int[] option : dimmed) {
            TextView cost = (TextView) dialog.findViewById(option[1]);
            // An unaffordable cost is red at quarter alpha, and tapping it neither charges nor
            // closes the dialog.
            assertEquals(0xFFFF0000, cost.getCurrentTextColor());
            assertEquals(0.25f, cost.getAlpha(), 0.001f);
            tap(dialog, option[0]);
        }
        assertTrue(dialog.isShowing());
        assertPaid(activity, page, 2, 100);
        // Exactly the balance still pays
        assertEquals(0xFFFFFFFF, ((TextView) dialog.findViewById(R.style.Theme_AppCompat_Light)).getCurrentTextColor());
        // 2 hint points and 10 percent of 100 leave 0 and 90.
        tap(dialog, R.style.Theme_AppCompat_Dialog_MinWidth);
        assertPaid(activity, page, 0, 90);
    }

    /** A random letter that fills the last slot takes its share before the logo pays. */
    @Test
    public void randomLetterThatEndsTheLogoPaysWhatIsLeftAfterItsShare() {
        // "Blue Harbor" with all but its last letter revealed
        RuntimeEnvironment.getApplication().getSharedPreferences("company_1_0", 0).edit().putString("REVEALED_LETTERS", "0,1,2,3,4,5,6,7,8,").commit();
        // The stored revealed letters make the random letter fill the last slot and complete the
        // logo.
        GameWrapperActivity activity = GamePlay.openLevel(1);
        View page = GamePlay.page(activity);
        // The random letter's 5 percent leaves 95, and the completed logo keeps that 95 in the
        // info dialog and after reopening.
        tap(openHints(page), R.style.Theme_AppCompat_CompactMenu);
        assertEquals("95", text(page, R.style.Base_Widget_AppCompat_PopupWindow));
        page.findViewById(R.style.Base_Widget_AppCompat_PopupWindow).performClick();
        assertEquals("95 / 100", text(ShadowDialog.getLatestDialog(), R.style.Widget_AppCompat_Light_ActionBar));
        assertEquals("95", text(GamePlay.page(GamePlay.openLevel(1)), R.style.Base_Widget_AppCompat_PopupWindow));
    }

    private static Dialog openHints(View page) {
        // The newest dialog is the hints dialog this tap just opened.
        page.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_Solid).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int optionId) {
        dialog.findViewById(optionId).performClick();
        // Idles so that changes posted by the option reach the page before the checks.
        ShadowLooper.idleMainLooper();
    }

    private static void assertPaid(GameWrapperActivity activity, View page, int balance, int points) {
        assertEquals("" + balance, balance(activity));
        assertEquals("" + points, text(page, R.style.Base_Widget_AppCompat_DrawerArrowToggle_Common));
    }

    private static String balance(GameWrapperActivity activity) {
        return ((TextView) activity.findViewById(com.cdtushudw.brand.logo.expert.R.id.hints_balance)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * index counts letter positions, 0 to 9 for "Blue Harbor"; index 9 maps to child 10.
     */
    private static Button slot(View page, int index) {
        ViewGroup slots = (ViewGroup) page.findViewById(R.style.Base_Widget_AppCompat_ImageButton);
        // Slot views skip the gap between the words
        return (Button) slots.getChildAt(index < 4 ? index : index + 1);
    }

    /**
     * Counts visible leaf views through nested groups; the groups themselves are never counted.
     */
    private static int visibleLetters(ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) count += visibleLetters((ViewGroup) child);
            else if (child.getVisibility() == View.VISIBLE) count++;
        }
        return count;
    }
}
