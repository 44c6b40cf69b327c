/*
 * Robolectric tests of MainActivity's launcher screen. launch builds and fully starts the
 * activity, text reads a TextView, and nextStatus advances the main looper's fake clock until the
 * rotating status view changes. The first test checks the fixed labels and that the status view
 * cycles through logos, levels and points. It also checks that back ends in the ad proxy's exit
 * call and finishes the activity. The second test writes points and a best perfect run into
 * settings, then checks that stopping the activity submits both to the leaderboard service and
 * signs out.
 */
package fensavio.quiz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.R;
import com.google.android.gms.games.LeaderboardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import fensavio.quiz.GameSettings;
import fensavio.quiz.GamesHelper;
import fensavio.quiz.SettingKey;
import fensavio.quiz.SettingsUtil;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, postCreate, resume and visible, so the controller returns a
        // fully shown activity; the intent matches a normal start from the launcher.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the status button shows its next text. */
    static String nextStatus(MainActivity activity) {
        String now = text(activity, R.style.Base_Widget_AppCompat_Spinner);
        // Polls at most 50 times with 100 ms of looper time each, so up to 5 s of simulated time;
        // an empty text during a change is not taken as the next status.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String shown = text(activity, R.style.Base_Widget_AppCompat_Spinner);
            if (!shown.isEmpty() && !shown.equals(now)) return shown;
        }
        throw new AssertionError("status button stays at " + now);
    }

    @Test
    public void showsTheMainScreenAndBackFinishes() {
        MainActivity main = launch().get();
        assertEquals("Logo Quiz", text(main, R.style.Base_Widget_AppCompat_SearchView));
        assertEquals("Guess the company from its logo", text(main, R.style.Base_Widget_AppCompat_SearchView_ActionBar));
        assertEquals("Play", text(main, R.style.Base_Widget_AppCompat_SeekBar_Discrete));
        assertEquals("Invite friends", text(main, R.style.Base_Widget_AppCompat_Toolbar_Button_Navigation));
        // levels.json ships 9 levels, 216 logos in all
        assertEquals("Logos\n0/216", text(main, R.style.Base_Widget_AppCompat_Spinner));
        assertEquals("Levels\n0/9", nextStatus(main));
        assertEquals("Points\n0", nextStatus(main));
        assertEquals("Logos\n0/216", nextStatus(main));

        main.onBackPressed();
        List<ShadowLog.LogItem> adLog = ShadowLog.getLogsForTag("TSAdProxy");
        // The last TSAdProxy log entry shows that back was routed to gotoExitActivity before the
        // activity finished.
        assertEquals("gotoExitActivity", adLog.get(adLog.size() - 1).msg);
        assertTrue(main.isFinishing());
    }

    @Test
    public void onStopSubmitsTheStoredScoresAndDisconnects() {
        ActivityController<MainActivity> main = launch();
        LeaderboardService service = LeaderboardService.getInstance();
        assertTrue(service.isSignedIn());
        // The stand-in keeps the best score of the whole run, so these are high
        GameSettings global = new GameSettings(main.get());
        SettingsUtil.setInt(global, SettingKey.POINTS, 123456);
        SettingsUtil.setInt(global, SettingKey.MAX_PERFECT_IN_ROW, 7777);
        // Pause then stop walks the normal lifecycle; the assertions below show that onStop read
        // POINTS and MAX_PERFECT_IN_ROW from settings, sent each to its own leaderboard and signed
        // out.
        main.pause().stop();
        assertEquals(123456, service.getBestScore(GamesHelper.LEADERBOARD_POINTS));
        assertEquals(7777, service.getBestScore(GamesHelper.LEADERBOARD_PERFECT_IN_ROW));
        assertFalse(service.isSignedIn());
    }
}
