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
import android.widget.TextView;

import com.facebook.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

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
        GameWrapperActivity level1 = GamePlay.openLevel(1);
        GameSettings global = new GameSettings(level1);
        solve(level1, "Blue Harbor");
        assertNull(ShadowDialog.getLatestDialog());
        solve(level1, "Zintra");
        solve(level1, "Rovanel");
        assertEquals("Congratulations!\nLevel 2 is now unlocked!\n2\n", popup());
        solve(level1, "Kestrel Run");
        assertTrue(popup().startsWith("Level complete!\n"));

        GameWrapperActivity level2 = GamePlay.openLevel(2);
        int hints = SettingsUtil.getInt(global, SettingKey.HINT_POINTS, 50);
        int points = SettingsUtil.getInt(global, SettingKey.POINTS);
        solve(level2, "Lumevo");
        assertEquals("Congratulations!\n20\n% bonus\nLevel bonus:\n\n+20 hints\n+300 points\n", popup());
        // Reward 2, perfect 1 and bonus 20 hints; 200 points, a 30 % streak extra and the bonus 300.
        assertEquals(hints + 23, SettingsUtil.getInt(global, SettingKey.HINT_POINTS, 50));
        assertEquals(points + 560, SettingsUtil.getInt(global, SettingKey.POINTS));
        solve(level2, "Crumbleton");
        assertTrue(popup().startsWith("Congratulations!\nLevel 3 is now unlocked!\n3\n20\n"));

        solve(GamePlay.openLevel(3), "Silk Lantern");
        assertEquals("Congratulations!\n100\n% bonus\nLevel bonus:\n\n+10 hints\n+100 points\n", popup());
    }

    /** Completions stored beyond what the 16 logos give: the special level unlock, then 50. */
    @Test
    public void storedCompletionsShowSpecialUnlockThenMilestone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameProgress progress = GameProgress.getInstance();
        progress.load(app);
        for (Company company : progress.getLevel(2).getCompanies()) company.setCompleted(true);
        for (Company company : progress.getLevel(3).getCompanies().subList(0, 3)) company.setCompleted(true);
        progress.save(app);
        GameWrapperActivity activity = GamePlay.openLevel(1);
        solve(activity, "Blue Harbor");
        assertEquals("Congratulations!\nLevel Classics is now unlocked!\n", popup());
        ImageView icon = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.style.MessengerButton_White_Small);
        assertEquals(AppInfo.iconForValue(-1), shadowOf(icon.getDrawable()).getCreatedFromResId());
        ShadowDialog.getLatestDialog().cancel();

        JSONArray companies = new JSONArray();
        for (int i = 0; i < 41; i++) {
            companies.put(new JSONObject("{name: Extra, category: TECH, start: 1, end: 1, tier: 1, image: logo_zintra, solved: logo_zintra_solved}"));
        }
        Level extra = new Level(new JSONObject().put("number", 9).put("unlockAt", 0).put("companies", companies), app);
        for (Company company : extra.getCompanies()) company.setCompleted(true);
        progress.getLevels().add(extra);
        GameSettings global = new GameSettings(activity);
        solve(activity, "Zintra");
        assertEquals("Milestone reached\nYou have completed 50 logos. Here are 25 free hints!\n", popup());
        assertTrue(SettingsUtil.getBoolean(global, SettingKey.FIRST_CHECKPOINT));
        int hints = SettingsUtil.getInt(global, SettingKey.HINT_POINTS, 50);
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(hints + 25, SettingsUtil.getInt(global, SettingKey.HINT_POINTS, 50));
        assertEquals("+25", ((TextView) activity.findViewById(R.style.CardView_Light)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("" + (hints + 25), ((TextView) activity.findViewById(com.cdtushudw.brand.logo.expert.R.id.hints_balance)).getText().toString());
    }

    /** Solves the page now shown, then taps its next button when there is a next page. */
    private static void solve(GameWrapperActivity activity, String name) {
        Dialog open = ShadowDialog.getLatestDialog();
        if (open != null && open.isShowing()) open.cancel();
        View page = GamePlay.page(activity);
        GamePlay.type(page, name);
        page.findViewById(R.style.Base_Widget_AppCompat_ProgressBar_Horizontal).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing draws here, so the frame that ends the pager's smooth scroll is called by hand.
        activity.findViewById(com.cdtushudw.brand.logo.expert.R.id.pager).computeScroll();
    }

    /** The texts the latest popup shows, one a line, or "" when it is closed. */
    private static String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        if (dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
