/*
 * Holds the one game state: the level list read once per application from a raw JSON array, the
 * level being played, and the last screen size seen. load reads the data, then reloads every
 * company's stored flags and recomputes which levels are unlocked from the total completed. save
 * writes those flags back to per-company stores. The stats and unlock counts are summed over the
 * levels on each call. getLevel must be called before the per-level counts, which read the level
 * it remembers.
 */
package fensavio.quiz;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.cdtushudw.brand.logo.expert.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

/**
 * The levels and companies of the game, read once from a raw JSON file, with the screen metrics
 * that the layouts scale by. Completion flags live in the company stores.
 */
public class GameProgress {
    /**
     * Created lazily by getInstance and shared by every activity.
     */
    private static GameProgress instance;

    /**
     * Application context the levels were read with; a different one triggers a fresh read.
     */
    private Context appContext;
    private List<Level> levels;
    /**
     * Set by getLevel and cleared by reset; solvedCount and companiesInLevel dereference it.
     */
    private Level currentLevel;
    /**
     * Pixels from resume; both stay 0 until it runs.
     */
    private int width;
    private int height;

    public static GameProgress getInstance() {
        if (instance == null) {
            instance = new GameProgress();
        }
        return instance;
    }

    /**
     * Loads the levels from the raw resource dataName (once) and reads the screen metrics.
     */
    public void initialize(Activity activity, String dataName) {
        load(activity, dataName);
        resume(activity);
    }

    public void load(Context context) {
        load(context, context.getString(R.id.forever));
    }

    private void load(Context context, String dataName) {
        // The companies keep stores of this application, so a new application reads the data again.
        Context application = context.getApplicationContext();
        // levels == null covers the first call, and the reference comparison catches a new
        // application instance.
        if (levels == null || application != appContext) {
            appContext = application;
            levels = readLevels(dataName);
        }
        // Runs even when the cached list is kept, so flags stored since the last load are read
        // again.
        reloadLevels();
    }

    private List<Level> readLevels(String dataName) {
        Resources res = appContext.getResources();
        Scanner scanner = new Scanner(res.openRawResource(res.getIdentifier(dataName, "raw", AppInfo.packageName)), "UTF-8");
        try {
            // The \A delimiter makes the whole stream one token, so next returns the complete
            // file. An empty file has no token, and next throws NoSuchElementException.
            JSONArray data = new JSONArray(scanner.useDelimiter("\\A").next());
            List<Level> list = new ArrayList<Level>();
            for (int i = 0; i < data.length(); i++) {
                // Each element must be a JSON object; getJSONObject throws JSONException
                // otherwise, which is rethrown below.
                list.add(new Level(data.getJSONObject(i), appContext));
            }
            return list;
        } catch (JSONException e) {
            // Rethrown unchecked, so it propagates from load with the data name in its message.
            throw new IllegalStateException("Bad levels data " + dataName, e);
        } finally {
            // Closing the scanner closes the raw stream as well.
            scanner.close();
        }
    }

    /**
     * Writes every company's completion and category flags, which load reads back.
     */
    public void save(Context context) {
        for (Company company : companies()) {
            GameSettings settings = new GameSettings(company, context);
            SettingsUtil.setBoolean(settings, SettingKey.COMPANY_COMPLETED, company.isCompleted());
            SettingsUtil.setBoolean(settings, SettingKey.CATEGORY_SHOWN, company.isCategoryShown());
        }
    }

    /**
     * Starts the game anew: every company store is cleared. The caller clears the others.
     */
    public void reset() {
        for (Company company : companies()) {
            // Each store is emptied, so the reloaded companies start with their default flags.
            SettingsUtil.reset(new GameSettings(company, appContext));
        }
        // After a reset, the per-level counts need getLevel to be called again.
        currentLevel = null;
        // Recomputes unlocking from the emptied stores, which locks levels again.
        reloadLevels();
    }

    /**
     * Reads every company's stored flags again and recalculates the unlocked levels.
     */
    public void reloadLevels() {
        for (Company company : companies()) {
            company.reload();
        }
        recalculate();
    }

