/*
 * Decides when to show a rate-the-app prompt and plays a floating "+N" bonus animation that can
 * lead into it. The cancel handler installed by attachHintCancelListener credits hint points, may
 * schedule the prompt through deferRateUs, and starts the animation. The prompt then appears
 * either when that animation ends or later from maybeShowRateUs, once the stored level count is
 * reached. Scheduling state lives in GameSettings keys, while the flag that the user already went
 * to the store lives in PrefsStore. The constructor looks up views in the activity, so the
 * activity's content view must be set first.
 */
package fensavio.quiz;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;

import java.util.Calendar;

public class RateUsHelper {
    private Activity activity;
    private PrefsStore preferences;
    private GameSettings settings;

    private Animation fadeAnimation;
    private TranslateAnimation slideAnimation;
    private AnimationSet animationSet;

    /**
     * Handshake with the animation listener: deferRateUs sets it for a zero-delay event, and
     * onAnimationEnd reads and clears it, then shows the prompt for pendingRateEvent.
     */
    private boolean rateActionPending = false;
    private RateEvent pendingRateEvent = RateEvent.UNKNOWN;

    /**
     * Set when the user taps the rate button and reset on every cancel of the prompt dialog.
     */
    private boolean askedToRate = false;

    public RateUsHelper(Activity activity) {
        this.activity = activity;

        preferences = new PrefsStore(activity);
        settings = new GameSettings(activity);

        setupAnimations();
    }

    /**
     * Walks the calendar back one day at a time to the latest Friday (the same day if it is
     * already Friday), then packs the date as year*10000 + month*100 + day. The argument is
     * changed in place, which is why isWeekendBonusDue passes a clone. Calendar.MONTH is
     * zero-based, so the first month adds 0 and the last adds 1100; month and day stay under 100,
     * so the packed values still sort in date order.
     */
    public static int lastFridayDate(Calendar calendar) {
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        return (calendar.get(Calendar.YEAR) * 10000) + (calendar.get(Calendar.MONTH) * 100) + calendar.get(Calendar.DATE);
    }

    /**
     * Builds keys such as "rateAction_DAILY_BONUS_52" from the enum name and the level count.
     */
    private String rateActionKey(RateEvent rateEvent, int levelsDone) {
        return "rateAction_" + rateEvent.toString() + "_" + levelsDone;
    }

    /**
     * Changes the shared animation objects from setupAnimations, so this duration also stays in
     * effect for later runs.
     */
    private void showBonusText(int bonus, int duration) {
        fadeAnimation.setDuration(duration);
        slideAnimation.setDuration(duration);
        TextView hintAnimText = (TextView) activity.findViewById(R.style.CardView_Light);
        LinearLayout hintAnimLayout = (LinearLayout) activity.findViewById(R.style.CardView_Dark);
        hintAnimText.setText("+" + bonus);
        hintAnimLayout.startAnimation(animationSet);
    }

    /**
     * Maps the event to a delay in completed levels: 8 for FIRST_CHECKPOINT and POOR_MANS_BONUS, 7
     * for DAILY_BONUS, and 0 for HINTS_POPUP or any other event.
     */
    private void deferRateUs(final Dialog dialog, RateEvent rateEvent, int askEvery) {
        int countDelay = 0;
        if (RateEvent.FIRST_CHECKPOINT.equals(rateEvent)) {
            countDelay = 8;
        } else if (RateEvent.POOR_MANS_BONUS.equals(rateEvent)) {
            countDelay = 8;
        } else if (RateEvent.DAILY_BONUS.equals(rateEvent)) {
            countDelay = 7;
        } else if (RateEvent.HINTS_POPUP.equals(rateEvent)) {
            countDelay = 0;
        }

        // A zero delay means show right after the bonus animation. Otherwise the target count is
        // stored: for example, askEvery 52 with DAILY_BONUS stores 59, and maybeShowRateUs fires
        // once levelsDone reaches 59.
        if (countDelay == 0) {
            rateActionPending = true;
            pendingRateEvent = rateEvent;
        } else {
            SettingsUtil.setInt(settings, SettingKey.SHOW_RATE_US_POPUP_COUNT, askEvery + countDelay);
            SettingsUtil.putString(settings, SettingKey.SHOW_RATE_US_POPUP_EVENT_TYPE, rateEvent.toString());
            SettingsUtil.setInt(settings, SettingKey.SHOW_RATE_US_POPUP_COUNT_FROM_EVENT, countDelay);
        }
    }

