/*
 * A single callback taking a Button, which HintPanel.pickSlot calls once the reveal is done.
 */
package fensavio.quiz.game.hints;

import android.widget.Button;

/**
 * Runs after a selection hint was applied; gets the slot button the player picked.
 */
public interface ButtonAction {
    void onAction(Button b);
}
