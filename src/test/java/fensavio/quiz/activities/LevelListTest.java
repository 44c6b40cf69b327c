/*
 * Exercises the level list. Play on the main screen leads to the list, whose rows show texts,
 * progress and a circle colour. Locked rows refuse taps, and unlocked rows open a level. After a
 * logo is solved, the list keeps its scroll position and refreshes. Activities are stepped by hand
 * through controllers, and started intents are read from the shadow instead of being launched.
 * complete stores completions directly in settings, shows flattens a row into "text|text|percent",
 * and colour samples the circle's centre pixel, which CompletionPopupTest also uses.
 */
package fensavio.quiz.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import fensavio.quiz.GamePlay;
import fensavio.quiz.GameProgress;
import fensavio.quiz.GameSettings;
import fensavio.quiz.SettingKey;
import fensavio.quiz.SettingsUtil;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The level list that Play opens: rows, colours, locked texts, opening a level and coming back.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelListTest {
    // Centre colours of the placeholder circles.
    static final int RED = 0xffe57373, YELLOW = 0xffffd54f, GREEN = 0xff81c784;
    /**
     * Centre colour of a locked numbered level's circle.
     */
    private static final int LOCKED = 0xffbdbdbd;
    /**
     * Centre colour of the unlocked special level's circle.
     */
    private static final int SPECIAL = 0xff7b3fb5;
    /**
     * Centre colour of the locked special level's circle.
     */
    private static final int SPECIAL_LOCKED = 0xff9e9e9e;

    /** A screen short enough that the list scrolls. */
    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void playListsLevelsOpensUnlockedOneAndRefreshesOnReturn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Play tap is recorded as a started intent; nothing is launched.
        main.findViewById(R.style.Base_Widget_AppCompat_SeekBar_Discrete).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseLevelActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<ChooseLevelActivity> levels = Robolectric.buildActivity(ChooseLevelActivity.class, play).setup().visible();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) levels.get().findViewById(R.style.Base_Widget_AppCompat_ActionBar_TabText);
        // One row for each level in GameProgress, the special level included.
        assertEquals(GameProgress.getInstance().getLevels().size(), list.getCount());
        // Level 1 unlocked with nothing solved: "0/4" solved, its name and 0 percent, with a red
        // circle because fewer than 10 are solved.
        assertEquals("0/4|Level 1|0%", shows(list.getChildAt(0)));
        assertEquals(RED, colour(list.getChildAt(0)));
        tap(list, 0);
        Intent open = shadowOf(levels.get()).getNextStartedActivity();
        assertEquals(GameWrapperActivity.class.getName(), open.getComponent().getClassName());
        // The row's intent carries level 1 in the "level" extra that GameWrapperActivity reads.
        assertEquals(1, open.getIntExtra("level", 0));

        // Puts position 1 at the top, 20 pixels above the list's edge; the short screen lets the
        // list scroll that far.
        list.setSelectionFromTop(1, -20);
        ShadowLooper.idleMainLooper();
        // Locked rows show how many more logos unlock them: 3 for level 2 and 8 for the special
        // level at position 3.
        assertEquals("Level 2|Solve 3 more logos to unlock", shows(list.getChildAt(0)));
        assertEquals(LOCKED, colour(list.getChildAt(0)));
        assertEquals("Classics|Solve 8 more logos to unlock", shows(list.getChildAt(2)));
        assertEquals(SPECIAL_LOCKED, colour(list.getChildAt(2)));
        tap(list, 0);
        // A locked row starts no activity.
        assertNull(shadowOf(levels.get()).getNextStartedActivity());

        // The opened level shows its first logo; solving it changes the rows.
        levels.pause().stop();
        // The list is stopped as the game would cover it, and the game opens from the intent the
        // row produced.
        GameWrapperActivity game = Robolectric.buildActivity(GameWrapperActivity.class, open).setup().visible().get();
        GamePlay.type(GamePlay.page(game), "Blue Harbor");
        levels.restart().resume();
        ShadowLooper.idleMainLooper();
        // After restart and resume the scroll position and the -20 offset are kept, and level 2
        // now needs only 2 more.
        assertEquals(1, list.getFirstVisiblePosition());
        assertEquals(-20, list.getChildAt(0).getTop());
        assertEquals("Level 2|Solve 2 more logos to unlock", shows(list.getChildAt(0)));
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        // One of four logos gives "1/4" and 25 percent, and a points line appears once the level
        // has points.
        assertEquals("1/4|Level 1|Points 100|25%", shows(list.getChildAt(0)));
    }

    /** The special level needs 8 completed logos, then shows its own circle and opens. */
    @Test
    public void specialLevelUnlocksAtItsCount() {
        // Seven completions leave the special level one short of its 8.
        complete(7);
        ActivityController<ChooseLevelActivity> levels = Robolectric.buildActivity(ChooseLevelActivity.class).setup().visible();
        ListView list = (ListView) levels.get().findViewById(R.style.Base_Widget_AppCompat_ActionBar_TabText);
        assertEquals("Classics|Solve 1 more logos to unlock", shows(list.getChildAt(3)));

        complete(8);
        // Stopping and restarting makes the list reload the progress that complete stored.
        levels.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
        // The unlocked special row shows "0/4" because none of its own logos are done.
        assertEquals("0/4|Classics|0%", shows(list.getChildAt(3)));
        assertEquals(SPECIAL, colour(list.getChildAt(3)));
        tap(list, 3);
        // The special level opens with level number -1.
        assertEquals(-1, shadowOf(levels.get()).getNextStartedActivity().getIntExtra("level", 0));
    }

    /** Stores the first count logos of the game as completed. */
    private static void complete(int count) {
        Context context = RuntimeEnvironment.getApplication();
        // Loads progress so the level list exists; count falls once per company across levels in
        // order, so level 1's logos are marked before level 2's.
        GameProgress.getInstance().load(context);
        for (Level level : GameProgress.getInstance().getLevels()) {
            for (Company company : level.getCompanies()) {
                if (count-- > 0) SettingsUtil.setBoolean(new GameSettings(company, context), SettingKey.COMPANY_COMPLETED, true);
            }
        }
    }

    /** A tap lands on a clickable row, else on the list item. */
    private static void tap(ListView list, int child) {
        View row = list.getChildAt(child);
        // A row that handles clicks itself gets performClick; otherwise the list's item click runs
        // at the row's adapter position, the first visible position plus the child index.
        if (row.isClickable()) row.performClick();
        else list.performItemClick(row, list.getFirstVisiblePosition() + child, 0);
    }

    static int colour(View row) {
        // Takes the circle's background bitmap and returns its centre pixel as ARGB.
        Bitmap circle = ((BitmapDrawable) row.findViewById(R.style.Platform_ThemeOverlay_AppCompat).getBackground()).getBitmap();
        return circle.getPixel(circle.getWidth() / 2, circle.getHeight() / 2);
    }

    /** The row's visible texts and progress, in order. */
    private static String shows(View view) {
        // A hidden view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        String shown = "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) shown = ((TextView) view).getText().toString();
        // A progress bar reads as its progress followed by "%".
        if (view instanceof ProgressBar) shown = ((ProgressBar) view).getProgress() + "%";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = shows(((ViewGroup) view).getChildAt(i));
                // Non-empty parts are joined with "|", the parent's own text first, giving strings
                // such as "0/4|Level 1|0%".
                if (!child.isEmpty()) shown += (shown.isEmpty() ? "" : "|") + child;
            }
        }
        return shown;
    }
}
