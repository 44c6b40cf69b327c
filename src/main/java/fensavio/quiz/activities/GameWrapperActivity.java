/*
 * Hosts one level as a ViewPager with one HintsFragment per company, each built on demand from the
 * level number and the company index. It serves the pages through the GameHost and RateHost
 * callbacks. After a completion it records the best perfect streak and refreshes unlocking. It
 * pays milestone and recurring bonuses through popups whose cancel pays the hints, shows
 * interstitials through the ad proxy, and moves to the next page. onCreate must run
 * prepareActivity before setContentView and build the RateUsHelper after it.
 */
package fensavio.quiz.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cdtushudw.brand.logo.expert.R;
import com.tushu.ads.sdk.TSAdProxy;

import java.util.List;

import fensavio.quiz.AppInfo;
import fensavio.quiz.GameProgress;
import fensavio.quiz.GameSettings;
import fensavio.quiz.HintAchievement;
import fensavio.quiz.PrefsStore;
import fensavio.quiz.RateEvent;
import fensavio.quiz.RateUsHelper;
import fensavio.quiz.SettingKey;
import fensavio.quiz.SettingsUtil;
import fensavio.quiz.callbacks.GameHost;
import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

/**
 * Plays one level: pages through its companies, one HintsFragment each. Started with the int
 * extra "level", the level number.
 */
public class GameWrapperActivity extends FragmentActivity implements GameHost, RateHost {
    private static final String TAG = "GameActivity";
    /**
     * Hints paid by the milestone popup.
     */
    private static final int MILESTONE_HINTS = 25;
    /**
     * Hints paid by the recurring giveaway in onDailyBonus.
     */
    private static final int POOR_MANS_HINTS = 20;

    /** The context the pages hand to the ad SDK. */
    public static Context ctx;

    private ViewPager pager;
    private RateUsHelper rateUsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create, so it points at the newest instance of this activity.
        ctx = this;
        // Level 1 when the extra is missing.
        final int levelNumber = getIntent().getIntExtra("level", 1);
        // Requests no title bar, so it has to come before setContentView.
        AppInfo.prepareActivity(this);
        setContentView(R.layout.game_wrapper);
        // Loaded here too, because the system may restore this activity without the level list.
        final List<Company> companies = AppInfo.initGameProgress(this).getLevel(levelNumber).getCompanies();
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager creates pages when it needs them, and the state adapter can drop and
                // rebuild them, so each page reads its level and company from these arguments.
                Bundle args = new Bundle();
                args.putInt("level", levelNumber);
                args.putInt("company", position);
                HintsFragment page = new HintsFragment();
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                // Fixed by the list taken in onCreate.
                return companies.size();
            }
        });
        // Built after setContentView, because it looks up its animation views.
        rateUsHelper = new RateUsHelper(this);
        findViewById(R.id.free_hints).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click is stored before the popup opens, whatever the user chooses there.
                SettingsUtil.setBoolean(new PrefsStore(GameWrapperActivity.this), SettingKey.FREE_HINTS_ICON_CLICKED, true);
                rateUsHelper.showHintsPopup(GameProgress.getInstance().completedCount());
            }
        });
    }

    @Override
    public RateUsHelper getRateUsHelper() {
        return rateUsHelper;
    }

    /**
     * Shows a popup that pays its hints when it is closed.
     */
    private void showBonus(int titleId, String text, RateEvent rateEvent, int hints) {
        // Message dialog from AppInfo, with text read as HTML.
        Dialog dialog = AppInfo.createMessageDialog(getString(titleId), text, this);
        rateUsHelper.attachHintCancelListener(dialog, rateEvent, hints, true);
        dialog.show();
    }

    @Override
    public void refreshHints() {
        GameProgress.getInstance().refreshViews(this);
    }

    @Override
    public void onWrongGuessCount(int totalWrongGuesses) {
        AppInfo.log(TAG, "Wrong guesses: " + totalWrongGuesses);
    }

    @Override
    public void onHintUsed(HintAchievement achievement, int totalAmount) {
        AppInfo.log(TAG, "Hint used: " + achievement + " " + totalAmount);
    }

    /**
     * Keeps the best streak in MAX_PERFECT_IN_ROW and the unlocked levels up to date; the page has
     * already stored the completion.
     */
    @Override
    public void onCompanyCompleted(Level level, Company company, int totalCompleted, int wrongGuesses,
                                   boolean levelCompleted, int currentPerfectCount, int totalPerfectCount) {
        GameSettings settings = new GameSettings(this);
        // Only a larger streak is stored, so MAX_PERFECT_IN_ROW never goes down.
        if (currentPerfectCount > SettingsUtil.getInt(settings, SettingKey.MAX_PERFECT_IN_ROW)) {
            SettingsUtil.setInt(settings, SettingKey.MAX_PERFECT_IN_ROW, currentPerfectCount);
        }
        // Unlocks any level whose requirement the new total has reached.
        GameProgress.getInstance().recalculate();
    }

    /**
     * The milestone is stored as given when it is shown, so it is offered only once.
     */
    @Override
    public void onMilestone(int totalCompleted) {
        // The flag is written before the popup, so leaving during it still counts the milestone as
        // given.
        SettingsUtil.setBoolean(new GameSettings(this), SettingKey.FIRST_CHECKPOINT, true);
        showBonus(R.string.screen_milestone_title,
                getString(R.string.screen_milestone_text, totalCompleted, MILESTONE_HINTS),
                RateEvent.FIRST_CHECKPOINT, MILESTONE_HINTS);
    }

    @Override
    public void onDailyBonus(int totalCompleted) {
        // Stores the total completed when this giveaway was shown.
        SettingsUtil.setInt(new GameSettings(this), SettingKey.POOR_MANS_LAST_GIVEAWAY, totalCompleted);
        showBonus(R.string.screen_bonus_title, getString(R.string.screen_bonus_text, POOR_MANS_HINTS),
                RateEvent.POOR_MANS_BONUS, POOR_MANS_HINTS);
    }

    @Override
    public boolean isInterstitialReady() {
        // Asks the ad proxy singleton on each call; nothing is cached here.
        return TSAdProxy.getInstance().isInterstitialReady();
    }

    @Override
    public void showInterstitial() {
        TSAdProxy.getInstance().showInterstitialAd(this);
    }

    @Override
    public void onDialogSkipped() {
        AppInfo.log(TAG, "No interstitial shown");
    }

    @Override
    public void onCompletedCount(int totalCompleted) {
        AppInfo.log(TAG, "Completed: " + totalCompleted);
    }

    @Override
    public void onNextCompany(Company company) {
        // The company argument is not used, and ViewPager clamps an index past the last page to
        // the last page.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }
}
