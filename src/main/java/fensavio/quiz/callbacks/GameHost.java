/*
 * Callbacks through which the hosting activity hears of game progress: wrong-guess totals, hint
 * use, company and level completions with perfect counts, milestones and daily bonuses. It is also
 * asked whether an interstitial is ready and told to show one, that a dialog was skipped, and
 * which company comes next.
 */
package fensavio.quiz.callbacks;

import fensavio.quiz.HintAchievement;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

/**
 * Implemented by the activity that hosts the HintsFragment pages; the pages report to it.
 */
public interface GameHost {
    void refreshHints();

    void onWrongGuessCount(int totalWrongGuesses);

    void onHintUsed(HintAchievement achievement, int totalAmount);

    void onCompanyCompleted(Level level, Company company, int totalCompleted, int wrongGuesses,
                            boolean levelCompleted, int currentPerfectCount, int totalPerfectCount);

    void onMilestone(int totalCompleted);

    void onDailyBonus(int totalCompleted);

    boolean isInterstitialReady();

    void showInterstitial();

    void onDialogSkipped();

    void onCompletedCount(int totalCompleted);

    void onNextCompany(Company company);
}
