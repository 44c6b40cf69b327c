/*
 * Runs one logo-guessing page of a level. While the company is unanswered it shows the company's
 * image and hint panel and sells hints for hint points; after a correct answer it switches to a
 * completion view with points and a rating. onCreateView reads the level and company index, opens
 * company, global and level GameSettings stores, and builds either the completion view or the
 * animations plus hint buttons. The HintPanel reports guesses to handleGuess, which either deducts
 * reward points or runs completeCompany to award points, update the perfect streak and pick a
 * popup. The activity must implement GameHost, and onDestroyView releases the stores, panel and
 * bitmap.
 */
package fensavio.quiz.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.R;
import com.tushu.ads.sdk.TSAdProxy;
import com.tushu.ads.sdk.Utils.OtherUtil;

import java.util.Locale;

import fensavio.quiz.AppInfo;
import fensavio.quiz.BackgroundUtil;
import fensavio.quiz.DimenRes;
import fensavio.quiz.GameProgress;
import fensavio.quiz.GameSettings;
import fensavio.quiz.HintAchievement;
import fensavio.quiz.PrefsStore;
import fensavio.quiz.RateUsHelper;
import fensavio.quiz.SettingKey;
import fensavio.quiz.SettingsUtil;
import fensavio.quiz.callbacks.ClickHandler;
import fensavio.quiz.callbacks.GameHost;
import fensavio.quiz.game.category.Category;
import fensavio.quiz.game.hints.ButtonAction;
import fensavio.quiz.game.hints.HintListener;
import fensavio.quiz.game.hints.HintPanel;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

public class HintsFragment extends Fragment {
    /**
     * Set only in onAttach when the activity implements GameHost, and cleared in onDestroyView.
     * Most methods here call it without a null check, so they rely on the activity implementing
     * GameHost.
     */
    private GameHost host;
    /**
     * Taken from the container in onCreateView rather than from the activity, and nulled in
     * onDestroyView, so it is only usable while the view exists.
     */
    private Context context;
    /**
     * Per-company store holding the remaining reward (POINTS_TO_GET), wrong guesses, hints used,
     * completion flags and selection modes. The HintPanel receives the same store.
     */
    private GameSettings companyStorage;
    /**
     * Global store shared across companies: the hint point balance (read with a default of 50),
     * total points, guess counters, the perfect streak, the next logo's extra percent, and ad and
     * reminder bookkeeping.
     */
    private GameSettings globalStorage;
    /**
     * Per-level store holding the level's point sum and whether any hint was used in the level.
     */
    private GameSettings levelStorage;
    /**
     * The deduct, bonus and gain sets and the shake animation are built in onCreateView only for
     * an unanswered company. The hint panel and hint dialog that start them are likewise set up
     * only in that case.
     */
    private AnimationSet deductAnimSet;
    private AnimationSet bonusAnimSet;
    private AnimationSet gainAnimSet;
    /**
     * First step of a four-step vertical shake; createShakeAnimation chains the later steps from
     * its listener.
     */
    private TranslateAnimation shakeAnimation;
    /**
     * fadeAnimation and slideAnimation are the two parts of gainAnimSet; showAnimatedGain sets
     * their durations just before each start.
     */
    private Animation fadeAnimation;
    private TranslateAnimation slideAnimation;
    /**
     * Last value given to setUserVisibleHint. onCreateView reads it so the tooltip still appears
     * when visibility was reported before the view existed.
     */
    private boolean userVisible = false;
    private ImageView resultImage;
    /**
     * Bitmap currently shown in resultImage. Whenever it is replaced, the old one is released only
     * after the view points at the new one, and onDestroyView releases the last one.
     */
    private Bitmap resultBitmap;
    /**
     * Built in setupHintButtons and left null for an answered company, which is why onDestroyView
     * checks it before calling release.
     */
    private HintPanel hintPanel;
    private ViewGroup rootView;
    /**
     * Reset each time the hints dialog opens and set by the first accepted option click, so a
     * second tap before the dismissal takes effect cannot buy a second hint.
     */
    private boolean clickHandled = false;

    /**
     * These static counters are shared by every instance and last for the life of the process. The
     * click handlers request an ad whenever a counter reaches a multiple of its step: every 10th
     * counted hint option click or revoke, every 5th delete, and an interstitial on every 3rd next
     * press.
     */
    public static int hint_click_num;
    public static int next_click_num;
    public static int delete_click_num;
    public static int revoke_click_num;

    /**
     * Builds the resource name "category_" plus the category's toString and resolves it as a
     * string in the package given by AppInfo.packageName. getIdentifier returns 0 for an unknown
     * name, and getString(0) then throws Resources.NotFoundException, so every category needs a
     * matching string resource.
     */
    private String categoryName(Category category) {
        return getString(getResources().getIdentifier("category_" + category.toString(), "string", AppInfo.packageName));
    }