    public void recalculate() {
        int completed = completedCount();
        for (Level level : levels) {
            // Locks as well as unlocks: requirement 10 with 12 completed unlocks the level, with 8
            // completed it locks it.
            level.setUnlocked(completed >= level.getRequirement());
        }
    }

    public List<Level> getLevels() {
        return levels;
    }

    /**
     * Finds a level by its number and remembers it as the level being played.
     */
    public Level getLevel(int number) {
        for (Level level : levels) {
            // First match wins. When nothing matches, currentLevel keeps its old value and null is
            // returned.
            if (level.getNumber() == number) {
                currentLevel = level;
                return level;
            }
        }
        return null;
    }

    public int getRequiredToUnlock(Level level) {
        // Requirement 30 with 24 completed gives 6; once 30 or more are completed it stays 0.
        return Math.max(0, level.getRequirement() - completedCount());
    }

    /**
     * The number of the level that the last completion unlocked, once; else 0.
     */
    public int pendingLevelBonus() {
        int completed = completedCount();
        for (Level level : levels) {
            // Only a locked level whose requirement equals the count exactly qualifies. So this
            // must run before recalculate, which would already unlock that level and leave 0. A
            // count that jumps past a requirement never reports that level.
            if (!level.isUnlocked() && level.getRequirement() == completed) {
                // Unlocking here is what makes the result one-time.
                level.setUnlocked(true);
                return level.getNumber();
            }
        }
        return 0;
    }

    /**
     * Shows the hint balance in the activity's hints_balance text, if it has one.
     */
    public void refreshViews(Activity activity) {
        TextView balance = (TextView) activity.findViewById(R.id.hints_balance);
        if (balance != null) {
            // An unset balance shows as 50.
            balance.setText("" + SettingsUtil.getInt(new GameSettings(activity), SettingKey.HINT_POINTS, 50));
        }
    }

    public void resume(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixels in the current orientation, so a rotation needs another call.
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int screenWidth() {
        return width;
    }

    /**
     * The aspect class: width * 100 / height, so 480x800 gives 60.
     */
    public int screenAspect() {
        // Integer division truncates; resume must have run so that height is not 0.
        return width * 100 / height;
    }

    /**
     * Scales a size given for a 320 wide reference screen.
     */
    public int scaled(int value) {
        // Multiplies before dividing so there is only one rounding: 60 on a 480-wide screen gives
        // 90.
        return value * width / 320;
    }

    /**
     * Companies completed in the whole game.
     */
    public int completedCount() {
        int count = 0;
        for (Level level : levels) {
            // Summed over the levels on each call; nothing is cached.
            count += level.getSolvedCount();
        }
        return count;
    }

    /**
     * Companies completed in the level being played.
     */
    public int solvedCount() {
        return currentLevel.getSolvedCount();
    }

    public int companiesInLevel() {
        return currentLevel.getCompanies().size();
    }

    public int getCompletedLevelCount() {
        int count = 0;
        for (Level level : levels) {
            if (isDone(level)) count++;
        }
        return count;
    }

    /**
     * Levels completed without any hint.
     */
    public int getPerfectLevelCount() {
        int count = 0;
        for (Level level : levels) {
            // A missing USED_HINTS_IN_LEVEL reads as false, so a finished level without that flag
            // counts as perfect.
            if (isDone(level) && !SettingsUtil.getBoolean(new GameSettings(level, appContext), SettingKey.USED_HINTS_IN_LEVEL)) count++;
        }
        return count;
    }

    private boolean isDone(Level level) {
        // A level with no companies counts as done, since 0 equals 0.
        return level.getSolvedCount() == level.getCompanies().size();
    }

    public int getLevelCount() {
        return levels.size();
    }

    public int getTotalCount() {
        return companies().size();
    }

    private List<Company> companies() {
        // A fresh list on each call, in level order; changing it leaves the levels untouched.
        List<Company> list = new ArrayList<Company>();
        for (Level level : levels) {
            list.addAll(level.getCompanies());
        }
        return list;
    }
}
