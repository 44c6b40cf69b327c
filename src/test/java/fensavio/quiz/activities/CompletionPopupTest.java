/*
 * Plays levels from a new game and checks which popup follows each completed logo: a level unlock,
 * a level bonus, the special level unlock, the 50-logo milestone and the free hints. solve types
 * an answer on the current pager page, taps next and advances looper time so the page change
 * finishes. popup flattens the latest dialog's shown texts into one string, one per line. Balances
 * are read through GameSettings and SettingsUtil before and after a popup, so the amount it pays
 * is checked as a difference.
 */
package fensavio.quiz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

import fensavio.quiz.AppInfo;
import fensavio.quiz.GamePlay;
import fensavio.quiz.GameProgress;
import fensavio.quiz.GameSettings;
import fensavio.quiz.SettingKey;
import fensavio.quiz.SettingsUtil;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

@RunWith(RobolectricTestRunner.class)
public class CompletionPopupTest {

    /** Which popup follows each completion, played in order from a new game. */
    @Test
    public void eachCompletionChoosesItsPopup() {
        // Each solve moves the pager to the next page, so the names must follow the level's own
        // order.
        GameWrapperActivity level1 = GamePlay.openLevel(1);
        GameSettings global = new GameSettings(level1);
        solve(level1, "Blue Harbor");
        // No dialog has been created yet, so the first completion shows none.
        assertNull(ShadowDialog.getLatestDialog());
        solve(level1, "Zintra");
        solve(level1, "Rovanel");
        // The third logo solved unlocks level 2; the lone "2" line is the level number shown in
        // the dialog.
        assertEquals("Congratulations!\nLevel 2 is now unlocked!\n2\n", popup());
        solve(level1, "Kestrel Run");
        // Completing all four level 1 logos shows the level complete popup instead of an unlock.
        assertTrue(popup().startsWith("Level complete!\n"));

        GameWrapperActivity level2 = GamePlay.openLevel(2);
        // Read before the solve so that the popup's pay-out can be checked as a difference; 50 is
        // the default when no balance is stored.
        int hints = SettingsUtil.getInt(global, SettingKey.HINT_POINTS, 50);
        int points = SettingsUtil.getInt(global, SettingKey.POINTS);
        solve(level2, "Lumevo");
        assertEquals("Congratulations!\n20\n% bonus\nLevel bonus:\n\n+20 hints\n+300 points\n", popup());
        // Reward 2, perfect 1 and bonus 20 hints; 200 points, a 30 % streak extra and the bonus 300.
        assertEquals(hints + 23, SettingsUtil.getInt(global, SettingKey.HINT_POINTS, 50));
        assertEquals(points + 560, SettingsUtil.getInt(global, SettingKey.POINTS));
        solve(level2, "Crumbleton");
        // After the level 3 unlock line, the dialog shows the number 3 and then the bonus 20.
        assertTrue(popup().startsWith("Congratulations!\nLevel 3 is now unlocked!\n3\n20\n"));

        // The first logo of level 3 gives a 100 percent bonus: 10 hints and 100 points.
        solve(GamePlay.openLevel(3), "Silk Lantern");
        assertEquals("Congratulations!\n100\n% bonus\nLevel bonus:\n\n+10 hints\n+100 points\n", popup());
    }