    /**
     * Shows the bonus views in a level bonus popup, fills the HTML message from bonusMessage and
     * picks the badge. A positive percent draws the blue circle with the number, a negative one
     * uses the icon from AppInfo.iconForValue and hides the number, and zero leaves both as
     * inflated. The dialogLayout must already be filled by AppInfo.createHintDialog.
     */
    private void fillCompletionPopup(LinearLayout dialogLayout, int bonusPercent, int bonusHints, int bonusPoints) {
        dialogLayout.findViewById(R.style.MessengerButtonText_Blue_Large).setVisibility(View.VISIBLE);
        TextView bonusTextView = (TextView) dialogLayout.findViewById(R.style.Platform_AppCompat);
        bonusTextView.setVisibility(View.VISIBLE);
        TextView imageTextView = (TextView) dialogLayout.findViewById(R.style.MessengerButtonText_Blue_Small);
        ImageView completeImageView = (ImageView) dialogLayout.findViewById(R.style.MessengerButtonText_White_Large);
        TextView completeTextView = (TextView) dialogLayout.findViewById(R.style.MessengerButtonText_White_Small);
        bonusTextView.setText(Html.fromHtml(bonusMessage(bonusHints, bonusPoints)));
        if (bonusPercent > 0) {
            completeImageView.setImageResource(com.cdtushudw.brand.logo.expert.R.drawable.popup_blue_circle);
            completeTextView.setVisibility(View.VISIBLE);
            completeTextView.setText("" + bonusPercent);
            completeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_complete_image_text));
        } else if (bonusPercent < 0) {
            completeImageView.setImageResource(AppInfo.iconForValue(bonusPercent));
            completeTextView.setVisibility(View.GONE);
        }
        bonusTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_content));
        imageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_image_text));
    }

    /**
     * Maps the current perfect streak to the extra percent stored for the next logo: 1 gives 10, 2
     * gives 20, 3 or more give 30, and 0 or less gives 0. setupCompletionPoints shows the same
     * steps as +10%, +20% and +30%.
     */
    private int bonusForCount(int currentPerfectCount) {
        int res = 0;
        if (currentPerfectCount > 2) res = 30;
        else if (currentPerfectCount > 1) res = 20;
        else if (currentPerfectCount > 0) res = 10;
        return res;
    }

    /**
     * Takes a percentage of the remaining reward, stores the reduced value and animates the loss,
     * returning the points left so callers can update the points button. It reads POINTS_TO_GET
     * with the reward's maximum as default and calls showDeduction, so the deduct animation must
     * already be prepared. Example with a maximum of 100: 100 points at 10% loses 10 and leaves
     * 90; 30 points at 40% would lose 12 but may lose only 30 - 25 = 5, leaving 25; at 25 points
     * nothing changes and no animation runs.
     */
    public int applyPointsPercent(Company company, int percent, ViewGroup rootView) {
        int points = SettingsUtil.getInt(companyStorage, SettingKey.POINTS_TO_GET, company.getReward().getMaxPoints());
        // Integer division truncates: 5% of 30 is 150 / 100 = 1, and 5% of 19 is 0, which skips
        // the deduction entirely.
        int loss = points * percent / 100;
        // Points never drop below a quarter of the maximum
        int maxLoss = points - (company.getReward().getMaxPoints() * 25 / 100);
        int reducePoints = loss > maxLoss ? maxLoss : loss;
        if (reducePoints > 0) {
            points -= reducePoints;
            SettingsUtil.setInt(companyStorage, SettingKey.POINTS_TO_GET, points);
            showDeduction(rootView, reducePoints);
        }
        return points;
    }

    /**
     * Handles each guess from the hint panel or the solve option, and every guess bumps the global
     * GUESS count. A wrong guess raises the company and global wrong counts, breaks the perfect
     * streak, costs 5% of the remaining reward the first time and 10% afterwards, and positions a
     * tooltip. A completed guess goes to completeCompany, with solved true only from the solve
     * option.
     */
    private void handleGuess(Level currentLevel, Company currentCompany, boolean completed, boolean solved, ViewGroup rootView) {
        SettingsUtil.incrementInt(globalStorage, SettingKey.GUESS);
        if (!completed) {
            int wrongGuessesCount = SettingsUtil.incrementInt(companyStorage, SettingKey.WRONG_GUESS);
            int totalWrongGuesses = SettingsUtil.incrementInt(globalStorage, SettingKey.WRONG_GUESS);
            SettingsUtil.setInt(globalStorage, SettingKey.CURRENT_PERFECT_COUNT, 0);
            // Example: the first wrong guess at 100 points leaves 95; the second takes 95 * 10 /
            // 100 = 9 and leaves 86.
            setButtonValue(rootView, applyPointsPercent(currentCompany, wrongGuessesCount == 1 ? 5 : 10, rootView));
            host.onWrongGuessCount(totalWrongGuesses);
            // The tooltip text depends on layout. On tall, phone, portrait or small layouts with a
            // full answer row the first string is used, otherwise the second; both calls pass the
            // same second argument.
            boolean hasExpandableDescription = AppInfo.isTallScreen(context) || AppInfo.isPhoneLayout(context) || AppInfo.isPortraitLayout(context) || AppInfo.isSmallScreen(context);
            if (hasExpandableDescription && hintPanel.isAnswerFull()) {
                AppInfo.positionTooltip("" + getText(R.id.scrollView), "" + getText(R.id.screen), context);
            } else {
                AppInfo.positionTooltip("" + getText(R.id.notification_main_column_container), "" + getText(R.id.screen), context);
            }
        } else {
            completeCompany(rootView, currentLevel, currentCompany, solved);
        }
    }

    /**
     * Records one bought hint. It flags the company, counts the hint, spends the cost from the
     * global balance through SettingsUtil.spend and resets the perfect streak. Only then does it
     * refresh the host's hint display, so the display shows the new balance. Finally it marks the
     * level as helped and bumps the per-type counter, whose new total goes to host.onHintUsed.
     */
    private void applyHint(int points, Company company, SettingKey hintUsedKey, HintAchievement totalKey, GameProgress progress) {
        company.setHintUsed(true);
        SettingsUtil.incrementInt(companyStorage, SettingKey.HINTS_USED);
        SettingsUtil.spend(globalStorage, SettingKey.HINT_POINTS, points, 50);
        SettingsUtil.setInt(globalStorage, SettingKey.CURRENT_PERFECT_COUNT, 0);
        host.refreshHints();
        SettingsUtil.setBoolean(levelStorage, SettingKey.USED_HINTS_IN_LEVEL, true);
        // incrementInt returns the new total. For example, the 50th random-letter hint passes 50
        // along with USE_RANDOM_LETTER_HINT_50_TIMES.
        int totalAmount = SettingsUtil.incrementInt(globalStorage, hintUsedKey);
        host.onHintUsed(totalKey, totalAmount);
    }

    /**
     * Replaces the category option in the hints dialog with the category name: three views are
     * hidden, the name view is shown and the option's background is restyled. Only the in-memory
     * flag is set here; the purchase handler persists CATEGORY_SHOWN separately.
     */
    private void setupCategoryText(LinearLayout dialogLayout, Company company) {
        AppInfo.hideViews(new int[]{R.style.Theme_AppCompat_Dialog,R.style.Theme_AppCompat_DayNight_NoActionBar,R.style.Theme_AppCompat_Dialog_Alert}, dialogLayout);
        TextView categoryView = (TextView) dialogLayout.findViewById(R.style.Theme_AppCompat_DayNight_DialogWhenLarge);
        categoryView.setText(categoryName(company.getCategory()));
        categoryView.setVisibility(View.VISIBLE);
        company.setCategoryShown(true);
        LinearLayout layout = (LinearLayout) dialogLayout.findViewById(R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        BackgroundUtil.applyAttr(context.getResources(), R.attr.panelBackground, layout);
    }

    /**
     * Restyles the result frame with a background attribute, sized to the frame's current
     * layout-param width and height.
     */
    private void applyResultBackground(ViewGroup rootView_, int resId) {
        LinearLayout flagView = (LinearLayout) rootView_.findViewById(R.style.Base_Widget_AppCompat_ListPopupWindow);
        ViewGroup.LayoutParams baseParams = flagView.getLayoutParams();
        BackgroundUtil.applySizeAttrs(context.getResources(), resId, baseParams.width, baseParams.height, flagView);
    }

    /**
     * Builds the "+n" hint gain animation: the label slides up by 95/320 of the screen width (480
     * wide gives 142 px) while fading to 30% alpha. Durations are left to showAnimatedGain. When
     * it ends, the label is hidden and host.refreshHints runs, so the balance updates once the
     * label is gone.
     */
    private void prepareGainAnimation(ViewGroup rootView_, GameProgress progress) {
        fadeAnimation = new AlphaAnimation(1, 0.3f);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());
        TextView gainTextView = (TextView) rootView_.findViewById(R.style.Base_Widget_AppCompat_ActionButton_CloseMode);
        final LinearLayout gainLayout = (LinearLayout) rootView_.findViewById(R.style.Base_Widget_AppCompat_ActionButton);
        gainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_hintsAnimText));
        int slideDistance = progress.screenWidth() * 95 / 320;
        slideAnimation = new TranslateAnimation(0, 0, 0, -slideDistance);
        // With fillAfter false the label snaps back to its layout position, where the end listener
        // has already hidden it.
        slideAnimation.setFillAfter(false);
        gainAnimSet = new AnimationSet(true);
        gainAnimSet.addAnimation(slideAnimation);
        gainAnimSet.addAnimation(fadeAnimation);
        gainAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                gainLayout.setVisibility(View.GONE);
                host.refreshHints();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                gainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a four-step vertical bounce for the result frame. It enters from 170/320 of the width
     * below, overshoots upward by 20/320, drops back by 10/320, rises by 5/320 and settles at 0.
     * Each step's end listener starts the next; the steps last 175, 75, 75 and 50 ms, 375 ms in
     * all. At 320 wide the offsets are 170, -20, 10, -5 and 0 px. setLayoutVisible starts the
     * first step on the view with the same id, so the whole chain runs on one view.
     */
    private void createShakeAnimation(ViewGroup viewGroup) {
        final LinearLayout mainContent = (LinearLayout) viewGroup.findViewById(R.style.Base_Widget_AppCompat_ListPopupWindow);
        int screenWidth = GameProgress.getInstance().screenWidth();
        int dist = (screenWidth * 170 / 320);
        int shortDist = (screenWidth * 20 / 320);
        int longDist = (screenWidth * 10 / 320);
        int tinyDist = (screenWidth * 5 / 320);
        shakeAnimation = new TranslateAnimation(0, 0, dist, -shortDist);
        shakeAnimation.setDuration(175);
        shakeAnimation.setFillAfter(false);
        final TranslateAnimation shakeLong = new TranslateAnimation(0, 0, -shortDist, longDist);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mainContent.startAnimation(shakeLong);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        shakeLong.setDuration(75);
        shakeLong.setFillAfter(false);
        final TranslateAnimation shakeTiny = new TranslateAnimation(0, 0, longDist, -tinyDist);
        shakeLong.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mainContent.startAnimation(shakeTiny);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        shakeTiny.setDuration(75);
        shakeTiny.setFillAfter(false);
        final TranslateAnimation shakeSettle = new TranslateAnimation(0, 0, -tinyDist, 0);
        shakeTiny.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mainContent.startAnimation(shakeSettle);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        shakeSettle.setDuration(50);
        shakeSettle.setFillAfter(false);
    }

    /**
     * Writes the remaining reward into the points button; setHintsVisible hides this same view on
     * completion.
     */
    private void setButtonValue(ViewGroup viewGroup, int pointsLeft) {
        Button countButton = (Button) viewGroup.findViewById(R.style.Base_Widget_AppCompat_DrawerArrowToggle_Common);
        countButton.setText("" + pointsLeft);
    }

    /**
     * Plays the main gain label for a fixed 2000 ms.
     */
    private void showGain(ViewGroup viewGroup, int pointsEarned) {
        showAnimatedGain(viewGroup, pointsEarned, 2000);
    }

    /**
     * Sets the shared durations, fills in "+n" and restarts gainAnimSet on the label. It relies on
     * prepareGainAnimation having run for this view.
     */
    private void showAnimatedGain(ViewGroup viewGroup, int pointsEarned, int animDuration) {
        fadeAnimation.setDuration(animDuration);
        slideAnimation.setDuration(animDuration);
        TextView gainTextView = (TextView) viewGroup.findViewById(R.style.Base_Widget_AppCompat_ActionButton_CloseMode);
        final LinearLayout gainLayout = (LinearLayout) viewGroup.findViewById(R.style.Base_Widget_AppCompat_ActionButton);
        gainTextView.setText("+" + pointsEarned);
        gainLayout.startAnimation(gainAnimSet);
    }

    /**
     * Because of the positive check, a zero or negative amount neither changes the label nor runs
     * the animation.
     */
    private void showDeduction(ViewGroup viewGroup, int pointsDeducted) {
        if (pointsDeducted > 0) {
            Button deductionTextView = (Button) viewGroup.findViewById(R.style.Base_Widget_AppCompat_DropDownItem_Spinner);
            deductionTextView.setText("-" + pointsDeducted);
            deductionTextView.startAnimation(deductAnimSet);
        }
    }

    /**
     * Uses a second label and bonusAnimSet so the perfect or level bonus plays alongside the main
     * gain from showGain.
     */
    private void showBonusGain(ViewGroup viewGroup, int bonusPoints) {
        TextView gainTextView = (TextView) viewGroup.findViewById(R.style.Base_Widget_AppCompat_ActionMode);
        final LinearLayout gainLayout = (LinearLayout) viewGroup.findViewById(R.style.Base_Widget_AppCompat_ActionButton_Overflow);
        gainTextView.setText("+" + bonusPoints);
        gainLayout.startAnimation(bonusAnimSet);
    }

    /**
     * Same shape as the gain animation, but with fixed 2000 ms timing and a longer slide of
     * 115/320 of the width (115 px at 320 wide, against 95 for the main label). Its end listener
     * only hides the label and does not refresh hints.
     */
    private void prepareBonusAnimation(ViewGroup rootView_, GameProgress progress) {
        Animation fadeOut = new AlphaAnimation(1, 0.3f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(2000);
        TextView gainTextView = (TextView) rootView_.findViewById(R.style.Base_Widget_AppCompat_ActionMode);
        final LinearLayout gainLayout = (LinearLayout) rootView_.findViewById(R.style.Base_Widget_AppCompat_ActionButton_Overflow);
        gainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_hintsAnimText));
        int slideDistance = progress.screenWidth() * 115 / 320;
        TranslateAnimation slideOut = new TranslateAnimation(0, 0, 0, -slideDistance);
        slideOut.setDuration(2000);
        slideOut.setFillAfter(false);
        bonusAnimSet = new AnimationSet(true);
        bonusAnimSet.addAnimation(slideOut);
        bonusAnimSet.addAnimation(fadeOut);
        bonusAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                gainLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                gainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the "-n" deduction animation: the points label slides up by progress.scaled(25) px
     * and fades to fully transparent in 2000 ms. Visibility is switched by the slide's listener
     * rather than the set's: the label is shown at the start and hidden at the end.
     */
    private void prepareDeductAnimation(GameProgress progress, ViewGroup rootView_) {
        Animation fadeOut = new AlphaAnimation(1, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(2000);
        final Button deductTextView = (Button) rootView_.findViewById(R.style.Base_Widget_AppCompat_DropDownItem_Spinner);
        deductTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_pointsText));
        int slideDistance = progress.scaled(25);
        TranslateAnimation slideOut = new TranslateAnimation(0, 0, 0, -slideDistance);
        slideOut.setDuration(2000);
        slideOut.setFillAfter(false);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                deductTextView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                deductTextView.setVisibility(View.VISIBLE);
            }
        });
        deductAnimSet = new AnimationSet(true);
        deductAnimSet.addAnimation(slideOut);
        deductAnimSet.addAnimation(fadeOut);
    }

    /**
     * Finishes an answered company. It awards points, updates the perfect streak and next-logo
     * bonus, and switches to the completion view. It then chooses at most one popup or host event,
     * may attach an interstitial to the popup's cancel, adds hint points with animations and swaps
     * in the solved image. The solved argument is true only from the solve option, which forgoes
     * the hint-point reward.
     */
    private void completeCompany(final ViewGroup rootView, Level currentLevel, Company currentCompany, boolean solved) {
        GameProgress progress = GameProgress.getInstance();
        currentCompany.setCompleted(true);
        int levelBonus = progress.pendingLevelBonus();
        // levelCompleted is true only when the pending bonus is exactly 25; it is used only as an
        // argument to host.onCompanyCompleted.
        boolean levelCompleted = levelBonus == 25;
        int wrongGuesses = SettingsUtil.getInt(companyStorage, SettingKey.WRONG_GUESS);
        // A perfect result needs no wrong guesses and a company not flagged isSolved. It earns 1
        // extra hint point and extends the streak.
        boolean perfect = !currentCompany.isSolved() && wrongGuesses == 0;
        SettingsUtil.setBoolean(companyStorage, SettingKey.COMPANY_COMPLETED, true);
        int bonus = 0;
        int pointsToAdd = 0;
        // The hint-point reward is the company's reward points, plus 1 when perfect; completing
        // through the solve option earns none of it.
        if (!solved) {
            bonus = currentCompany.getReward().getPoints();
            if (perfect) {
                pointsToAdd = 1;
            }
        }
        ImageView bubbleView = (ImageView) rootView.findViewById(R.style.Base_Widget_AppCompat_ActionBar_TabView);
        bubbleView.setVisibility(View.GONE);
        // Final so the popup's cancel listener can record it as the position of the last
        // interstitial.
        final int totalCompleted = progress.completedCount();
        int currentPerfectCount = SettingsUtil.getInt(globalStorage, SettingKey.CURRENT_PERFECT_COUNT);
        int totalPerfectCount = SettingsUtil.getInt(globalStorage, SettingKey.TOTAL_PERFECT_COUNT);
        // The points earned are the remaining reward after hint and wrong-guess deductions.
        int pointIncrease = SettingsUtil.getInt(companyStorage, SettingKey.POINTS_TO_GET, currentCompany.getReward().getMaxPoints());
        // The extra comes from the percent stored by the previous completion, so a streak earned
        // now pays out on the next logo. Example: 90 points with 20% stored gives Math.round(20 *
        // 90 / 100F) = 18, which adds 108 to the global and level totals and saves 18 for the info
        // popup.
        int pointExtra = Math.round(SettingsUtil.getInt(globalStorage, SettingKey.NEXT_LOGO_EXTRA_PERCENT) * pointIncrease / 100F);
        if (pointExtra > 0)
            SettingsUtil.setInt(companyStorage, SettingKey.EXTRA_POINTS, pointExtra);
        SettingsUtil.addInt(globalStorage, SettingKey.POINTS, pointIncrease + pointExtra);
        SettingsUtil.addInt(levelStorage, SettingKey.LEVEL_POINTS, pointIncrease + pointExtra);
        // After this step the stored percent follows the new streak: a third perfect in a row
        // stores 30, and any non-perfect completion stores 0.
        if (perfect) {
            SettingsUtil.setBoolean(companyStorage, SettingKey.SOLVED_PERFECTLY, true);
            currentPerfectCount = SettingsUtil.incrementInt(globalStorage, SettingKey.CURRENT_PERFECT_COUNT);
            totalPerfectCount = SettingsUtil.incrementInt(globalStorage, SettingKey.TOTAL_PERFECT_COUNT);
            SettingsUtil.setInt(globalStorage, SettingKey.NEXT_LOGO_EXTRA_PERCENT, bonusForCount(currentPerfectCount));
        } else {
            SettingsUtil.setInt(globalStorage, SettingKey.NEXT_LOGO_EXTRA_PERCENT, 0);
        }
        // For a perfect completion the streak values passed are the updated ones; otherwise they
        // are the values already stored.
        host.onCompanyCompleted(currentLevel, currentCompany, totalCompleted, wrongGuesses, levelCompleted, currentPerfectCount, totalPerfectCount);
        setHintsVisible(rootView, false);
        setLayoutVisible(rootView, true, true);
        setupCompanyView(currentLevel, currentCompany, rootView);
        // currentPerfectCount fills the streak argument here, while a reopened answered company
        // passes -1 from onCreateView.
        setupCompletionPoints(currentLevel, currentCompany, rootView, pointIncrease, pointExtra, currentPerfectCount, wrongGuesses);
        boolean shownPopup;
        Dialog popup;
        // Popup choice, first match wins. If the whole level is solved, the message dialog is
        // used. If the level has a bonus, the bonus popup is used, with the level-bonus header
        // when levelBonus is non-zero. Otherwise a non-zero levelBonus gives the points popup, and
        // in every other case there is no popup.
        if (progress.solvedCount() >= progress.companiesInLevel()) {
            popup = AppInfo.createMessageDialog("" + getString(R.id.notification_background), buildTooltipText(), context);
            shownPopup = true;
        } else if (currentLevel.hasLevelBonus()) {
            int bonusHints;
            int bonusPoints;
            // A full bonus gives 10 hint points and 100 points. Otherwise both grow with the bonus
            // percent: 30% gives Math.round(15.0f) + 10 = 25 hint points and 30 * 10 + 100 = 400
            // points. The points are added right here; the hint points are added further down with
            // the other hint rewards.
            if (currentLevel.isBonusFull()) {
                bonusHints = 10;
                bonusPoints = 100;
            } else {
                bonusHints = Math.round(currentLevel.bonusPercent() * 0.5f) + 10;
                bonusPoints = currentLevel.bonusPercent() * 10 + 100;
            }
            pointsToAdd += bonusHints;
            SettingsUtil.addInt(globalStorage, SettingKey.POINTS, bonusPoints);
            SettingsUtil.addInt(levelStorage, SettingKey.LEVEL_POINTS, bonusPoints);
            // With a level bonus the popup carries both the points text and the bonus part.
            // Without one, the points header and text are hidden and only the bonus part remains,
            // under the title string set on extraTextView.
            if (levelBonus != 0) {
                LinearLayout dialogLayout = new LinearLayout(context);
                popup = AppInfo.createHintDialog(null, context, R.color.bright_foreground_material_light, null, dialogLayout);
                // Fills the bonus text. The bottom margin then set on the same popup scales with
                // the width: 480 gives 480 * 20 / 320 = 30, 720 gives 45.
                setPointsPopupText(dialogLayout, levelBonus);
                ((LinearLayout.LayoutParams) dialogLayout.findViewById(R.style.MessengerButtonText_Blue).getLayoutParams()).setMargins(0, 0, 0, progress.screenWidth() * 20 / 320);
                fillCompletionPopup(dialogLayout, currentLevel.bonusPercent(), bonusHints, bonusPoints);
            } else {
                LinearLayout dialogLayout = new LinearLayout(context);
                popup = AppInfo.createHintDialog(null, context, R.color.bright_foreground_material_light, null, dialogLayout);
                dialogLayout.findViewById(R.style.MessengerButton_White_Large).setVisibility(View.GONE);
                dialogLayout.findViewById(R.style.MessengerButtonText_Blue).setVisibility(View.GONE);
                TextView extraTextView = (TextView) dialogLayout.findViewById(R.style.MessengerButton_Blue_Large);
                extraTextView.setText("" + getString(R.id.normal));
                extraTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_title));
                fillCompletionPopup(dialogLayout, currentLevel.bonusPercent(), bonusHints, bonusPoints);
            }
            shownPopup = true;
        } else if (levelBonus != 0) {
            LinearLayout dialogLayout = new LinearLayout(context);
            popup = AppInfo.createHintDialog(null, context, R.color.bright_foreground_material_light, null, dialogLayout);
            setPointsPopupText(dialogLayout, levelBonus);
            shownPopup = true;
        } else {
            popup = null;
            shownPopup = false;
        }
        // When no popup was chosen, reaching 50 completions hands over to host.onMilestone for as
        // long as FIRST_CHECKPOINT is unset; this code only reads that flag.
        if (!shownPopup && totalCompleted >= 50 && !SettingsUtil.getBoolean(globalStorage, SettingKey.FIRST_CHECKPOINT, false)) {
            host.onMilestone(totalCompleted);
            shownPopup = true;
        }
        // Fallback daily bonus. It needs more than 200 completions, either no recorded giveaway or
        // more than 200 completions since it, a hint balance under 50, and a positive
        // LAST_DAILY_BONUS_DATE in the separate PrefsStore. Example: a last giveaway at 250 makes
        // 451 the first eligible count. POOR_MANS_LAST_GIVEAWAY is only read here.
        if (!shownPopup && totalCompleted > 200) {
            AppInfo.log("GameActivity", "Poor mans popup: Completed count is good: " + totalCompleted);
            int lastPoorMansGiveaway = SettingsUtil.getInt(globalStorage, SettingKey.POOR_MANS_LAST_GIVEAWAY, -1);
            if (lastPoorMansGiveaway < 0 || totalCompleted > lastPoorMansGiveaway + 200) {
                AppInfo.log("GameActivity", "Poor mans popup: Last giveaway is ok: " + lastPoorMansGiveaway);
                int hintPoints = SettingsUtil.getInt(globalStorage, SettingKey.HINT_POINTS, 50);
                if (hintPoints < 50) {
                    AppInfo.log("GameActivity", "Poor mans popup: Hint points are below the cap: " + hintPoints);
                    PrefsStore legacyGlobalStorage = new PrefsStore(context);
                    int lastBonusDate = SettingsUtil.getInt(legacyGlobalStorage, SettingKey.LAST_DAILY_BONUS_DATE, -1);
                    if (lastBonusDate > 0) {
                        AppInfo.log("GameActivity", "Poor mans popup: Last daily bonus: " + lastBonusDate);
                        host.onDailyBonus(totalCompleted);
                        shownPopup = true;
                    }
                }
            }
        }
        // Becomes true once the popup's cancel is set to choose between an interstitial and
        // host.onDialogSkipped; otherwise onDialogSkipped is called right away.
        boolean shownInterstitial = false;
        if (popup != null) {
            // An interstitial may follow the popup, at most once every 14 completed companies
            boolean canShowAds = totalCompleted >= 65 || totalCompleted == 30;
            if (canShowAds) {
                int lastInterstitialDate = SettingsUtil.getInt(globalStorage, SettingKey.INTERSTITIAL_LAST_SHOWING, -1);
                // Ads are allowed at exactly 30 completions and from 65 on. After an interstitial
                // at 70, the next popup qualifies at 84. The position is stored only when an
                // interstitial is actually ready at cancel time.
                if (lastInterstitialDate < 0 || totalCompleted >= lastInterstitialDate + 14) {
                    // Only cancelling the popup is handled. Whether an interstitial or the skip
                    // runs depends on host.isInterstitialReady at that moment.
                    popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (host.isInterstitialReady()) {
                                SettingsUtil.setInt(globalStorage, SettingKey.INTERSTITIAL_LAST_SHOWING, totalCompleted);
                                host.showInterstitial();
                            } else host.onDialogSkipped();
                        }
                    });
                    shownInterstitial = true;
                }
            }
            // The popup is shown after any listener is attached, so a cancel always reaches it.
            popup.show();
        }
        if (!shownInterstitial) host.onDialogSkipped();
        // The balance read defaults to 50 when unset. With both rewards, the main label shows the
        // company reward and the second label the perfect or level bonus; with only the bonus, the
        // main label shows it. Example: a reward of 3 with a perfect result raises the balance by
        // 4 and shows "+3" and "+1".
        if (bonus > 0 || pointsToAdd > 0) {
            int currentCount = SettingsUtil.getInt(globalStorage, SettingKey.HINT_POINTS, 50);
            SettingsUtil.setInt(globalStorage, SettingKey.HINT_POINTS, currentCount + bonus + pointsToAdd);
            if (bonus > 0) {
                showGain(rootView, bonus);
                if (pointsToAdd > 0) showBonusGain(rootView, pointsToAdd);
            } else if (pointsToAdd > 0) showGain(rootView, pointsToAdd);
        }
        // Swaps in the solved image; the previous bitmap is released only after the view holds the
        // new one.
        if (currentCompany.isCompleted()) {
            resultImage = (ImageView) rootView.findViewById(R.style.Base_Widget_AppCompat_CompoundButton_RadioButton);
            Bitmap previousBitmap = resultBitmap;
            resultBitmap = BackgroundUtil.loadBitmap(context.getResources(), currentCompany.getSolvedImageId(), context);
            resultImage.setImageBitmap(resultBitmap);
            if (previousBitmap != null) BackgroundUtil.releaseBitmap(previousBitmap, context);
        }
        // host.onCompletedCount runs only when no popup, milestone or daily bonus was shown.
        if (!shownPopup) {
            host.onCompletedCount(totalCompleted);
        }
    }

    /**
     * Reads the required "level" and "company" arguments, opens the three stores, inflates the
     * page and hides the previous or next arrow on the first or last company. An answered company
     * gets the static completion view from stored values. Otherwise the animations are prepared
     * and the hint buttons set up, with the completion layouts hidden until completion. Large
     * aspect classes then resize the image and buttons, the host refreshes the hint display, and
     * the tooltip appears if the page is already visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle fragmentArgs = getArguments();
        // The container must be non-null, since it supplies the context.
        context = container.getContext();
        int levelNumber = fragmentArgs.getInt("level");
        int companyIndex = fragmentArgs.getInt("company");
        final GameProgress progress = GameProgress.getInstance();
        Level currentLevel = progress.getLevel(levelNumber);
        final Company currentCompany = currentLevel.getCompanies().get(companyIndex);
        companyStorage = new GameSettings(currentCompany, context);
        globalStorage = new GameSettings(context);
        levelStorage = new GameSettings(currentLevel, context);
        ViewGroup rootView_ = (ViewGroup) inflater.inflate(
                R.color.background_floating_material_light, container, false);
        rootView = rootView_;
        ImageView previousIndicator = (ImageView) rootView_.findViewById(R.style.Base_Widget_AppCompat_Button_Borderless);
        // The arrows only appear when a neighbouring company exists in the level: index 0 hides
        // the left one and the last index hides the right one.
        if (companyIndex == 0) previousIndicator.setVisibility(View.GONE);
        else
            BackgroundUtil.applyAttr(context.getResources(), com.tushu.ads.sdk.R.attr.layout_goneMarginRight, previousIndicator);
        ImageView nextIndicator = (ImageView) rootView_.findViewById(R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        if (companyIndex == currentLevel.getCompanies().size() - 1)
            nextIndicator.setVisibility(View.GONE);
        else BackgroundUtil.applyAttr(context.getResources(), com.tushu.ads.sdk.R.attr.layout_goneMarginStart, nextIndicator);
        if (currentCompany.isAnswered()) {
            setHintsVisible(rootView_, false);
            setupCompanyView(currentLevel, currentCompany, rootView_);
            int points = SettingsUtil.getInt(companyStorage, SettingKey.POINTS_TO_GET, currentCompany.getReward().getMaxPoints());
            // The -1 tells setupCompletionPoints that the streak at completion time is unknown, so
            // only the plain perfect text is shown, without a next-bonus line.
            int extraPoints = SettingsUtil.getInt(companyStorage, SettingKey.EXTRA_POINTS);
            int wrongGuesses = SettingsUtil.getInt(companyStorage, SettingKey.WRONG_GUESS);
            setupCompletionPoints(currentLevel, currentCompany, rootView_, points, extraPoints, -1, wrongGuesses);
        } else {
            // These must run before any guess or hint purchase, because those start the
            // animations.
            prepareGainAnimation(rootView_, progress);
            prepareBonusAnimation(rootView_, progress);
            prepareDeductAnimation(progress, rootView_);
            createShakeAnimation(rootView_);
            setLayoutVisible(rootView_, false, false);
            setupHintButtons(currentLevel, currentCompany, rootView_);
        }
        int aspect = progress.screenAspect();
        // An aspect class up to 58 leaves the sizes untouched. Above 62 the image uses 140 and the
        // buttons 90; from 59 to 62 the image uses 180 and the buttons 70, all in reference units.
        if (aspect > 58) {
            int width_ = progress.screenWidth();
            if (aspect > 62) {
                resizeView(rootView_, width_, R.style.Base_Widget_AppCompat_CompoundButton_RadioButton, 140, 140);
                resizeView(rootView_, width_, R.style.Base_Widget_AppCompat_Button, 90, 0);
                resizeView(rootView_, width_, R.style.Base_Widget_AppCompat_CompoundButton_Switch, 90, 0);
            } else {
                resizeView(rootView_, width_, R.style.Base_Widget_AppCompat_CompoundButton_RadioButton, 180, 180);
                resizeView(rootView_, width_, R.style.Base_Widget_AppCompat_Button, 70, 0);
                resizeView(rootView_, width_, R.style.Base_Widget_AppCompat_CompoundButton_Switch, 70, 0);
            }
        }
        // This host call is unconditional, so onAttach must have found a GameHost.
        host.refreshHints();
        // Covers a visibility report that arrived before the view existed; setUserVisibleHint
        // skipped the tooltip then.
        if (userVisible) {
            showFreeHintsTooltip();
        }
        return rootView_;
    }

    // Sizes are given for a 320 wide reference screen; 0 keeps the current value
    private void resizeView(ViewGroup rootView_, int screenWidth, int viewResId, int width, int height) {
        View view = rootView_.findViewById(viewResId);
        int scaledWidth = screenWidth * width / 320;
        int scaledHeight = screenWidth * height / 320;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width > 0) {
            params.width = scaledWidth;
        }
        if (height > 0) {
            params.height = scaledHeight;
        }
        view.requestLayout();
    }

    /**
     * Hides one tier icon in the info popup.
     */
    private void hideImage(int imageResId, LinearLayout layout) {
        layout.findViewById(imageResId).setVisibility(View.GONE);
    }

    /**
     * Only the height changes and no layout is requested. The dialog is not shown yet, so its
     * first layout picks up the new size.
     */
    private void setIconSize(LinearLayout layout, int resId, int sizePx) {
        layout.findViewById(resId).getLayoutParams().height = sizePx;
    }

    /**
     * Hides the five views of the remove-extra-letters option when that option does not apply.
     */
    private void hideLetterHintViews(LinearLayout dialogLayout, Company currentCompany) {
        AppInfo.hideViews(new int[]{R.style.Theme_AppCompat_Light_Dialog,R.style.Theme_AppCompat_Light_Dialog_MinWidth,R.style.Theme_AppCompat_Light_DialogWhenLarge,R.style.Theme_AppCompat_Light_NoActionBar,R.style.Theme_AppCompat_Light_Dialog_Alert}, dialogLayout);
    }

    /**
     * Builds the popup's points sentence between two fixed strings. A negative value is shown
     * through AppInfo.valueLabel instead of the number; otherwise the number itself is used.
     */
    private String pointsText(int points) {
        String pointsText;
        if (points < 0) pointsText = getString(R.id.open_graph) + " " + AppInfo.valueLabel(context, points) + " " + getString(R.id.scrollIndicatorDown);
        else pointsText = getString(R.id.open_graph) + " " + points + " " + getString(R.id.scrollIndicatorDown);
        return pointsText;
    }

    /**
     * HTML body for the level bonus: a fixed line, a blank line, then bold "+hints" and "+points"
     * lines such as "+25" and "+400" with their labels. fillCompletionPopup renders it with
     * Html.fromHtml.
     */
    private String bonusMessage(int bonusHints, int bonusPoints) {
        return getString(com.tushu.ads.sdk.R.id.packed) + "<br><br><b>+" + bonusHints + " " + getString(R.id.shortcut) + "<br>+" + bonusPoints + " " + getString(com.tushu.ads.sdk.R.id.order_content_re) + "</b>";
    }

    private void setLabelTextSize(TextView labelTextView) {
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_pointsPopup_labelText));
    }

    /**
     * Opens the reward info popup for the current company. Icon heights depend on the resolution
     * bucket: 45/320 and 40/320 of the width, which is 67 and 60 px at 480 wide. Tier icons above
     * the company's tier are hidden. The rows show remaining/maximum points, extra points, perfect
     * points, wrong guesses and hints used, and rows with nothing to show are hidden. It is called
     * from the points button and the completion points views.
     */
    private void showCompanyInfo(Company currentCompany) {
        LinearLayout dialogLayout = new LinearLayout(context);
        Dialog popup = AppInfo.createHintDialog(null, context, R.color.com_facebook_likeview_text_color, getString(R.id.search_voice_btn), dialogLayout);
        if (AppInfo.isTinyScreen(context) || AppInfo.isLowRes(context)) {
            final GameProgress progress = GameProgress.getInstance();
            int bigIconSize = progress.screenWidth() * 45 / 320;
            int iconSize = progress.screenWidth() * 40 / 320;
            if (currentCompany.isAnswered()) {
                setIconSize(dialogLayout, R.style.Widget_AppCompat_Light_ActionButton_CloseMode, bigIconSize);
                setIconSize(dialogLayout, R.style.Widget_AppCompat_Light_ActionButton_Overflow, iconSize);
            } else {
                setIconSize(dialogLayout, R.style.Widget_AppCompat_EditText, bigIconSize);
                setIconSize(dialogLayout, R.style.Widget_AppCompat_Light_ActionBar_TabBar_Inverse, bigIconSize);
                setIconSize(dialogLayout, R.style.Widget_AppCompat_ImageButton, iconSize);
                setIconSize(dialogLayout, R.style.Widget_AppCompat_Light_ActionBar_TabText, iconSize);
            }
        } else if (AppInfo.isMidRes(context)) {
            final GameProgress progress = GameProgress.getInstance();
            int bigIconSize = progress.screenWidth() * 45 / 320;
            int iconSize = progress.screenWidth() * 40 / 320;
            if (!currentCompany.isAnswered()) {
                setIconSize(dialogLayout, R.style.Widget_AppCompat_Light_ActionBar_TabBar_Inverse, bigIconSize);
                setIconSize(dialogLayout, R.style.Widget_AppCompat_Light_ActionBar_TabText, iconSize);
            }
        } else if (AppInfo.isHighRes(context)) {
            final GameProgress progress = GameProgress.getInstance();
            int bigIconSize = progress.screenWidth() * 45 / 320;
            int iconSize = progress.screenWidth() * 40 / 320;
            if (currentCompany.isAnswered()) {
                setIconSize(dialogLayout, R.style.Widget_AppCompat_Light_ActionButton_CloseMode, bigIconSize);
                setIconSize(dialogLayout, R.style.Widget_AppCompat_Light_ActionBar_TabBar_Inverse, bigIconSize);
                setIconSize(dialogLayout, R.style.Widget_AppCompat_Light_ActionButton_Overflow, bigIconSize);
                setIconSize(dialogLayout, R.style.Widget_AppCompat_Light_ActionBar_TabText, iconSize);
            } else {
                setIconSize(dialogLayout, R.style.Widget_AppCompat_Light_ActionBar_TabBar_Inverse, bigIconSize);
                setIconSize(dialogLayout, R.style.Widget_AppCompat_Light_ActionBar_TabText, iconSize);
            }
        }

        TextView completeTextView = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Button_Small);
        completeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_pointsPopup_headerText));
        setLabelTextSize((TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_ButtonBar));

        // Hide the tier icons above the company's tier
        if (currentCompany.getReward().getTier() < 5) {
            // Example: tier 3 passes the first two checks and hides two icons, tier 1 hides four,
            // and tier 5 or more hides none.
            hideImage(R.style.Widget_AppCompat_DropDownItem_Spinner, dialogLayout);
            if (currentCompany.getReward().getTier() < 4) {
                hideImage(R.style.Widget_AppCompat_DrawerArrowToggle, dialogLayout);
                if (currentCompany.getReward().getTier() < 3) {
                    hideImage(R.style.Widget_AppCompat_CompoundButton_Switch, dialogLayout);
                    if (currentCompany.getReward().getTier() < 2)
                        hideImage(R.style.Widget_AppCompat_CompoundButton_RadioButton, dialogLayout);
                }
            }
        }
        // Example: 86 of 100 remaining shows "86 / 100".
        int pointsToGet = SettingsUtil.getInt(companyStorage, SettingKey.POINTS_TO_GET, currentCompany.getReward().getMaxPoints());
        TextView yearsTextView = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_ImageButton);
        if (currentCompany.isAnswered()) yearsTextView.setText(getString(R.id.uniform));
        setLabelTextSize(yearsTextView);
        TextView pointsToGetTextView = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionBar);
        pointsToGetTextView.setText(pointsToGet + " / " + currentCompany.getReward().getMaxPoints());
        setLabelTextSize(pointsToGetTextView);
        // EXTRA_POINTS is written only by completeCompany when a streak extra was paid, so
        // unanswered companies normally hide this row.
        int extraPoints = SettingsUtil.getInt(companyStorage, SettingKey.EXTRA_POINTS);
        TextView extraPointsTextView = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionBar_Solid_Inverse);
        TextView extraPointsValueTextView = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionBar_TabBar);
        if (extraPoints > 0) {
            extraPointsValueTextView.setText("" + extraPoints);
            setLabelTextSize(extraPointsTextView);
            setLabelTextSize(extraPointsValueTextView);
        } else {
            LinearLayout extraPointsRow = (LinearLayout) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionBar_Solid);
            extraPointsTextView.setVisibility(View.GONE);
            extraPointsValueTextView.setVisibility(View.GONE);
            extraPointsRow.setVisibility(View.GONE);
        }
        // A company finished with the solve option hides the perfect row entirely.
        boolean bySolvePressed = SettingsUtil.getBoolean(companyStorage, SettingKey.COMPLETED_WITH_SOLVE);
        int wrongGuesses = SettingsUtil.getInt(companyStorage, SettingKey.WRONG_GUESS);
        int hintsUsed = SettingsUtil.getInt(companyStorage, SettingKey.HINTS_USED);
        if (!bySolvePressed) {
            String pointsText = "" + currentCompany.getReward().getPoints();
            TextView perfectPointsTextView = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionBar_TabText);
            // The "+1" suffix marks the perfect bonus. After answering, it appears only when
            // SOLVED_PERFECTLY was stored; before answering, it appears while no wrong guess or
            // hint has been used yet.
            if (currentCompany.isAnswered()) {
                perfectPointsTextView.setText(getString(R.id.titleDividerNoCustom));
                if (SettingsUtil.getBoolean(companyStorage, SettingKey.SOLVED_PERFECTLY, false))
                    pointsText += " (+1 " + getString(com.aiming.mdt.R.id.never) + ")";
            } else if (wrongGuesses == 0 && hintsUsed == 0) {
                pointsText += " (+1 " + getString(com.aiming.mdt.R.id.never) + ")";
            }
            setLabelTextSize(perfectPointsTextView);
            TextView perfectPointsValueTextView = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionBar_TabText_Inverse);
            perfectPointsValueTextView.setText(pointsText);
            setLabelTextSize(perfectPointsValueTextView);
        } else {
            LinearLayout perfectPointsRow = (LinearLayout) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionBar_TabBar_Inverse);
            perfectPointsRow.setVisibility(View.GONE);
        }

        TextView wrongTextView = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionBar_TabView_Inverse);
        TextView wrongValueTextView = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionButton);
        // At 0, the wrong-guess row and the hint row below are hidden together with their label
        // and value views.
        if (wrongGuesses > 0) {
            wrongValueTextView.setText("" + wrongGuesses);
            setLabelTextSize(wrongTextView);
            setLabelTextSize(wrongValueTextView);
        } else {
            LinearLayout wrongRow = (LinearLayout) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionBar_TabView);
            wrongTextView.setVisibility(View.GONE);
            wrongValueTextView.setVisibility(View.GONE);
            wrongRow.setVisibility(View.GONE);
        }
        TextView hintTextView = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionButton_Overflow);
        TextView hintValueTextView = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionMode_Inverse);
        if (hintsUsed > 0) {
            hintValueTextView.setText("" + hintsUsed);
            setLabelTextSize(hintTextView);
            setLabelTextSize(hintValueTextView);
        } else {
            LinearLayout hintRow = (LinearLayout) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActionButton_CloseMode);
            hintTextView.setVisibility(View.GONE);
            hintValueTextView.setVisibility(View.GONE);
            hintRow.setVisibility(View.GONE);
        }
        popup.show();
    }

    /**
     * Loads the company image into the result view or, for an answered and fully revealed company,
     * shows the years layout instead. The solved image is used only when the company is both
     * answered and completed. The years text is a single year when start and end match, such as
     * "1998", or otherwise a range such as "1998-2005".
     */
    private void setCompanyImage(Company currentCompany, View rootView_) {
        resultImage = (ImageView) rootView_.findViewById(R.style.Base_Widget_AppCompat_CompoundButton_RadioButton);
        int imageId = currentCompany.isAnswered() && currentCompany.isCompleted() ? currentCompany.getSolvedImageId() : currentCompany.getImageId();

        if (currentCompany.isAnswered() && currentCompany.isFullyRevealed()) {
            // The main image is cleared and hidden so only the years layout shows.
            resultImage.setVisibility(View.GONE);
            resultImage.setImageDrawable(null);
            LinearLayout yearsFlagLayout = (LinearLayout) rootView_.findViewById(R.style.Base_Widget_AppCompat_Button_Colored);
            yearsFlagLayout.setVisibility(View.VISIBLE);
            ImageView yearsFlagView = (ImageView) rootView_.findViewById(R.style.Base_Widget_AppCompat_ButtonBar);
            yearsFlagView.setImageBitmap(BackgroundUtil.loadBitmap(context.getResources(), imageId, context));
            TextView yearsTextView = (TextView) rootView_.findViewById(R.style.Base_Widget_AppCompat_Button_Small);
            if (currentCompany.getEndYear() != currentCompany.getStartYear())
                yearsTextView.setText(currentCompany.getStartYear() + "-" + currentCompany.getEndYear());
            else yearsTextView.setText("" + currentCompany.getStartYear());
            yearsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_years_logoText));
            ImageView preYearsFlagView = (ImageView) rootView_.findViewById(R.style.Base_Widget_AppCompat_CompoundButton_CheckBox);
            preYearsFlagView.setImageBitmap(BackgroundUtil.loadBitmap(context.getResources(), currentCompany.getPreYearsImageId(), context));
            TextView preYearsTextView = (TextView) rootView_.findViewById(R.style.Base_Widget_AppCompat_ButtonBar_AlertDialog);
            preYearsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_years_logoText));
        } else {
            // The old bitmap is released only after the view points at the new one.
            Bitmap previousBitmap = resultBitmap;
            resultBitmap = BackgroundUtil.loadBitmap(context.getResources(), imageId, context);
            resultImage.setImageBitmap(resultBitmap);
            if (previousBitmap != null) BackgroundUtil.releaseBitmap(previousBitmap, context);
        }
    }

    /**
     * Message body for the level-solved dialog: four strings joined with HTML line breaks.
     */
    private String buildTooltipText() {
        return getString(R.id.normal) + " " + getString(R.id.search_badge) + "<br><br>" + getString(R.id.page) + "<br><br>" + getString(R.id.none);
    }

    /**
     * Shows an animated free-hints tooltip once enough companies are done and a reminder is due.
     * The checks run in order: at least 35 completions, a live global store (it is nulled in
     * onDestroyView), beginner hints still enabled, and the free-hints icon never clicked. The
     * first reminder shows at once; later ones wait 50 more completions, so a reminder at 40 means
     * the next one at 90.
     */
    private void showFreeHintsTooltip() {
        final int beginnerHintsMinStep = 50;
        final int completedCount = GameProgress.getInstance().completedCount();
        if (completedCount < 35) {
            AppInfo.log("hintsTooltip", "Not enough companies completed");
        } else if (globalStorage == null) {
            AppInfo.log("hintsTooltip", "No globalStorage");
        } else if (!RateUsHelper.isBeginnerHintsEnabled(globalStorage)) {
            AppInfo.log("hintsTooltip", "Beginner hints given");
        } else if (SettingsUtil.getBoolean(new PrefsStore(context), SettingKey.FREE_HINTS_ICON_CLICKED, false)) {
            AppInfo.log("hintsTooltip", "Free hints icon clicked");
        } else {
            int reminderShown = SettingsUtil.getInt(globalStorage, SettingKey.FREE_HINTS_REMINDER_SHOWN, 0);
            int minStep = reminderShown + beginnerHintsMinStep;
            if (reminderShown > 0 && completedCount < minStep) {
                AppInfo.log("hintsTooltip", "Waiting for more completed companies " + minStep);
            } else {
                AppInfo.log("hintsTooltip", "SHOWING TOOLTIP AT " + completedCount);
                final TextView tooltipView = (TextView) rootView.findViewById(R.style.Base_Widget_AppCompat_RatingBar);
                if (AppInfo.isTallScreen(context))
                    tooltipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_tooltipLarge));
                else
                    tooltipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_tooltip));
                tooltipView.setVisibility(View.INVISIBLE);
                // The pivot sits at the centre of the layout-param size, so the scale grows from
                // the middle; this needs an explicit width and height in the layout.
                final RelativeLayout.LayoutParams tooltipParams = (RelativeLayout.LayoutParams) tooltipView.getLayoutParams();
                tooltipView.setPivotX(tooltipParams.width / 2f);
                tooltipView.setPivotY(tooltipParams.height / 2f);
                // Animation chain: after 400 ms the tooltip fades in and scales from 0 to 1.1 over
                // 300 ms, then bounces from 1.2 back to 1 over 300 ms, then after 2000 ms fades
                // out over 700 ms and is set to GONE. Each step starts from the previous step's
                // end listener.
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(tooltipView, "alpha", 0f, 1f), ObjectAnimator.ofFloat(tooltipView, "scaleX", 0f, 1.1f), ObjectAnimator.ofFloat(tooltipView, "scaleY", 0f, 1.1f));
                set.setDuration(300);
                set.setStartDelay(400);
                final AnimatorSet bounceSet = new AnimatorSet();
                final ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(tooltipView, "alpha", 1f, 0f);
                fadeAnimation.setDuration(700);
                fadeAnimation.setStartDelay(2000);
                fadeAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tooltipView.setVisibility(View.GONE);
                    }
                });
                bounceSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fadeAnimation.start();
                    }
                });
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        tooltipView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bounceSet.start();
                    }
                });
                ObjectAnimator bounceScaleX = ObjectAnimator.ofFloat(tooltipView, "scaleX", 1.2f, 1f);
                ObjectAnimator bounceScaleY = ObjectAnimator.ofFloat(tooltipView, "scaleY", 1.2f, 1f);
                bounceSet.setDuration(300);
                bounceSet.playTogether(bounceScaleX, bounceScaleY);
                AppInfo.log("hintsTooltip", "Tooltip animation start");
                // The completion count is stored before the animation starts, so the next 50-step
                // wait counts from this point.
                SettingsUtil.setInt(globalStorage, SettingKey.FREE_HINTS_REMINDER_SHOWN, completedCount);
                set.start();
            }
        }
    }

    /**
     * Greys out an option the balance cannot pay for. Every direct child drops to 25% alpha, the
     * cost text turns red and the row is made unclickable; no click listener is set on it either.
     */
    private void disableHintOption(LinearLayout hintOption, int costTextId) {
        for (int i = 0; i < hintOption.getChildCount(); i++) {
            View optionHintChild = hintOption.getChildAt(i);
            optionHintChild.setAlpha(0.25f);
        }
        TextView mainTextView = (TextView) hintOption.findViewById(costTextId);
        mainTextView.setTextColor(Color.parseColor("#FFFF0000"));
        hintOption.setClickable(false);
    }

    /**
     * Builds the interactive hint area for an unanswered company. It sets up the image, a
     * HintPanel wired to handleGuess, the revoke, delete, hints and points buttons, and a bubble
     * nudge when the panel has more than two hints. A letter or word selection left pending when
     * the page was closed is restored from companyStorage.
     */
    private void setupHintButtons(final Level currentLevel, final Company currentCompany, final ViewGroup rootView) {
        setCompanyImage(currentCompany, rootView);
        HintListener listener = new HintListener() {
            @Override
            public void onCorrect() {
                handleGuess(currentLevel, currentCompany, true, false, rootView);
            }

            @Override
            public void onWrong() {
                handleGuess(currentLevel, currentCompany, false, false, rootView);
            }
        };
        LinearLayout measureContainer = (LinearLayout) rootView.findViewById(R.style.Base_Widget_AppCompat_ImageButton);
        LinearLayout infoContainer = (LinearLayout) rootView.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_TabView);
        // The panel shares companyStorage, so its state is persisted alongside the company's other
        // values.
        final HintPanel panel = new HintPanel(companyStorage, measureContainer, infoContainer, context, currentCompany, listener);
        hintPanel = panel;
        // Revoke and delete act on the panel first, then count the click toward the ad step.
        final ClickHandler revokeHint = new ClickHandler() {
            @Override
            public void handleClick(View v) {
                panel.revoke();
                revoke_click_num++;
                OtherUtil.LogErr("revoke_click_num:", revoke_click_num);
                if(revoke_click_num % 10 ==0){
                    TSAdProxy.getInstance().showAD(GameWrapperActivity.ctx);
                }
            }

        };
        // The bubble moves down by 17/320 of the width (25 px at 480 wide) twice, 250 ms each, the
        // first after a 5 s delay. fillAfter false snaps it back after each move.
        if (panel.getHintCount() > 2) {
            final ImageView bubbleView = (ImageView) rootView.findViewById(R.style.Base_Widget_AppCompat_ActionBar_TabView);
            bubbleView.setVisibility(View.VISIBLE);
            int distance = GameProgress.getInstance().screenWidth() * 17 / 320;
            final TranslateAnimation bubbleAnimation1 = new TranslateAnimation(0, 0, 0, distance);
            final TranslateAnimation bubbleAnimation2 = new TranslateAnimation(0, 0, 0, distance);
            bubbleAnimation1.setDuration(250);
            bubbleAnimation1.setStartOffset(5000);
            bubbleAnimation1.setFillAfter(false);
            bubbleAnimation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    bubbleView.startAnimation(bubbleAnimation2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            bubbleAnimation2.setDuration(250);
            bubbleAnimation2.setFillAfter(false);
            bubbleView.startAnimation(bubbleAnimation1);
        }
        final ClickHandler deleteHint = new ClickHandler() {
            @Override
            public void handleClick(View v) {
                panel.deleteSelection();
                delete_click_num++;
                OtherUtil.LogErr("delete_click_num:", delete_click_num);
                if(delete_click_num % 5 ==0){
                    TSAdProxy.getInstance().showAD(GameWrapperActivity.ctx);
                }
            }
        };
        // Restores the hints, delete and revoke buttons and hides the selection prompt, undoing
        // setHintText. It is handed to the panel's select calls.
        final ButtonAction resetButtons = new ButtonAction() {
            @Override
            public void onAction(Button b) {
                AppInfo.setViewVisibility(rootView, R.style.Base_Widget_AppCompat_Light_ActionBar_Solid, View.VISIBLE);
                AppInfo.setViewVisibility(rootView, R.style.Base_Widget_AppCompat_Light_ActionBar_TabBar, View.VISIBLE);
                AppInfo.setViewVisibility(rootView, R.style.Base_Widget_AppCompat_Light_ActionBar_TabText, View.VISIBLE);
                AppInfo.setViewVisibility(rootView, R.style.Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse, View.GONE);
            }
        };
        final ClickHandler hintHandler = new ClickHandler() {
            @Override
            public void handleClick(View v) {
                showHintsDialog(rootView, currentCompany, currentLevel, panel, resetButtons);
            }
        };
        // Shows the remaining reward, defaulting to the maximum; each click opens the info popup
        // and requests an ad.
        Button countButton = (Button) rootView.findViewById(R.style.Base_Widget_AppCompat_DrawerArrowToggle_Common);
        countButton.setText("" + SettingsUtil.getInt(companyStorage, SettingKey.POINTS_TO_GET, currentCompany.getReward().getMaxPoints()));
        countButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_pointsText));
        countButton.setOnClickListener(new ClickHandler() {
            @Override
            public void handleClick(View view) {
                showCompanyInfo(currentCompany);
                TSAdProxy.getInstance().showAD(GameWrapperActivity.ctx);
            }
        });

        // This button's handler only writes an error-level log line.
        Button facebook = (Button) rootView.findViewById(R.style.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog);
        facebook.setOnClickListener(new ClickHandler() {
            @Override
            public void handleClick(View view) {
                Log.e("TSSDK------------------", "facebookShare点击---------------");
            }
        });

        Button hintsButton = (Button) rootView.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_Solid);
        if (AppInfo.isTinyScreen(context) || AppInfo.isLowRes(context) || AppInfo.isWideLayout(context))
            hintsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_hintsTextSmall));
        else
            hintsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_hintsText));
        hintsButton.setOnClickListener(hintHandler);
        BackgroundUtil.applyAttrs(context.getResources(), com.tushu.ads.sdk.R.attr.metaButtonBarStyle, com.tushu.ads.sdk.R.attr.metaButtonBarButtonStyle, hintsButton);
        ImageView revokeButton = (ImageView) rootView.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_TabText);
        revokeButton.setOnClickListener(revokeHint);
        BackgroundUtil.applyAttrs(context.getResources(), com.tushu.ads.sdk.R.attr.layout_keyline, com.tushu.ads.sdk.R.attr.layout_insetEdge, revokeButton);
        ImageView deleteButton = (ImageView) rootView.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_TabBar);
        deleteButton.setOnClickListener(deleteHint);
        BackgroundUtil.applyAttrs(context.getResources(), R.attr.listMenuViewStyle, R.attr.listLayout, deleteButton);
        // WORD_SELECTION_MODE takes precedence when both flags are set.
        if (SettingsUtil.getBoolean(companyStorage, SettingKey.WORD_SELECTION_MODE)) {
            setHintText(rootView, getString(R.id.right_side));
            panel.selectWord(resetButtons);
        } else if (SettingsUtil.getBoolean(companyStorage, SettingKey.LETTER_SELECTION_MODE)) {
            setHintText(rootView, getString(R.id.right_icon));
            panel.selectLetter(resetButtons);
        }
    }

    /**
     * Fills the completion view with the image, the company name and the next button. Pressing
     * next tells the host to move on and shows an interstitial on every third press, counted
     * across all pages.
     */
    private void setupCompanyView(Level currentLevel, final Company currentCompany, final ViewGroup rootView) {
        setCompanyImage(currentCompany, rootView);
        TextView logoView = (TextView) rootView.findViewById(R.style.Base_Widget_AppCompat_Light_PopupMenu_Overflow);
        logoView.setText(currentCompany.getName());
        logoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_complete_logoText));
        Button nextButton = (Button) rootView.findViewById(R.style.Base_Widget_AppCompat_ProgressBar_Horizontal);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_complete_next));
        BackgroundUtil.applyAttrs(context.getResources(), R.attr.listPreferredItemPaddingLeft, R.attr.listPreferredItemHeightSmall, nextButton);
        nextButton.setOnClickListener(new ClickHandler() {
            @Override
            public void handleClick(View view) {
                host.onNextCompany(currentCompany);
                next_click_num++;
                OtherUtil.LogErr("next_click_num:", next_click_num);
                if(next_click_num%3 ==0){
                    TSAdProxy.getInstance().showInterstitialAd(GameWrapperActivity.ctx);
                }
            }
        });
    }

    /**
     * Fills the completion points and rating. The button shows the reward plus the streak extra
     * (90 + 18 = 108), and both it and the label open the info popup. Perfect results show streak
     * text based on bonus: -1 gives the plain text only, 1 the plain text plus "+10%", 2 "2 x"
     * plus "+20%", and 3 or more the count plus "+30%". Otherwise the remaining reward, without
     * the extra, is rated against the maximum: with a maximum of 100, 80 or more gets the top
     * rating, 51 to 79 the middle one, and 50 or less the lowest.
     */
    private void setupCompletionPoints(Level currentLevel, final Company currentCompany, final ViewGroup rootView, int totalPoints, int totalExtraPoints, int bonus, int wrongGuesses) {
        Button pointsCountBtn = (Button) rootView.findViewById(R.style.Base_Widget_AppCompat_PopupWindow);
        pointsCountBtn.setText("" + (totalPoints + totalExtraPoints));
        TextView textView = (TextView) rootView.findViewById(R.style.Base_Widget_AppCompat_ProgressBar);
        textView.setText(getString(R.id.progress_horizontal));
        textView.requestLayout();
        ClickHandler listener = new ClickHandler() {
            @Override
            public void handleClick(View v) {
                showCompanyInfo(currentCompany);
            }
        };
        textView.setOnClickListener(listener);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_complete_points));
        pointsCountBtn.setOnClickListener(listener);
        pointsCountBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_complete_points));
        TextView ratingTextView = (TextView) rootView.findViewById(R.style.Base_Widget_AppCompat_ListView_DropDown);
        if ((AppInfo.isLandscapeSmall(context)))
            ratingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_complete_textSmall));
        else
            ratingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_complete_text));
        // This perfect test matches the one in completeCompany.
        if (!currentCompany.isSolved() && wrongGuesses == 0) {
            if (bonus > -1) {
                TextView nextBonusView = (TextView) rootView.findViewById(R.style.Base_Widget_AppCompat_ListView_Menu);
                nextBonusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_complete_extra_points));
                nextBonusView.setVisibility(View.VISIBLE);
                if (bonus > 1) ratingTextView.setText(bonus + " x " + getString(R.id.progress_circular));
                else ratingTextView.setText(getString(R.id.progress_bar));
                if (bonus > 2) nextBonusView.setText(getString(com.tushu.ads.sdk.R.id.parent) + " +30%");
                else if (bonus > 1) nextBonusView.setText(getString(com.tushu.ads.sdk.R.id.parent) + " +20%");
                else nextBonusView.setText(getString(com.tushu.ads.sdk.R.id.parent) + " +10%");
            } else {
                ratingTextView.setText(getString(R.id.progress_bar));
            }
            // The perfect result and the top non-perfect rating share the same frame background.
            applyResultBackground(rootView, R.attr.navigationContentDescription);
        } else if (totalPoints >= (currentCompany.getReward().getMaxPoints() * 80 / 100)) {
            ratingTextView.setText(getString(R.id.notification_main_column));
            applyResultBackground(rootView, R.attr.navigationContentDescription);
        } else if (totalPoints > (currentCompany.getReward().getMaxPoints() * 50 / 100)) {
            ratingTextView.setText(getString(R.id.parentPanel));
            applyResultBackground(rootView, R.attr.navigationMode);
        } else {
            ratingTextView.setText(getString(com.tushu.ads.sdk.R.id.native_ad_title));
            applyResultBackground(rootView, R.attr.navigationIcon);
        }
    }

    /**
     * Opens the hint shop for the current company. The balance is read once when the dialog opens,
     * and each option is enabled only if it covers the cost: 1 for a random letter, 2 for a chosen
     * letter, 5 for a chosen word, 1 for the category, 3 for removing extra letters and 9 for
     * solving. Each purchase dismisses the dialog, runs the panel action, spends through applyHint
     * and cuts the remaining reward by 5, 10, 20, 5, 10 or 40 percent respectively.
     */
    private void showHintsDialog(final ViewGroup rootView, final Company currentCompany, final Level currentLevel, final HintPanel panel, final ButtonAction resetButtons) {
        final LinearLayout dialogLayout = new LinearLayout(context);
        final Dialog hintDialog = AppInfo.createHintDialog(null, context, R.color.com_facebook_button_background_color, getString(R.id.search_voice_btn), dialogLayout);
        // Reset here so each new dialog accepts exactly one purchase.
        clickHandled = false;
        final GameProgress progress = GameProgress.getInstance();
        int hintPoints = SettingsUtil.getInt(globalStorage, SettingKey.HINT_POINTS, 50);
        TextView balanceTextView = (TextView) dialogLayout.findViewById(R.style.TextAppearance_Widget_AppCompat_Toolbar_Title);
        // The balance line is worded by screen class: medium screens put the number first, and the
        // other classes place it between two strings.
        if (AppInfo.isWideScreen(context))
            balanceTextView.setText(getString(R.id.status_bar_latest_event_content) + " " + hintPoints + " " + getString(com.tushu.ads.sdk.R.id.star_star2));
        else if (AppInfo.isMediumScreen(context))
            balanceTextView.setText(hintPoints + " " + getString(R.id.status_bar_latest_event_content));
        else balanceTextView.setText(getString(R.id.status_bar_latest_event_content) + " " + hintPoints + " " + getString(R.id.shortcut));
        balanceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_title));
        // The language code of the current locale drives several text sizes below; Norwegian
        // covers "nb", "nn" and "no".
        String language = getResources().getConfiguration().locale.getLanguage();
        final boolean isGerman = language.equals(Locale.GERMAN.getLanguage());
        final boolean isSpanish = language.equals("es");
        final boolean isRussian = language.equals("ru");
        final boolean isNorwegian = language.equals("nb") || language.equals("nn") || language.equals("no");
        final boolean isCzech = language.equals("cs");
        final boolean isJapanese = language.equals("ja");
        BackgroundUtil.applyAttr(context.getResources(), R.attr.preserveIconSpacing, dialogLayout.findViewById(R.style.Theme_AppCompat_DayNight_Dialog));
        BackgroundUtil.applyAttr(context.getResources(), R.attr.preserveIconSpacing, dialogLayout.findViewById(R.style.Theme_AppCompat_Light_DarkActionBar));
        BackgroundUtil.applyAttr(context.getResources(), R.attr.preserveIconSpacing, dialogLayout.findViewById(R.style.Theme_AppCompat_Dialog_Alert));
        BackgroundUtil.applyAttr(context.getResources(), R.attr.preserveIconSpacing, dialogLayout.findViewById(R.style.ThemeOverlay_AppCompat_Dark));
        BackgroundUtil.applyAttr(context.getResources(), R.attr.preserveIconSpacing, dialogLayout.findViewById(R.style.Theme_AppCompat_Light_NoActionBar));
        BackgroundUtil.applyAttr(context.getResources(), R.attr.preserveIconSpacing, dialogLayout.findViewById(R.style.ThemeOverlay_AppCompat_Light));
        setCostTextSize(dialogLayout, R.style.Theme_AppCompat_DayNight_DarkActionBar);
        setCostTextSize(dialogLayout, R.style.Theme_AppCompat_Dialog);
        setCostTextSize(dialogLayout, R.style.Theme_AppCompat_Light);
        setCostTextSize(dialogLayout, R.style.Theme_AppCompat_Light_DialogWhenLarge);
        setCostTextSize(dialogLayout, R.style.ThemeOverlay_AppCompat_ActionBar);
        setCostTextSize(dialogLayout, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
        int nameTextSize = DimenRes.getDimen(DimenRes.DimenKey.hintsPopup_nameText);
        setTextSizePx(dialogLayout, R.style.Theme_AppCompat_DayNight, nameTextSize);
        setTextSizePx(dialogLayout, R.style.Theme_AppCompat_DayNight_NoActionBar, nameTextSize);
        TextView categoryTextView = (TextView) dialogLayout.findViewById(R.style.Theme_AppCompat_DayNight_DialogWhenLarge);
        // German and small, short or low-resolution screens use the smaller category text size.
        if (isGerman || AppInfo.isSmallHeight(context) || AppInfo.isLowRes(context) || AppInfo.isTinyScreen(context))
            categoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.hintsPopup_categoryNameTextSmall));
        else categoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
        setTextSizePx(dialogLayout, R.style.Theme_AppCompat_DialogWhenLarge, nameTextSize);
        if (isJapanese) setTextSizePx(dialogLayout, R.style.ThemeOverlay_AppCompat, DimenRes.getDimen(DimenRes.DimenKey.hintsPopup_nameTextSmall));
        else setTextSizePx(dialogLayout, R.style.ThemeOverlay_AppCompat, nameTextSize);
        setTextSizePx(dialogLayout, R.style.ThemeOverlay_AppCompat_Dialog, nameTextSize);
        if (isGerman || isSpanish || isRussian || isNorwegian)
            setTextSizePx(dialogLayout, R.style.Theme_AppCompat_Light_Dialog_MinWidth, DimenRes.getDimen(DimenRes.DimenKey.hintsPopup_nameTextSmall));
        else if (isCzech || AppInfo.isLowRes(context) || AppInfo.isCompactHeight(context) || AppInfo.isNarrowScreen(context) || AppInfo.isHighRes(context) || AppInfo.isSmallHeight(context))
            setTextSizePx(dialogLayout, R.style.Theme_AppCompat_Light_Dialog_MinWidth, DimenRes.getDimen(DimenRes.DimenKey.hintsPopup_nameTextExtraSmall));
        else
            setTextSizePx(dialogLayout, R.style.Theme_AppCompat_Light_Dialog_MinWidth, nameTextSize);
        final boolean enoughPoints1 = hintPoints >= 1;
        LinearLayout option1 = (LinearLayout) dialogLayout.findViewById(R.style.Theme_AppCompat_CompactMenu);
        BackgroundUtil.applyAttrs(context.getResources(), R.attr.panelMenuListTheme, R.attr.panelBackground, option1);
        if (!enoughPoints1) {
            disableHintOption(option1, R.style.Theme_AppCompat_DayNight_DarkActionBar);
        } else {
            option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clickHandled lets only the first accepted click buy; later taps still
                    // increase hint_click_num.
                    if (enoughPoints1 && !clickHandled) {
                        clickHandled = true;
                        hintDialog.dismiss();
                        panel.revealRandomLetter();
                        applyHint(1, currentCompany, SettingKey.RANDOM_LETTER_USED, HintAchievement.USE_RANDOM_LETTER_HINT_50_TIMES, progress);
                        // The panel action comes first, then applyHint, then the reward cut; a
                        // random letter takes 100 remaining down to 95.
                        setButtonValue(rootView, applyPointsPercent(currentCompany, 5, rootView));
                    }
                    hint_click_num++;
                    OtherUtil.LogErr("hint_click_num:", hint_click_num);
                    if(hint_click_num % 10 ==0){
                        TSAdProxy.getInstance().showAD(GameWrapperActivity.ctx);
                    }
                }
            });
        }
        final boolean enoughPoints2 = hintPoints >= 2;
        LinearLayout option2 = (LinearLayout) dialogLayout.findViewById(R.style.Theme_AppCompat_Dialog_MinWidth);
        BackgroundUtil.applyAttrs(context.getResources(), R.attr.paddingStart, R.attr.paddingEnd, option2);
        if (!enoughPoints2) {
            disableHintOption(option2, R.style.Theme_AppCompat_Light);
        } else {
            option2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enoughPoints2 && !clickHandled) {
                        clickHandled = true;
                        hintDialog.dismiss();
                        setHintText(rootView, getString(R.id.right_icon));
                        // The prompt replaces the action buttons until the panel runs
                        // resetButtons.
                        panel.selectLetter(resetButtons);
                        applyHint(2, currentCompany, SettingKey.SELECTED_LETTER_USED, HintAchievement.USE_SELECTED_LETTER_HINT_50_TIMES, progress);
                        setButtonValue(rootView, applyPointsPercent(currentCompany, 10, rootView));
                    }
                    hint_click_num++;
                    OtherUtil.LogErr("hint_click_num:", hint_click_num);
                    if(hint_click_num % 10 ==0){
                        TSAdProxy.getInstance().showAD(GameWrapperActivity.ctx);
                    }
                }
            });
        }
        // The word option exists only for multi-word names: "Blue Bird" splits into 2 parts, while
        // a single word gives 1 part and its word views are hidden instead.
        if (currentCompany.getName().split(" ").length > 1) {
            LinearLayout option5 = (LinearLayout) dialogLayout.findViewById(R.style.Theme_AppCompat_NoActionBar);
            BackgroundUtil.applyAttrs(context.getResources(), R.attr.popupTheme, R.attr.popupMenuStyle, option5);
            final boolean enoughPoints5 = hintPoints >= 5;
            if (!enoughPoints5) {
                disableHintOption(option5, R.style.ThemeOverlay_AppCompat_ActionBar);
            } else {
                option5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (enoughPoints5 && !clickHandled) {
                            clickHandled = true;
                            hintDialog.dismiss();
                            setHintText(rootView, getString(R.id.right_side));
                            panel.selectWord(resetButtons);
                            applyHint(5, currentCompany, SettingKey.SELECTED_WORD_USED, HintAchievement.USE_SELECTED_WORD_HINT_50_TIMES, progress);
                            setButtonValue(rootView, applyPointsPercent(currentCompany, 20, rootView));
                        }
                        hint_click_num++;
                        OtherUtil.LogErr("hint_click_num:", hint_click_num);
                        if(hint_click_num % 10 ==0){
                            TSAdProxy.getInstance().showAD(GameWrapperActivity.ctx);
                        }
                    }
                });
            }
        } else hideUnusedHintViews(dialogLayout, currentCompany);
        // An already revealed category replaces the option with the name, so it cannot be bought
        // twice.
        if (currentCompany.isCategoryShown()) {
            setupCategoryText(dialogLayout, currentCompany);
        } else {
            LinearLayout option = (LinearLayout) dialogLayout.findViewById(R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            BackgroundUtil.applyAttrs(context.getResources(), R.attr.panelMenuListTheme, R.attr.panelBackground, option);
            final boolean enoughPointsForCategory = hintPoints >= 1;
            if (!enoughPointsForCategory) {
                disableHintOption(option, R.style.Theme_AppCompat_Dialog);
            } else {
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After buying the category, the handler opens a fresh hints dialog, which
                        // now shows the category name, and also fills in the dismissed dialog's
                        // layout.
                        if (enoughPointsForCategory && !currentCompany.isCategoryShown() && !clickHandled) {
                            clickHandled = true;
                            hintDialog.dismiss();
                            currentCompany.setCategoryShown(true);
                            SettingsUtil.setBoolean(companyStorage, SettingKey.CATEGORY_SHOWN, true);
                            applyHint(1, currentCompany, SettingKey.CATEGORY_USED, HintAchievement.USE_CATEGORY_HINT_50_TIMES, progress);
                            setButtonValue(rootView, applyPointsPercent(currentCompany, 5, rootView));
                            showHintsDialog(rootView, currentCompany, currentLevel, panel, resetButtons);
                            setupCategoryText(dialogLayout, currentCompany);
                        }
                        hint_click_num++;
                        OtherUtil.LogErr("hint_click_num:", hint_click_num);
                        if(hint_click_num % 10 ==0){
                            TSAdProxy.getInstance().showAD(GameWrapperActivity.ctx);
                        }
                    }
                });
            }
        }
        // The extra-letters option shows only while the panel has extra letters and they have not
        // yet been removed; the flag is checked again on click.
        if (panel.hasExtraLetters() && !SettingsUtil.getBoolean(companyStorage, SettingKey.EXTRA_LETTERS_REMOVED, false)) {
            LinearLayout option3 = (LinearLayout) dialogLayout.findViewById(R.style.Theme_AppCompat_Light_Dialog);
            BackgroundUtil.applyAttrs(context.getResources(), R.attr.paddingStart, R.attr.paddingEnd, option3);
            final boolean enoughPoints3 = hintPoints >= 3;
            if (!enoughPoints3) {
                disableHintOption(option3, R.style.Theme_AppCompat_Light_DialogWhenLarge);
            } else {
                option3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!clickHandled && (enoughPoints3 && !SettingsUtil.getBoolean(companyStorage, SettingKey.EXTRA_LETTERS_REMOVED, false))) {
                            clickHandled = true;
                            hintDialog.dismiss();
                            panel.hideExtraLetters();
                            applyHint(3, currentCompany, SettingKey.HIDE_EXTRA_LETTERS_USED, HintAchievement.USE_HIDE_EXTRA_LETTERS_HINT_50_TIMES, progress);
                            setButtonValue(rootView, applyPointsPercent(currentCompany, 10, rootView));
                        }
                        hint_click_num++;
                        OtherUtil.LogErr("hint_click_num:", hint_click_num);
                        if(hint_click_num % 10 ==0){
                            TSAdProxy.getInstance().showAD(GameWrapperActivity.ctx);
                        }
                    }
                });
            }
        } else {
            hideLetterHintViews(dialogLayout, currentCompany);
        }
        // Unlike the other options, solving does not count toward hint_click_num.
        final boolean enoughPoints9 = hintPoints >= 9;
        LinearLayout option9 = (LinearLayout) dialogLayout.findViewById(R.style.ThemeOverlay_AppCompat_Dark_ActionBar);
        BackgroundUtil.applyAttrs(context.getResources(), R.attr.popupTheme, R.attr.popupMenuStyle, option9);
        if (!enoughPoints9) {
            disableHintOption(option9, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
        } else {
            option9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enoughPoints9 && !clickHandled) {
                        clickHandled = true;
                        hintDialog.dismiss();
                        applyHint(9, currentCompany, SettingKey.SOLVED_USED, HintAchievement.USE_SOLVE_HINT_50_TIMES, progress);
                        // COMPLETED_WITH_SOLVE is stored before completion so the info popup hides
                        // the perfect row. The 40% cut also comes first, so completeCompany awards
                        // the reduced reward (100 becomes 60). handleGuess then runs with solved
                        // true, so no reward hint points are added.
                        SettingsUtil.setBoolean(companyStorage, SettingKey.COMPLETED_WITH_SOLVE, true);
                        setButtonValue(rootView, applyPointsPercent(currentCompany, 40, rootView));
                        handleGuess(currentLevel, currentCompany, true, true, rootView);
                    }
                }
            });
        }
        hintDialog.show();
    }

    /**
     * Applies the shared cost text size to one option's price label.
     */
    private void setCostTextSize(LinearLayout dialogLayout, final int costTextId) {
        final TextView costTextView = (TextView) dialogLayout.findViewById(costTextId);
        costTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.hintsPopup_costText));
    }

    private void setTextSizePx(LinearLayout dialogLayout, int textId, final int textSize) {
        final TextView textView = (TextView) dialogLayout.findViewById(textId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Swaps the hints, delete and revoke buttons for a prompt during letter or word selection; the
     * ButtonAction from setupHintButtons restores them.
     */
    private void setHintText(final View container, String text) {
        AppInfo.setViewVisibility(container, R.style.Base_Widget_AppCompat_Light_ActionBar_Solid, View.GONE);
        AppInfo.setViewVisibility(container, R.style.Base_Widget_AppCompat_Light_ActionBar_TabBar, View.GONE);
        AppInfo.setViewVisibility(container, R.style.Base_Widget_AppCompat_Light_ActionBar_TabText, View.GONE);
        final TextView textView = (TextView) container.findViewById(R.style.Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_selectionText));
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the word option's five views for single-word names.
     */
    private void hideUnusedHintViews(LinearLayout dialogLayout, Company currentCompany) {
        AppInfo.hideViews(new int[]{R.style.Theme_AppCompat_NoActionBar,R.style.ThemeOverlay_AppCompat_Dark,R.style.ThemeOverlay_AppCompat_ActionBar,R.style.ThemeOverlay_AppCompat,com.aiming.mdt.R.style.Theme_IAPTheme}, dialogLayout);
    }

    /**
     * Fills the level points popup with the title, the points sentence from pointsText and a badge
     * chosen as in fillCompletionPopup: a positive value in the blue circle with its number, a
     * negative one as an icon, and zero left as inflated.
     */
    private void setPointsPopupText(LinearLayout dialogLayout, int levelBonus) {
        TextView extraTextView = (TextView) dialogLayout.findViewById(R.style.MessengerButton_Blue_Large);
        TextView pointsTextView = (TextView) dialogLayout.findViewById(R.style.MessengerButtonText_Blue);
        ImageView completeImageView = (ImageView) dialogLayout.findViewById(R.style.MessengerButton_White_Small);
        TextView completeTextView = (TextView) dialogLayout.findViewById(R.style.MessengerButtonText);
        extraTextView.setText("" + getString(R.id.normal));
        pointsTextView.setText(Html.fromHtml(pointsText(levelBonus)));
        if (levelBonus > 0) {
            completeImageView.setImageResource(com.cdtushudw.brand.logo.expert.R.drawable.popup_blue_circle);
            completeTextView.setText("" + levelBonus);
            completeTextView.setVisibility(View.VISIBLE);
            completeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_image_text));
        } else if (levelBonus < 0) {
            completeTextView.setVisibility(View.GONE);
            completeImageView.setImageResource(AppInfo.iconForValue(levelBonus));
        }
        pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_content));
        extraTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_title));
    }

    /**
     * Uses the Activity overload of onAttach; an activity that does not implement GameHost leaves
     * host null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof GameHost) {
            host = (GameHost) activity;
        }
    }

    /**
     * Toggles the hint area and the points button together; completeCompany hides both when
     * switching to the completion view.
     */
    public void setHintsVisible(final View layout, boolean shown) {
        final int v = shown ? View.VISIBLE : View.GONE;
        layout.findViewById(R.style.Base_Widget_AppCompat_EditText).setVisibility(v);
        layout.findViewById(R.style.Base_Widget_AppCompat_DrawerArrowToggle_Common).setVisibility(v);
    }

    /**
     * Shows or hides the two completion layouts. The animated path starts shakeAnimation on the
     * result frame, and that animation exists only for a page built as unanswered. completeCompany
     * is the animated caller, and onCreateView hides the layouts for unanswered companies.
     */
    public void setLayoutVisible(final View layout, boolean shown, boolean animated) {
        final LinearLayout mainContent = (LinearLayout) layout.findViewById(R.style.Base_Widget_AppCompat_ListMenuView);
        final LinearLayout hintContent = (LinearLayout) layout.findViewById(R.style.Base_Widget_AppCompat_Light_PopupMenu);
        final LinearLayout hintBorder = (LinearLayout) layout.findViewById(R.style.Base_Widget_AppCompat_ListPopupWindow);
        if (shown) {
            if (animated) {
                mainContent.setVisibility(View.VISIBLE);
                hintContent.setVisibility(View.VISIBLE);
                hintBorder.startAnimation(shakeAnimation);
            } else {
                mainContent.setVisibility(View.VISIBLE);
                hintContent.setVisibility(View.VISIBLE);
            }
        } else {
            mainContent.setVisibility(View.GONE);
            hintContent.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the pager when the page becomes visible or hidden. The tooltip shows here only
     * once the fragment has resumed, which means the view exists; before that, the stored flag
     * lets onCreateView show it.
     */
    @Override
    public void setUserVisibleHint(boolean userVisible) {
        super.setUserVisibleHint(userVisible);
        this.userVisible = userVisible;
        if (userVisible && isResumed()) {
            showFreeHintsTooltip();
        }
    }

    /**
     * Each resume shows the share button and hides the free-hints layout, so their state from an
     * earlier visit does not carry over.
     */
    @Override
    public void onResume() {
        super.onResume();
        View freeHintsLayout = rootView.findViewById(R.style.Base_Widget_AppCompat_Button_Borderless_Colored);
        rootView.findViewById(R.style.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog).setVisibility(View.VISIBLE);
        freeHintsLayout.setVisibility(View.GONE);
    }

    /**
     * Releases what the view used: the stores, animations, host link and panel. The image view is
     * cleared before its bitmap is released so it no longer draws it; setCompanyImage sets
     * resultImage on both page paths. The static counters are left untouched.
     */
    @Override
    public void onDestroyView() {
        levelStorage = null;
        globalStorage = null;
        companyStorage = null;
        gainAnimSet = null;
        deductAnimSet = null;
        shakeAnimation = null;
        host = null;
        if (hintPanel != null) hintPanel.release();
        hintPanel = null;
        resultImage.setImageDrawable(null);
        if (resultBitmap != null) BackgroundUtil.releaseBitmap(resultBitmap, context);
        context = null;
        resultBitmap = null;
        super.onDestroyView();
    }

}
