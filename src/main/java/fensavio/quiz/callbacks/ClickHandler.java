/*
 * Forwards every onClick straight to handleClick, so a subclass writes just that one method.
 */
package fensavio.quiz.callbacks;

import android.view.View;

/**
 * A click listener whose subclasses only write handleClick.
 */
public abstract class ClickHandler implements View.OnClickListener {

    public abstract void handleClick(View v);

    @Override
    public void onClick(View v) {
        handleClick(v);
    }
}
