/*
 * Shows the game's levels as a scrolling list of rows, each built fresh by createLevelView from a
 * Level and its stored points. Tapping an unlocked row opens GameWrapperActivity with the level
 * number as the "level" extra. Locked rows show the unlock requirement from GameProgress instead.
 * onPause saves the scroll position, and onResume reloads the levels, rebuilds the adapter and
 * restores that position, then hands the RateUsHelper to AppInfo.handleResume.
 */
package fensavio.quiz.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.R;
import com.tushu.ads.sdk.Utils.OtherUtil;

import java.util.List;

import fensavio.quiz.AppInfo;
import fensavio.quiz.BackgroundUtil;
import fensavio.quiz.DimenRes;
import fensavio.quiz.GameProgress;
import fensavio.quiz.GameSettings;
import fensavio.quiz.RateUsHelper;
import fensavio.quiz.SettingKey;
import fensavio.quiz.SettingsUtil;
import fensavio.quiz.game.model.Level;

public class ChooseLevelActivity extends Activity implements RateHost {
    private ListView levelList;
    private LevelAdapter levelAdapter;
    private LayoutInflater inflater;
    /**
     * Index of the first visible row, saved in onPause; -1 means no pause has happened yet, so
     * onResume skips the rebuild.
     */
    private int savedPosition = -1;
    /**
     * Pixel top of that row, so the list returns to the exact scroll offset and not just to the
     * row.
     */
    private int savedOffset = 0;

    private RateUsHelper rateUsHelper;

