/*
 * Static helpers shared by the activities. prepareActivity caches the application Resources,
 * initializes DimenRes and records the screen size in the GameProgress singleton, and the dialog,
 * special-level and screen-class helpers below read that shared state. Special-level drawable
 * lookups use the cached resources, so prepareActivity must run before them, and every text-size
 * call needs the DimenRes it initializes. handleResume shows at most one of the daily bonus, the
 * weekend bonus or a rate-us prompt per resume. It keeps the last daily date in the preferences
 * store and the last weekend date in the global settings, and builds its bonus popups on
 * createHintDialog.
 */
package fensavio.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cdtushudw.brand.logo.expert.R;

import java.util.Calendar;

import fensavio.quiz.game.model.Level;
import fensavio.quiz.hints.DayReward;
import fensavio.quiz.hints.HintViews;

/**
 * App-wide helpers: activity setup, dialogs, special level resources, screen classes and the
 * daily and weekend bonus.
 */
public class AppInfo {
    /**
     * Every lookup by name (getIdentifier) in this class, DimenRes and GameProgress passes this as
     * the package, so it has to match the package that owns the R resources.
     */
    public static String packageName = "com.cdtushudw.brand.logo.expert";

    /** Daily bonus hints for Sunday to Saturday (Calendar.DAY_OF_WEEK - 1). */
    private static final int[] DAY_HINTS = {3, 1, 1, 2, 1, 2, 3};

    /**
     * Cached by prepareActivity and null until its first call; the special-level drawable lookups
     * read it.
     */
    private static Resources resources;

    /** Both are called before setContentView. */
    public static void prepareActivity(Activity activity) {
        // Window.requestWindowFeature throws once content has been added, which is why this runs
        // ahead of setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taken from the application context, so this static field holds no reference to the
        // activity.
        resources = activity.getApplicationContext().getResources();
        DimenRes.init(resources);
        // Records the screen pixels that GameProgress.scaled and screenAspect, and so the tall and
        // wide checks here, depend on.
        GameProgress.getInstance().resume(activity);
    }

    public static void initialize(Activity activity) {
        prepareActivity(activity);
    }

