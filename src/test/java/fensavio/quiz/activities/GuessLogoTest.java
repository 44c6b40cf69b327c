/*
 * Checks guessing on the game screen. A right answer pays points and hints, marks the page solved
 * and stays solved after the level is reopened. Wrong answers take a share of the logo's points,
 * and two buttons edit the answer slots. Pages are driven through GamePlay, and text reads a
 * TextView by id.
 */
package fensavio.quiz.activities;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import fensavio.quiz.GamePlay;
import fensavio.quiz.GameSettings;
import fensavio.quiz.SettingKey;
import fensavio.quiz.SettingsUtil;

/**
 * Guessing a logo on the game screen: level 1 starts with "Blue Harbor" (tier 1: 100 points,
 * 1 hint point) and then "Zintra".
 */
@RunWith(RobolectricTestRunner.class)
public class GuessLogoTest {

    @Test
    public void rightAnswerCompletesTheLogoAndStaysSolved() {
        GameWrapperActivity game = GamePlay.openLevel(1);
        View page = GamePlay.page(game);
        // Before any guess the page shows the full 100 points of a tier 1 logo.
        assertEquals("100", text(page, R.style.Base_Widget_AppCompat_DrawerArrowToggle_Common));

        GamePlay.type(page, "Blue Harbor");

        // 50 hint points to start, +1 for the reward and +1 for a perfect answer
        assertEquals("52", ((TextView) game.findViewById(com.cdtushudw.brand.logo.expert.R.id.hints_balance)).getText().toString());
        // The untouched 100 points are stored in the global settings.
        assertEquals(100, SettingsUtil.getInt(new GameSettings(game), SettingKey.POINTS));
        assertSolved(page, "100");
        assertEquals(View.GONE, page.findViewById(R.style.Base_Widget_AppCompat_EditText).getVisibility());

        page.findViewById(R.style.Base_Widget_AppCompat_ProgressBar_Horizontal).performClick();
        ShadowLooper.idleMainLooper();
        // The next button moves the pager to index 1, the second logo "Zintra", whose six slots
        // are empty.
        assertEquals(1, ((ViewPager) game.findViewById(com.cdtushudw.brand.logo.expert.R.id.pager)).getCurrentItem());
        assertEquals("[][][][][][]", GamePlay.slots(GamePlay.page(game)));

        game.finish();
        // Reopening the level rebuilds the page from saved state, and it still shows solved with
        // 100 points.
        assertSolved(GamePlay.page(GamePlay.openLevel(1)), "100");
    }

    @Test
    public void wrongAnswersCostFiveThenTenPercentAndRevokeDeleteClearSlots() {
        View page = GamePlay.page(GamePlay.openLevel(1));

        // A misordered answer fills all ten slots and is wrong: 5 percent of 100 leaves 95.
        GamePlay.type(page, "Blue Harbro");
        assertEquals("95", text(page, R.style.Base_Widget_AppCompat_DrawerArrowToggle_Common));
        assertEquals("-5", text(page, R.style.Base_Widget_AppCompat_DropDownItem_Spinner));
        assertEquals("That is not the name.\nTry again.", ShadowToast.getTextOfLatestToast());

        // Removes only the last typed letter, so one empty slot remains.
        page.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_TabText).performClick();
        assertEquals("[B][L][U][E] [H][A][R][B][R][]", GamePlay.slots(page));
        // Typing O makes HARBRO again, so the second wrong answer costs ten percent.
        GamePlay.type(page, "O");
        // 10 percent of the 95 left, truncated
        assertEquals("86", text(page, R.style.Base_Widget_AppCompat_DrawerArrowToggle_Common));
        assertEquals("-9", text(page, R.style.Base_Widget_AppCompat_DropDownItem_Spinner));

        // Empties every slot; the gap between the words stays.
        page.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_TabBar).performClick();
        assertEquals("[][][][] [][][][][][]", GamePlay.slots(page));
    }

    /**
     * The name is always "Blue Harbor", so this fits only level 1's first logo.
     */
    private static void assertSolved(View page, String points) {
        assertEquals("Blue Harbor", text(page, R.style.Base_Widget_AppCompat_Light_PopupMenu_Overflow));
        assertEquals(points, text(page, R.style.Base_Widget_AppCompat_PopupWindow));
        assertEquals("Perfect!", text(page, R.style.Base_Widget_AppCompat_ListView_DropDown));
        assertEquals(View.VISIBLE, page.findViewById(R.style.Base_Widget_AppCompat_ProgressBar_Horizontal).getVisibility());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