    /**
     * 创建关卡视图
     */
    private View createLevelView(int position, final Level level) {
        // The row's background and counter depend on locked state and solved count, and its title
        // size depends on the level number and AppInfo checks.
        LinearLayout buttonLayout = new LinearLayout(this);
        inflater.inflate(R.color.cardview_dark_background, buttonLayout, true);

        boolean unlocked = level.isUnlocked();
        TextView circleText = (TextView) buttonLayout.findViewById(R.style.Platform_ThemeOverlay_AppCompat_Dark);
        circleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.chooseLevelActivity_circleButton));

        boolean smallText = false;
        // Only these fixed level numbers can get the smaller title, and only when the matching
        // AppInfo check asks for it; every other level keeps the normal size.
        if ((level.getNumber() == -2) || (level.getNumber() == -25) || (level.getNumber() == -38)) {
            if (AppInfo.needsSmallLevelTitle(this) || AppInfo.prefersSmallLevelTitle(this)) {
                smallText = true;
            } else {
                smallText = false;
            }
        } else if ((level.getNumber() == -1) || (level.getNumber() == -11) || (level.getNumber() == -30) || (level.getNumber() == -37)) {
            if (AppInfo.needsSmallSpecialTitle(this)) {
                smallText = true;
            }
        } else {
            smallText = false;
        }

        if (unlocked) {
            if (level.isSpecial()) {
                setLevelBackground(buttonLayout, AppInfo.getSpecialLevelDrawable(level.getNumber()));
            } else {
                // Colour bands for regular levels: under 10 solved uses red, 10 to 29 yellow, and
                // 30 or more green, so 12 solved gives yellow.
                int solvedCount = level.getSolvedCount();
                if (solvedCount < 10) {
                    setLevelBackground(buttonLayout, com.cdtushudw.brand.logo.expert.R.drawable.level_button_red_circle);
                } else if (solvedCount < 30) {
                    setLevelBackground(buttonLayout, com.cdtushudw.brand.logo.expert.R.drawable.level_button_yellow_circle);
                } else {
                    setLevelBackground(buttonLayout, com.cdtushudw.brand.logo.expert.R.drawable.level_button_green_circle);
                }
            }

            circleText.setText(level.getSolvedCount() + "/" + level.getCompanies().size());
            // Each unlocked row handles its own tap and launches the level directly; locked rows
            // are made non-clickable instead.
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(ChooseLevelActivity.this, GameWrapperActivity.class);
                    intent.putExtra("level", level.getNumber());
                    startActivity(intent);
                }
            });
        } else {
            buttonLayout.setClickable(false);
            if (level.isSpecial()) {
                setLevelBackground(buttonLayout, AppInfo.getLockedSpecialLevelDrawable(level));
            } else {
                if (AppInfo.removeLockedPadding(this)) {
                    buttonLayout.findViewById(R.style.Platform_V21_AppCompat_Light).setPadding(0, 0, 0, 0);
                }
                setLevelBackground(buttonLayout, com.cdtushudw.brand.logo.expert.R.drawable.level_button_locked_circle);
            }
        }

        TextView levelText = (TextView) buttonLayout.findViewById(R.style.Platform_ThemeOverlay_AppCompat_Light);
        if (smallText) {
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.chooseLevelActivity_LevelTextSmall));
        } else {
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.chooseLevelActivity_LevelText));
        }
        if (level.isSpecial()) {
            levelText.setText(AppInfo.getSpecialLevelName(this, level.getNumber()));
        } else {
            levelText.setText(getString(com.tushu.ads.sdk.R.id.gone) + " " + level.getNumber());
        }

        TextView pointsText = (TextView) buttonLayout.findViewById(R.style.Platform_V21_AppCompat);
        pointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.chooseLevelActivity_pointsText));

        GameSettings settings = new GameSettings(level, this);
        if (unlocked) {
            int levelPoints = SettingsUtil.getInt(settings, SettingKey.LEVEL_POINTS);
            // Points are shown only when positive; zero hides the points text.
            if (levelPoints > 0) {
                pointsText.setText(getString(com.tushu.ads.sdk.R.id.spread) + " " + levelPoints);
            } else {
                pointsText.setVisibility(View.GONE);
            }
        } else {
            pointsText.setVisibility(View.GONE);
            // For locked levels this hides the same view used as the progress bar below, and
            // pointsText is reused for the unlock requirement.
            buttonLayout.findViewById(R.style.Platform_V25_AppCompat).setVisibility(View.GONE);
            pointsText = (TextView) buttonLayout.findViewById(R.style.Platform_V25_AppCompat_Light);
            GameProgress progress = GameProgress.getInstance();
            if (AppInfo.omitsUnlockPrefix(this)) {
                pointsText.setText(progress.getRequiredToUnlock(level) + " " + getString(R.id.home));
            } else {
                pointsText.setText(getString(com.tushu.ads.sdk.R.id.fill_vertical) + " " + progress.getRequiredToUnlock(level) + " " + getString(R.id.home));
            }

            if (AppInfo.needsSmallLockedText(this)) {
                pointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.chooseLevelActivity_lockedTextSmall));
            } else {
                pointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.chooseLevelActivity_lockedText));
            }
            pointsText.setVisibility(View.VISIBLE);
        }

        ProgressBar progressBar = (ProgressBar) buttonLayout.findViewById(R.style.Platform_V25_AppCompat);
        // Integer percentage of companies solved; for example, 7 of 40 gives 17.
        progressBar.setProgress((level.getSolvedCount() * 100) / level.getCompanies().size());

        return buttonLayout;
    }

    /**
     * Uses the holder's layout-param width and height as the target size when scaling the
     * drawable.
     */
    private void setLevelBackground(LinearLayout levelLayout, int backgroundId) {
        RelativeLayout levelImageHolder = (RelativeLayout) levelLayout.findViewById(R.style.Platform_ThemeOverlay_AppCompat);
        ViewGroup.LayoutParams layoutParams = levelImageHolder.getLayoutParams();
        BackgroundUtil.applyScaledBackground(getResources(), backgroundId, layoutParams.width, layoutParams.height, levelImageHolder);
    }

    /**
     * Reloads before reading so the list shows current progress. The click listener captures this
     * list and ignores taps on locked levels.
     */
    private void setupLevelList() {
        GameProgress progress = GameProgress.getInstance();
        progress.reloadLevels();
        final List<Level> levels = progress.getLevels();
        levelList = (ListView) findViewById(R.style.Base_Widget_AppCompat_ActionBar_TabText);
        levelList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Level level = levels.get(position);
                if (level.isUnlocked()) {
                    Intent intent = new Intent(ChooseLevelActivity.this, GameWrapperActivity.class);
                    intent.putExtra("level", level.getNumber());
                    startActivity(intent);
                }
            }
        });
        levelAdapter = new LevelAdapter();
        levelList.setAdapter(levelAdapter);
    }

    @Override
    public RateUsHelper getRateUsHelper() {
        return rateUsHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo.prepareActivity(this);
        setContentView(R.color.background_floating_material_dark);
        OtherUtil.setInnerContext(this);
        GameProgress gameProgress = AppInfo.initGameProgress(this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gameProgress.initialize(this, getString(R.id.forever));
        setupLevelList();

        rateUsHelper = new RateUsHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops references to the inflater, adapter and list when the activity is destroyed.
        inflater = null;
        levelAdapter = null;
        levelList = null;
    }

    @Override
    protected void onPause() {
        OtherUtil.activityPause(this);
        super.onPause();
        // Captures the scroll state after super.onPause. An empty list has no first child, so the
        // offset falls back to 0.
        savedPosition = levelList.getFirstVisiblePosition();
        View v = levelList.getChildAt(0);
        savedOffset = (v == null) ? 0 : v.getTop();
    }

    @Override
    protected void onResume() {
        OtherUtil.setInnerContext(this);
        OtherUtil.activityResume(this);
        super.onResume();
        GameProgress progress = GameProgress.getInstance();
        // Reloads before the rebuild below, because LevelAdapter takes the level list when it is
        // constructed and only a new adapter sees the reloaded list.
        progress.reloadLevels();
        progress.refreshViews(this);
        if (savedPosition >= 0) {
            levelAdapter = new LevelAdapter();
            levelList.setAdapter(levelAdapter);
            // Restores the saved row at the same pixel offset from the top.
            levelList.setSelectionFromTop(savedPosition, savedOffset);
        }
        progress.resume(this);
        AppInfo.handleResume(this, GameProgress.getInstance(), rateUsHelper);
    }

    public class LevelAdapter extends BaseAdapter {
        /**
         * Read from GameProgress once, when the adapter is created.
         */
        private List<Level> levels = GameProgress.getInstance().getLevels();

        @Override
        public int getCount() {
            return levels.size();
        }

        /**
         * getItem and getItemId carry no data; onItemClick looks levels up by position in its own
         * list.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Builds a new row on every call and ignores convertView, so rows always reflect the
         * current level state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createLevelView(position, levels.get(position));
        }
    }
}
