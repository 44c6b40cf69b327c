/*
 * Drives the game screen the way a player would. openLevel starts the game activity for a level
 * number. page returns the view of the pager page now shown. type presses matching letter buttons
 * on that page, and slots reads the answer row back as text. Callers pass the view from page to
 * type or slots, so the page must be fetched again after the pager moves. openLevel and type idle
 * the main looper, so posted work has run before the caller checks the screen.
 */
package fensavio.quiz;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import fensavio.quiz.activities.GameWrapperActivity;

/**
 * Plays the game screen as a player does: opens a level and taps letter buttons on a page.
 */
public class GamePlay {

    public static GameWrapperActivity openLevel(int levelNumber) {
        // The level number travels in the "level" extra; setup runs create, start and resume, and
        // visible attaches the window so the views get laid out.
        Intent intent = new Intent().putExtra("level", levelNumber);
        GameWrapperActivity activity = Robolectric.buildActivity(GameWrapperActivity.class, intent).setup().visible().get();
        // Runs the work the activity posted while starting, so the first page exists before page
        // is called.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The root view of the page now shown. */
    public static View page(GameWrapperActivity activity) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(com.cdtushudw.brand.logo.expert.R.id.pager);
        // The page's fragment, which the adapter already holds; the pager scrolls to it only when drawn.
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Taps, for each letter of text, a letter button showing it. */
    public static void type(View page, String text) {
        LinearLayout board = (LinearLayout) page.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_TabView);
        // Spaces are dropped because the board has no space button, and letters are upper-cased to
        // match button texts; "Blue Harbor" becomes ten taps: B, L, U, E, H, A, R, B, O, R.
        for (char c : text.replace(" ", "").toUpperCase().toCharArray()) {
            Button button = find(board, String.valueOf(c));
            // Fails at once and names the letter, rather than leaving a partial answer that later
            // checks would misread.
            if (button == null) throw new AssertionError("no letter button " + c);
            button.performClick();
        }
        // Idles so that checks after typing see the work the clicks posted.
        ShadowLooper.idleMainLooper();
    }

    /** The answer slots as "[B][L]... []", a space between words and "[]" for an empty slot. */
    public static String slots(View page) {
        ViewGroup slots = (ViewGroup) page.findViewById(R.style.Base_Widget_AppCompat_ImageButton);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < slots.getChildCount(); i++) {
            View child = slots.getChildAt(i);
            // Any child that is not a Button counts as the gap between words, so "Blue Harbor"
            // with nothing typed reads "[][][][] [][][][][][]".
            shown.append(child instanceof Button ? "[" + ((Button) child).getText() + "]" : " ");
        }
        return shown.toString();
    }

    /**
     * Depth-first search through nested groups for the first visible Button whose text equals
     * letter; buttons that are not visible are skipped, and it returns null when none matches.
     */
    private static Button find(ViewGroup group, String letter) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                Button found = find((ViewGroup) child, letter);
                if (found != null) return found;
            } else if (child instanceof Button && child.getVisibility() == View.VISIBLE
                    && ((Button) child).getText().toString().equals(letter)) {
                return (Button) child;
            }
        }
        return null;
    }
}