    @TargetApi(21)
    private void setMarketIntentFlags(Intent intent) {
        if (Build.VERSION.SDK_INT >= 21) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    /**
     * Builds and shows the prompt. Its rate button stores ASKED_TO_RATE_AT_THE_STORE, which makes
     * shouldShowRateUs return false from then on, and then opens the store listing.
     */
    private void showRateUsDialog(RateEvent rateEvent, int levelsDoneFromRateEvent, int levelsDone) {
        final Dialog dialog = new Dialog(activity, com.cdtushudw.brand.logo.expert.R.style.simpleFadeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogLayout = new LinearLayout(activity);
        inflater.inflate(R.color.com_facebook_messenger_blue, dialogLayout, true);

        TextView dialogText = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ActivityChooserView);
        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_title));

        dialogText = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_AutoCompleteTextView);
        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_content));
        dialogText.setText("" + activity.getString(R.id.up));

        dialogText = (TextView) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_DropDownItem_Spinner);
        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_content_larger));
        dialogText.setText("" + activity.getString(com.aiming.mdt.R.id.useLogo));

        Button dialogButton = (Button) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ListView_DropDown);
        dialogButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_button));
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                askedToRate = true;

                dialog.cancel();

                SettingsUtil.setBoolean(preferences, SettingKey.ASKED_TO_RATE_AT_THE_STORE, true);
                RateUsHelper.this.openStoreListing();
            }
        });

        dialogButton = (Button) dialogLayout.findViewById(R.style.Widget_AppCompat_Light_ListPopupWindow);
        dialogButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_button));
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                if (askedToRate) {
                }
                askedToRate = false;
            }
        });

        dialog.setContentView(dialogLayout);
        dialog.setCanceledOnTouchOutside(false);

        // Clears the schedule: a count of -1 makes maybeShowRateUs skip and lets shouldShowRateUs
        // pass again. It also pushes the next allowed prompt 60 levels out, so a prompt shown at
        // 59 blocks new ones before 119.
        SettingsUtil.setInt(settings, SettingKey.SHOW_RATE_US_POPUP_COUNT, -1);
        SettingsUtil.putString(settings, SettingKey.SHOW_RATE_US_POPUP_EVENT_TYPE, null);
        SettingsUtil.setInt(settings, SettingKey.SHOW_RATE_US_POPUP_COUNT_FROM_EVENT, -1);
        SettingsUtil.setInt(settings, SettingKey.SHOW_RATE_US_POPUP_NEXT_COUNT, levelsDone + 60);

        dialog.show();
    }

    /**
     * True only when a connectivity manager exists and its active network is connected; no active
     * network gives false.
     */
    private boolean isNetworkAvailable() {
        boolean ret = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            ret = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return ret;
    }

    public static boolean isBeginnerHintsEnabled(GameSettings settings) {
        return SettingsUtil.getBoolean(settings, SettingKey.BEGINNER_HINTS, true);
    }

    /**
     * Only Friday, Saturday or Sunday can qualify. With no stored date the bonus is due; otherwise
     * it is due when this weekend's Friday key is greater than LAST_WEEKEND_BONUS_DATE. Once that
     * key is stored, the bonus stays not due through Sunday.
     */
    public static boolean isWeekendBonusDue(GameSettings settings, Calendar now) {
        boolean isWeekendBonusDue = false;
        int dow = now.get(Calendar.DAY_OF_WEEK);
        if (dow != Calendar.FRIDAY && dow != Calendar.SATURDAY && dow != Calendar.SUNDAY) {

        } else {
            int lastBonusDate = SettingsUtil.getInt(settings, SettingKey.LAST_WEEKEND_BONUS_DATE, -1);
            return lastBonusDate == -1 ? true : lastFridayDate((Calendar) now.clone()) > lastBonusDate;
        }
        return isWeekendBonusDue;
    }

    /**
     * Tries the market: URI first and falls back to the web listing; if neither has a handler, the
     * tap does nothing.
     */
    private void openStoreListing() {
        String packageName = activity.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        setMarketIntentFlags(intent);
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
            }
        }
    }

    /**
     * Builds the shared "+N" animation, an upward slide combined with a fade from full opacity to
     * 0.3.
     */
    private void setupAnimations() {
        fadeAnimation = new AlphaAnimation(1f, 0.3f);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());

        TextView hintAnimText = (TextView) activity.findViewById(R.style.CardView_Light);
        final LinearLayout hintAnimLayout = (LinearLayout) activity.findViewById(R.style.CardView_Dark);
        hintAnimText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_hintsAnimText));

        // The slide distance scales with screen width at 60 px per 320; for example, a 720 px wide
        // screen slides 135 px.
        int slideDistance = (GameProgress.getInstance().screenWidth() * 60) / 320;
        slideAnimation = new TranslateAnimation(0, 0, 0, -slideDistance);
        slideAnimation.setFillAfter(false);

        // 动画集合
        animationSet = new AnimationSet(true);
        // The set was created with shareInterpolator true, so its children run on one shared
        // interpolator.
        animationSet.addAnimation(slideAnimation);
        animationSet.addAnimation(fadeAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                hintAnimLayout.setVisibility(View.VISIBLE);
                hintAnimLayout.bringToFront();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Hides the overlay and refreshes views, then shows any prompt left pending. It passes
            // the current completed count so that the next allowed prompt is counted from it.
            public void onAnimationEnd(Animation animation) {
                hintAnimLayout.setVisibility(View.GONE);
                GameProgress progress = GameProgress.getInstance();
                progress.refreshViews(activity);
                if (rateActionPending) {
                    rateActionPending = false;
                    showRateUsDialog(pendingRateEvent, 0, progress.completedCount());
                }
            }
        });
    }

    /**
     * Shows the prompt at once, without the checks in shouldShowRateUs.
     */
    public void showHintsPopup(int levelsDone) {
        showRateUsDialog(RateEvent.HINTS_POPUP, 0, levelsDone);
    }

    /**
     * Replaces any cancel listener the dialog already had.
     */
    public void attachHintCancelListener(final Dialog dialog, final RateEvent rateEvent,
                                         final int bonusPoints, final boolean increasePoints) {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                // Adds bonusPoints to HINT_POINTS, treating an unset total as 50.
                if (increasePoints) {
                    int totalPoints = SettingsUtil.getInt(settings, SettingKey.HINT_POINTS, 50);
                    SettingsUtil.setInt(settings, SettingKey.HINT_POINTS, totalPoints + bonusPoints);
                }
                int levelsDone = GameProgress.getInstance().completedCount();
                // deferRateUs runs before showBonusText so that rateActionPending is already set
                // when the animation ends.
                if (shouldShowRateUs(levelsDone)) {
                    deferRateUs(dialog, rateEvent, levelsDone);
                }
                showBonusText(bonusPoints, 1500);
            }
        });
    }

    /**
     * Shows a prompt that deferRateUs scheduled once levelsDone reaches the stored count; a stored
     * count of -1 or 0 means nothing is scheduled.
     */
    public void maybeShowRateUs(int levelsDone) {
        if (levelsDone >= 50) {
            int popupCount = SettingsUtil.getInt(settings, SettingKey.SHOW_RATE_US_POPUP_COUNT, -1);
            if (popupCount > 0 && levelsDone >= popupCount) {
                RateEvent rateEvent = RateEvent.UNKNOWN;
                String strRateEvent = SettingsUtil.getString(settings, SettingKey.SHOW_RATE_US_POPUP_EVENT_TYPE, null);
                if (strRateEvent != null) {
                    try {
                        // An unrecognised stored name makes valueOf throw, so the event stays
                        // UNKNOWN and the prompt still shows.
                        rateEvent = RateEvent.valueOf(strRateEvent);
                    } catch (Exception e) {
                    }
                }
                showRateUsDialog(rateEvent, SettingsUtil.getInt(settings, SettingKey.SHOW_RATE_US_POPUP_COUNT_FROM_EVENT, -1), levelsDone);
            }
        }
    }

    /**
     * Every condition must hold: at least 50 levels done, a connected network, the store not yet
     * opened from the prompt, no prompt scheduled, and levelsDone at or past the next allowed
     * count. That count defaults to -1, so the first check after 50 levels passes it.
     */
    public boolean shouldShowRateUs(int levelsDone) {
        return levelsDone >= 50 &&
                isNetworkAvailable() &&
                !SettingsUtil.getBoolean(preferences, SettingKey.ASKED_TO_RATE_AT_THE_STORE, false) &&
                SettingsUtil.getInt(settings, SettingKey.SHOW_RATE_US_POPUP_COUNT, -1) <= 0 &&
                levelsDone >= SettingsUtil.getInt(settings, SettingKey.SHOW_RATE_US_POPUP_NEXT_COUNT, -1);
    }
}
