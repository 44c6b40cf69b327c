/*
 * Robolectric test of the statistics dialog opened from the main screen, and of its reset action.
 * GamePlay plays levels while the main activity is stopped. statistics then opens the dialog and
 * reads its twelve value rows into a list whose toString is compared with expected text.
 * answerReset opens the reset confirmation and presses one alert button, and useHint opens the
 * hint dialog on a game page and picks one option. Each helper idles the main looper so that
 * posted work finishes before the next check.
 */
package fensavio.quiz.activities;

import static fensavio.quiz.activities.MainScreenTest.launch;
import static fensavio.quiz.activities.MainScreenTest.nextStatus;
import static fensavio.quiz.activities.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import fensavio.quiz.GamePlay;
import fensavio.quiz.GameSettings;
import fensavio.quiz.SettingKey;
import fensavio.quiz.SettingsUtil;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /** The value views of the 12 rows, top to bottom. */
    private static final int[] ROWS = {R.style.Widget_AppCompat_Light_SearchView, R.style.Widget_AppCompat_ListMenuView,
            R.style.Widget_AppCompat_ListView, R.style.Widget_AppCompat_ListView_Menu, R.style.Widget_AppCompat_PopupMenu_Overflow,
            R.style.Widget_AppCompat_ProgressBar, R.style.Widget_AppCompat_SearchView, R.style.Widget_AppCompat_SeekBar,
            R.style.Widget_AppCompat_Spinner, R.style.Widget_AppCompat_Spinner_DropDown_ActionBar,
            R.style.Widget_AppCompat_TextView_SpinnerItem, R.style.Widget_AppCompat_Toolbar_Button_Navigation};
    /**
     * Expected row texts when nothing is played: the first row counts up to 216 logos, the two "/
     * 9" rows up to 9 levels, and every other counter is zero.
     */
    private static final String ZERO = "[0 / 216, 0, 0, 0, 0 / 9, 0 / 9, 0, 0, 0, 0, 0, 0]";

    private static List<String> statistics(MainActivity main) {
        // The click shows the dialog; getLatestDialog finds it because it is the most recently
        // shown one.
        main.findViewById(R.style.Base_Widget_AppCompat_Spinner_Underlined).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> rows = new ArrayList<>();
        for (int id : ROWS) rows.add(((TextView) dialog.findViewById(id)).getText().toString());
        return rows;
    }

    private static void answerReset(int button) {
        ShadowDialog.getLatestDialog().findViewById(R.style.Widget_AppCompat_RatingBar).performClick();
        // The first click opens a confirmation alert; the button pressed decides whether the
        // statistics are cleared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void useHint(View page, int option) {
        page.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_Solid).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsPlayedNumbersAndResetClearsThemForGood() {
        ActivityController<MainActivity> main = launch();
        // The main screen is stopped while games run in their own activity, as it would be when
        // the user moves to a level.
        main.pause().stop();
        // Level 1 solved without hints, then on level 2 a random letter and the solve hint
        GameWrapperActivity game = GamePlay.openLevel(1);
        // Each name is typed into the current page and confirmed; these four logos plus the one
        // solved by hint on level 2 give the expected 5 / 216.
        for (String name : new String[] {"Blue Harbor", "Zintra", "Rovanel", "Kestrel Run"}) {
            GamePlay.type(GamePlay.page(game), name);
            GamePlay.page(game).findViewById(R.style.Base_Widget_AppCompat_ProgressBar_Horizontal).performClick();
        }
        game.finish();
        game = GamePlay.openLevel(2);
        useHint(GamePlay.page(game), R.style.Theme_AppCompat_CompactMenu);
        useHint(GamePlay.page(game), R.style.ThemeOverlay_AppCompat_Dark_ActionBar);
        game.finish();
        // Restart then resume brings the main screen back to the foreground before its statistics
        // are read.
        main.restart().resume();

        int points = SettingsUtil.getInt(new GameSettings(main.get()), SettingKey.POINTS);
        assertTrue(points > 0);
        // Points depend on play, so the expected text takes them from settings instead of a fixed
        // number.
        String played = "[5 / 216, 5, 4, " + points + ", 1 / 9, 1 / 9, 1, 0, 0, 0, 0, 1]";
        assertEquals(played, statistics(main.get()).toString());

        // The negative button must leave every row unchanged.
        answerReset(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(played, statistics(main.get()).toString());

        answerReset(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ZERO, statistics(main.get()).toString());
        List<String> status = new ArrayList<>();
        // After a reset the status view may show any of its labels, so three consecutive texts are
        // sorted before comparing; all must read zero.
        for (int i = 0; i < 3; i++) status.add(nextStatus(main.get()));
        status.sort(null);
        assertEquals("[Levels\n0/9, Logos\n0/216, Points\n0]", status.toString());

        // Destroying the activity and launching a new one shows that the reset was stored in
        // settings, not only cleared from the views.
        main.pause().stop().destroy();
        MainActivity again = launch().get();
        assertEquals(ZERO, statistics(again).toString());
        assertEquals("Logos\n0/216", text(again, R.style.Base_Widget_AppCompat_Spinner));
    }
}