    public static GameProgress initGameProgress(Activity activity) {
        GameProgress progress = GameProgress.getInstance();
        // Reads the levels once per application, but rereads every company's flags on each call,
        // so the returned progress reflects stored completions.
        progress.load(activity);
        return progress;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    //region Dialogs

    /**
     * Inflates the layout into the container and makes it the content of a new dialog, which is
     * returned unshown. A null title leaves the dialog without a title bar.
     */
    public static Dialog createHintDialog(Object unused, Context context, int layoutId, String title, LinearLayout container) {
        Dialog dialog = new Dialog(context, R.style.simpleFadeDialog);
        // The feature has to be requested before setContentView below, or the window rejects it.
        if (title == null) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        else dialog.setTitle(title);
        // With attachToRoot true, the inflated views are added into container itself, so callers
        // find them through container.
        LayoutInflater.from(context).inflate(layoutId, container, true);
        dialog.setContentView(container);
        // Tapping outside cancels the dialog, which fires any cancel listener the caller attaches,
        // such as a bonus payout.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /** The content is parsed as HTML. */
    public static Dialog createMessageDialog(String title, String html, Context context) {
        LinearLayout container = new LinearLayout(context);
        Dialog dialog = createHintDialog(null, context, R.color.button_material_light, null, container);
        TextView titleView = (TextView) container.findViewById(R.style.MessengerButton_Blue_Large);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_title));
        TextView contentView = (TextView) container.findViewById(R.style.MessengerButton_Blue_Small);
        // Html.fromHtml turns the markup into styled text; text without tags passes through as is.
        contentView.setText(Html.fromHtml(html));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_content));
        return dialog;
    }

    /** OK runs the listener, Cancel only closes. */
    public static void showConfirmDialog(String message, Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void setStatRow(int labelId, int valueId, String value, LinearLayout container, DimenRes.DimenKey textSizeKey) {
        // Label and value get the same DimenRes size, so DimenRes.init must have run; only the
        // value's text is set, and the label keeps its layout text.
        TextView label = (TextView) container.findViewById(labelId);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(textSizeKey));
        TextView valueView = (TextView) container.findViewById(valueId);
        valueView.setText(value);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(textSizeKey));
    }

    public static void hideViews(int[] viewIds, View layout) {
        // Every id must exist in layout, since findViewById returns null otherwise and the call
        // fails. GONE also frees the space the views took.
        for (int id : viewIds) layout.findViewById(id).setVisibility(View.GONE);
    }

    public static void setViewVisibility(View container, int viewId, int visibility) {
        container.findViewById(viewId).setVisibility(visibility);
    }

    /** Shows both lines in a short toast near the top of the screen. */
    public static void positionTooltip(String text, String detail, Context context) {
        Toast toast = Toast.makeText(context, text + "\n" + detail, Toast.LENGTH_SHORT);
        // The y offset is 60 pixels on a 320-wide screen, scaled by width: on a 720-wide screen it
        // is 60 * 720 / 320 = 135.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, GameProgress.getInstance().scaled(60));
        toast.show();
    }
    //endregion

    //region Special levels

    /**
     * Special level -N uses the drawables special_level_N and special_level_N_locked and the
     * string special_level_N.
     */
    public static int getSpecialLevelDrawable(int number) {
        // number is negative, so -number is the positive suffix: level -4 looks up
        // special_level_4. getIdentifier returns 0 when no such drawable exists, and resources
        // must already be cached by prepareActivity.
        return resources.getIdentifier("special_level_" + -number, "drawable", packageName);
    }

    public static int getLockedSpecialLevelDrawable(Level level) {
        // Same name plus a _locked suffix, built from the level's own number.
        return resources.getIdentifier("special_level_" + -level.getNumber() + "_locked", "drawable", packageName);
    }

    /** A negative level bonus names the special level it unlocked. */
    public static int iconForValue(int value) {
        // The value is passed on unchanged, so it must be the negative number of a special level.
        return getSpecialLevelDrawable(value);
    }

    public static String getSpecialLevelName(Context context, int number) {
        // Uses the given context's resources, not the cached ones. A missing string gives id 0,
        // and getString then throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier("special_level_" + -number, "string", packageName));
    }

    public static String valueLabel(Context context, int value) {
        return getSpecialLevelName(context, value);
    }
    //endregion

    //region Screen classes: dp sizes from the Configuration, pixels and density from the DisplayMetrics

    private static Configuration config(Context context) {
        return context.getResources().getConfiguration();
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isSmallScreen(Context context) {
        // SCREENLAYOUT_SIZE_MASK keeps only the size-class bits, because screenLayout also packs
        // the long and layout-direction bits.
        return (config(context).screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isMediumScreen(Context context) {
        return (config(context).screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public static boolean isShortScreen(Activity activity) {
        // Tests the separate long bits of screenLayout; LONG_NO marks a screen the system does not
        // class as long.
        return (config(activity).screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_NO;
    }

    public static boolean isExtraSmallScreen(Activity activity) {
        // smallestScreenWidthDp is the shorter side in dp whatever the orientation, so the result
        // does not change on rotation.
        return config(activity).smallestScreenWidthDp < 300;
    }

    /** Under 3.5 inches across. */
    public static boolean isTinyScreen(Context context) {
        // Pixels divided by dots per inch give each side in inches, and hypot gives the diagonal.
        // For 480x800 at 240 dpi that is 2 by about 3.33 inches, a diagonal near 3.89, so not
        // tiny.
        return Math.hypot(metrics(context).widthPixels / metrics(context).xdpi, metrics(context).heightPixels / metrics(context).ydpi) < 3.5;
    }

    public static boolean isWideScreen(Context context) {
        // screenWidthDp follows the current orientation, so a phone can count as wide in
        // landscape.
        return config(context).screenWidthDp >= 600;
    }

    public static boolean isNarrowScreen(Context context) {
        return config(context).screenWidthDp < 340;
    }

    public static boolean isCompactHeight(Context context) {
        return config(context).screenHeightDp < 480;
    }

    public static boolean isSmallHeight(Context context) {
        // Unlike the dp checks above, this compares raw pixels in the current orientation.
        return metrics(context).heightPixels < 800;
    }

    public static boolean isTallScreen(Context context) {
        // Uses the pixel size GameProgress recorded on resume, and context is ignored: 480x854
        // gives 56, which is tall.
        return GameProgress.getInstance().screenAspect() < 58;
    }

    public static boolean isWideLayout(Context context) {
        // 768x1024 gives 75, which is wide; 480x800 gives 60 and is neither tall nor wide.
        return GameProgress.getInstance().screenAspect() > 62;
    }

    public static boolean isPhoneLayout(Context context) {
        return config(context).smallestScreenWidthDp < 600;
    }

    public static boolean isPortraitLayout(Context context) {
        return config(context).orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscapeSmall(Context context) {
        return config(context).orientation == Configuration.ORIENTATION_LANDSCAPE && config(context).smallestScreenWidthDp < 600;
    }

    public static boolean isLowRes(Context context) {
        return metrics(context).densityDpi < DisplayMetrics.DENSITY_HIGH;
    }

    public static boolean isMidRes(Context context) {
        return metrics(context).densityDpi >= DisplayMetrics.DENSITY_HIGH && metrics(context).densityDpi < DisplayMetrics.DENSITY_XHIGH;
    }

    public static boolean isHighRes(Context context) {
        return metrics(context).densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
    }

    public static boolean needsSmallLevelTitle(Context context) {
        // Pixels here but dp in prefersSmallLevelTitle, so the two can disagree on the same
        // screen.
        return metrics(context).widthPixels < 480;
    }

    public static boolean prefersSmallLevelTitle(Context context) {
        return config(context).screenWidthDp < 360;
    }

    public static boolean needsSmallSpecialTitle(Activity activity) {
        return config(activity).smallestScreenWidthDp < 360;
    }

    public static boolean needsSmallLockedText(Activity activity) {
        return config(activity).screenWidthDp < 400;
    }

    public static boolean omitsUnlockPrefix(Activity activity) {
        return config(activity).screenWidthDp < 320;
    }

    public static boolean removeLockedPadding(Activity activity) {
        return metrics(activity).widthPixels < 360;
    }
    //endregion

    //region Bonuses

    /**
     * On the first resume of a calendar day the daily bonus is given; otherwise the weekend bonus
     * when it is due; otherwise a deferred rate-us dialog may open. A bonus is paid when its
     * dialog is cancelled.
     */
    public static void handleResume(Activity activity, GameProgress progress, RateUsHelper rateUsHelper) {
        // One Calendar instance supplies every field below, so the date key and the weekday cannot
        // fall on different days around midnight.
        Calendar now = Calendar.getInstance();
        PrefsStore prefs = new PrefsStore(activity);
        GameSettings settings = new GameSettings(activity);
        // Packs year, month and day into one int, with Calendar.MONTH zero-based, hence the +1.
        // The key only needs to differ from day to day, because the check below tests inequality.
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DATE);
        // -1 never matches a real key, so the first launch always gets the daily bonus. The date
        // is stored before the dialog shows, so a second resume on the same day skips it even if
        // the dialog was never closed.
        if (SettingsUtil.getInt(prefs, SettingKey.LAST_DAILY_BONUS_DATE, -1) != today) {
            SettingsUtil.setInt(prefs, SettingKey.LAST_DAILY_BONUS_DATE, today);
            showDailyBonus(activity, rateUsHelper, now.get(Calendar.DAY_OF_WEEK));
        } else if (RateUsHelper.isWeekendBonusDue(settings, now)) {
            // The date is stored before the dialog opens, so the weekend bonus is offered once
            // even if the activity resumes again. A clone is passed, which leaves now unchanged
            // for this method.
            SettingsUtil.setInt(settings, SettingKey.LAST_WEEKEND_BONUS_DATE, RateUsHelper.lastFridayDate((Calendar) now.clone()));
            // The weekend bonus pays the "+N" that the header set shows.
            createBonusDialog(activity, rateUsHelper, R.string.weekend_bonus_title,
                    HintViews.mediumLayout[HintViews.plusHintsValueIndex]).show();
        } else {
            // Reached only when neither bonus fired, so one resume never stacks a bonus dialog and
            // a rate-us prompt.
            rateUsHelper.maybeShowRateUs(progress.completedCount());
        }
    }

    /** Lists the reward of every week day and pays today's. */
    private static void showDailyBonus(Activity activity, RateUsHelper rateUsHelper, int today) {
        // today is Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday: on a Monday it is 2,
        // and DAY_HINTS[1] pays 1 hint.
        Dialog dialog = createBonusDialog(activity, rateUsHelper, R.string.daily_bonus_title, DAY_HINTS[today - 1]);
        // day_rows comes from the daily_bonus layout that createBonusDialog inflated into the
        // dialog's content.
        LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.day_rows);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // One row per weekday, Sunday first, each showing that day's amount from DAY_HINTS.
        for (int day = 1; day <= 7; day++) {
            DayReward reward = new DayReward(day, DAY_HINTS[day - 1]);
            // With attachToRoot false the row itself is returned, so it can be bound before
            // addView places it.
            View row = inflater.inflate(R.layout.daily_bonus_row, rows, false);
            HintViews.bindHintTexts(reward, activity, row, HintViews.textStyleSets[1]);
            HintViews.bindDayIcon(HintViews.textStyleSets[1], activity, reward, row);
            rows.addView(row);
        }
        // Shown only once all seven rows are in place.
        dialog.show();
    }

    /** Header with the title and "+hints"; a tap anywhere closes the dialog and pays. */
    private static Dialog createBonusDialog(Activity activity, RateUsHelper rateUsHelper, int titleId, int hints) {
        // Empty container; createHintDialog inflates daily_bonus into it and makes it the dialog's
        // content.
        LinearLayout layout = new LinearLayout(activity);
        final Dialog dialog = createHintDialog(null, activity, R.layout.daily_bonus, null, layout);
        // The title goes into the text view found through HintViews.mediumLayout, whose entry at
        // plusHintsViewIndex is used next as the id of the +hints view.
        HintViews.findHintTextView(HintViews.mediumLayout, layout).setText(titleId);
        ((TextView) layout.findViewById(HintViews.mediumLayout[HintViews.plusHintsViewIndex])).setText("+" + hints);
        // The listener covers the whole content, so a tap inside the dialog cancels it just like a
        // tap outside.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // cancel, not dismiss, so the cancel listener attached below runs and pays.
                dialog.cancel();
            }
        });
        // Every bonus built here is reported as DAILY_BONUS, the weekend one included; hints is
        // the amount shown in the header.
        rateUsHelper.attachHintCancelListener(dialog, RateEvent.DAILY_BONUS, hints, true);
        return dialog;
    }
    //endregion
}