    /** Stored completions in levels 2 and 3, then one played: the special level unlock. */
    @Test
    public void storedCompletionsShowSpecialUnlock() {
        // Writes completions straight into saved progress before any game screen opens: every logo
        // of level 2 and the first three of level 3.
        Application app = RuntimeEnvironment.getApplication();
        GameProgress progress = GameProgress.getInstance();
        progress.load(app);
        for (Company company : progress.getLevel(2).getCompanies()) company.setCompleted(true);
        for (Company company : progress.getLevel(3).getCompanies().subList(0, 3)) company.setCompleted(true);
        progress.save(app);
        // One played logo in level 1 brings the stored total to the special level's count, so the
        // popup names the special level rather than a numbered one.
        solve(GamePlay.openLevel(1), "Blue Harbor");
        assertEquals("Congratulations!\nLevel Classics is now unlocked!\n", popup());
        ImageView icon = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.style.MessengerButton_White_Small);
        // The icon must be the one AppInfo gives for -1, the level number the list sends when
        // opening the special level.
        assertEquals(AppInfo.iconForValue(-1), shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * A new player takes the daily bonus on the level list, then types every answer in turn:
     * level 4's circle changes colour, the 50th logo brings the milestone and the 201st, with
     * the hints spent, the free hints.
     */
    @Test
    public void playingEveryLogoInTurnReachesCircleColoursMilestoneAndFreeHints() {
        // Opening the level list first shows the daily bonus dialog; after it is cancelled, the
        // list is stopped and kept in the background to be resumed for the colour checks.
        ActivityController<ChooseLevelActivity> levels = Robolectric.buildActivity(ChooseLevelActivity.class).setup().visible();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().cancel();
        levels.pause().stop();
        GameSettings global = new GameSettings(levels.get());
        int completed = 0;
        // Walks levels in GameProgress order and companies in each level's order, so completed
        // counts logos in play order.
        for (Level level : GameProgress.getInstance().getLevels()) {
            GameWrapperActivity game = GamePlay.openLevel(level.getNumber());
            for (Company company : level.getCompanies()) {
                // Typed answers alone earn far more than 50 hints; the player has spent them.
                if (++completed == 201) SettingsUtil.setInt(global, SettingKey.HINT_POINTS, 40);
                solve(game, company.getName());
                // At 50 the milestone popup appears; its 25 hints are credited only when the
                // dialog is cancelled, so the balance is read before the cancel.
                if (completed == 50) {
                    assertEquals("Milestone reached\nYou have completed 50 logos. Here are 25 free hints!\n", popup());
                    assertTrue(SettingsUtil.getBoolean(global, SettingKey.FIRST_CHECKPOINT));
                    int hints = SettingsUtil.getInt(global, SettingKey.HINT_POINTS, 50);
                    ShadowDialog.getLatestDialog().cancel();
                    ShadowLooper.idleMainLooper();
                    assertEquals(hints + 25, SettingsUtil.getInt(global, SettingKey.HINT_POINTS, 50));
                    // Right after the credit a "+25" label shows; the balance text catches up only
                    // after two seconds of looper time.
                    assertEquals("+25", ((TextView) game.findViewById(R.style.CardView_Light)).getText().toString());
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                    assertEquals("" + (hints + 25), ((TextView) game.findViewById(com.cdtushudw.brand.logo.expert.R.id.hints_balance)).getText().toString());
                } else if (completed == 201) {
                    assertEquals("Free hints\nRunning low on hints? Here are 20 to keep you going.\n", popup());
                    // The 201st logo ends the test here, before the circle checks and before the
                    // game is finished.
                    return;
                }
                // Level 4's circle: red below 10 solved, yellow from 10 and green from 30
                int at = Arrays.asList(9, 10, 29, 30).indexOf(level.getSolvedCount());
                // at is -1 except at solved counts 9, 10, 29 and 30, the two sides of each colour
                // boundary, and indexes into colours below.
                if (level.getNumber() == 4 && at >= 0) {
                    // Resuming rebuilds the rows from current progress; position 4 is level 4
                    // because the special level sits at position 3, so after setSelection level
                    // 4's row is child 0.
                    levels.restart().resume();
                    ListView list = (ListView) levels.get().findViewById(R.style.Base_Widget_AppCompat_ActionBar_TabText);
                    list.setSelection(4);
                    ShadowLooper.idleMainLooper();
                    int[] colours = {LevelListTest.RED, LevelListTest.YELLOW, LevelListTest.YELLOW, LevelListTest.GREEN};
                    assertEquals(colours[at], LevelListTest.colour(list.getChildAt(0)));
                    levels.pause().stop();
                }
            }
            // Finishing each level's activity before opening the next keeps only one game screen
            // running.
            game.finish();
        }
        // Reached only when the game holds fewer than 201 logos.
        throw new AssertionError("the game has only " + completed + " logos");
    }

    /** Solves the page now shown, then taps its next button when there is a next page. */
    private static void solve(GameWrapperActivity activity, String name) {
        // A popup from the previous completion may still be showing; cancelling it lets the taps
        // reach the page.
        Dialog open = ShadowDialog.getLatestDialog();
        if (open != null && open.isShowing()) open.cancel();
        // Fetched fresh on each call because the pager has moved since the last solve.
        View page = GamePlay.page(activity);
        GamePlay.type(page, name);
        page.findViewById(R.style.Base_Widget_AppCompat_ProgressBar_Horizontal).performClick();
        // One second of looper time runs the posted and delayed work of the completion, including
        // its popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing draws here, so the frame that ends the pager's smooth scroll is called by hand.
        activity.findViewById(com.cdtushudw.brand.logo.expert.R.id.pager).computeScroll();
    }

    /** The texts the latest popup shows, one a line, or "" when it is closed. */
    private static String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        // A dismissed or cancelled dialog gives an empty string.
        if (dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        // Every shown TextView adds its text and a newline, even an empty one; that is why the
        // bonus popup string contains "\n\n".
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
