/*
 * Robolectric tests that pin the default time zone to a Friday and then check the level list's
 * bonus dialogs. They also check the weekend-due rule against stored dates, and check that the
 * rate-us dialog opens from the free-hints icon and stops being offered once rated.
 */
package fensavio.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import fensavio.quiz.activities.ChooseLevelActivity;
import fensavio.quiz.activities.GameWrapperActivity;

/**
 * The daily and weekend bonus on the level list, the weekend rule, and the rate-us dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BonusRateUsTest {
    /**
     * The default zone is saved once per test instance because onFriday replaces it for the whole
     * JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, the shifted zone would leak into later tests and change their day of week.
        TimeZone.setDefault(zone);
    }

    /** Makes Calendar.getInstance() read noon of the coming Friday, by a default zone offset. */
    private static void onFriday() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Days until Friday, where Friday itself gives 0. From a Wednesday (4) this is (6 - 4 + 7)
        // % 7 = 2.
        int days = (Calendar.FRIDAY - utc.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        long sinceMidnight = utc.getTimeInMillis() % 86400000L;
        // The offset is days plus twelve hours minus the time since UTC midnight, so local time
        // equals noon on that Friday. The offset can exceed normal zone ranges, but SimpleTimeZone
        // takes it as given.
        TimeZone.setDefault(new SimpleTimeZone((int) (days * 86400000L + 43200000L - sinceMidnight), "Friday"));
    }

    private static String header(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.style.TextAppearance_AppCompat)).getText() + " "
                + ((TextView) dialog.findViewById(R.style.TextAppearance_AppCompat_Button)).getText();
    }

    @Test
    public void levelListGivesDailyThenWeekendBonusOnce() {
        onFriday();
        ActivityController<ChooseLevelActivity> list = Robolectric.buildActivity(ChooseLevelActivity.class).setup().visible();
        ShadowLooper.idleMainLooper();
        Dialog daily = ShadowDialog.getLatestDialog();
        assertTrue(daily.isShowing());
        assertEquals("Daily bonus +2", header(daily));
        LinearLayout rows = (LinearLayout) daily.findViewById(com.cdtushudw.brand.logo.expert.R.id.day_rows);
        assertEquals(7, rows.getChildCount());
        // With a Sunday-first week the Friday row sits at index 5, matching DayReward's numbering.
        assertEquals("Friday", ((TextView) rows.getChildAt(5).findViewById(R.style.TextAppearance_AppCompat_Title)).getText().toString());

        daily.cancel();
        ShadowLooper.idleMainLooper();
        ChooseLevelActivity activity = list.get();
        assertEquals("+2", ((TextView) activity.findViewById(R.style.CardView_Light)).getText().toString());
        // The balance is shown again when the "+N" animation ends.
        assertEquals("52", ((TextView) activity.findViewById(com.cdtushudw.brand.logo.expert.R.id.hints_balance)).getText().toString());

        // The weekend dialog shows on resume only after the daily one was dismissed, so both
        // bonuses never appear at once.
        list.pause().resume();
        ShadowLooper.idleMainLooper();
        Dialog weekend = ShadowDialog.getLatestDialog();
        assertTrue(weekend.isShowing());
        assertEquals("Weekend bonus +10", header(weekend));
        weekend.cancel();

        Robolectric.buildActivity(ChooseLevelActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // A fresh activity on the same Friday opens no new dialog, which shows each bonus is
        // granted once.
        assertSame(weekend, ShadowDialog.getLatestDialog());
    }

    @Test
    public void weekendBonusIsDueOncePerFridayToSunday() {
        GameSettings settings = new GameSettings(RuntimeEnvironment.getApplication());
        Calendar thursday = new GregorianCalendar(2024, Calendar.MARCH, 7);
        Calendar friday = new GregorianCalendar(2024, Calendar.MARCH, 8);
        Calendar sunday = new GregorianCalendar(2024, Calendar.MARCH, 10);
        // The month is zero-based; a Thursday goes back to the Friday before.
        assertEquals(20240201, RateUsHelper.lastFridayDate((Calendar) thursday.clone()));
        assertEquals(20240208, RateUsHelper.lastFridayDate((Calendar) friday.clone()));
        assertEquals(20240208, RateUsHelper.lastFridayDate((Calendar) sunday.clone()));

        // The same Friday date is stored as the last grant before asking about the following
        // Sunday, to prove one grant covers Friday through Sunday.
        assertFalse(RateUsHelper.isWeekendBonusDue(settings, thursday));
        assertTrue(RateUsHelper.isWeekendBonusDue(settings, friday));
        SettingsUtil.setInt(settings, SettingKey.LAST_WEEKEND_BONUS_DATE, 20240201);
        assertTrue(RateUsHelper.isWeekendBonusDue(settings, sunday));
        SettingsUtil.setInt(settings, SettingKey.LAST_WEEKEND_BONUS_DATE, 20240208);
        assertFalse(RateUsHelper.isWeekendBonusDue(settings, friday));
        assertFalse(RateUsHelper.isWeekendBonusDue(settings, sunday));
        // The Sunday calendar was passed without cloning, so this shows isWeekendBonusDue left its
        // argument unchanged.
        assertEquals(Calendar.SUNDAY, sunday.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void freeHintsIconOpensRateUsAndRatingStopsAsking() {
        GameWrapperActivity game = GamePlay.openLevel(1);
        game.findViewById(com.cdtushudw.brand.logo.expert.R.id.free_hints).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SettingsUtil.getBoolean(new PrefsStore(game), SettingKey.FREE_HINTS_ICON_CLICKED));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The helper still wants to ask before the player rates, so a later check shows the click
        // really switched it off.
        assertTrue(game.getRateUsHelper().shouldShowRateUs(100));

        rate.findViewById(R.style.Widget_AppCompat_Light_ListView_DropDown).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(rate.isShowing());
        // Rating opens an activity whose data names the app's own package and closes the dialog.
        assertEquals("market://details?id=" + game.getPackageName(),
                shadowOf(game).getNextStartedActivity().getDataString());
        assertFalse(game.getRateUsHelper().shouldShowRateUs(100));
    }
}
