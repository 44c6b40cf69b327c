/*
 * Two callbacks that HintPanel.checkAnswer fires once every answer slot holds a letter.
 */
package fensavio.quiz.game.hints;

/**
 * Told by HintPanel whether a full answer is right or wrong.
 */
public interface HintListener {
    void onCorrect();

    void onWrong();
}
