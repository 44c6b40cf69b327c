/*
 * Launches the main activity with a launcher intent and prints every shown, non-empty text of its
 * window under a heading line, ordered by vertical position on screen. The test makes no
 * assertions; the printed output is its result. collect walks the view tree, and top gives each
 * text its sort key.
 */
package fensavio.quiz;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import fensavio.quiz.activities.MainActivity;

/**
 * Starts the program as the launcher does and prints what the main screen shows, each visible
 * text top to bottom. Run through the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Lets start-up work posted to the main looper fill in the texts before the tree is read.
        ShadowLooper.idleMainLooper();
        List<TextView> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Sorts on the y coordinate only; List.sort is stable, so texts on the same row keep their
        // tree order.
        texts.sort((a, b) -> Integer.compare(top(a), top(b)));
        System.out.println("--- main screen ---");
        for (TextView text : texts) {
            // Newlines become spaces so that each text stays on one printed line.
            System.out.println(text.getText().toString().replace('\n', ' '));
        }
    }

    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    private static void collect(View view, List<TextView> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
