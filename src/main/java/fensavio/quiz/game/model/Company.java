/*
 * Loads one company from its JSON entry and resolves its image names to drawable ids. Completed
 * and category-shown are kept in memory, and reload refreshes them from the per-company store.
 * isAnswered and isSolved read the store on every call instead. The cached flags can therefore
 * differ from the store until reload or a setter brings them in line.
 */
package fensavio.quiz.game.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import fensavio.quiz.AppInfo;
import fensavio.quiz.GameSettings;
import fensavio.quiz.SettingKey;
import fensavio.quiz.SettingsUtil;
import fensavio.quiz.game.category.Category;

/**
 * One logo to guess. Its progress lives in its own store, "company_" + key.
 */
public class Company {
    private final String key;
    private final String name;
    private final Category category;
    private final Reward reward;
    private final int startYear;
    private final int endYear;
    private final int imageId;
    private final int solvedImageId;
    private final int preYearsImageId;
    private final GameSettings settings;
    private boolean completed;
    private boolean categoryShown;
    private boolean hintUsed;

    public Company(String key, JSONObject data, Context context) throws JSONException {
        this.key = key;
        name = data.getString("name");
        // valueOf needs the exact upper-case constant name from the JSON. Any other text throws
        // IllegalArgumentException.
        category = Category.valueOf(data.getString("category"));
        reward = new Reward(data.getInt("tier"));
        startYear = data.getInt("start");
        endYear = data.getInt("end");
        imageId = drawableId(context, data.getString("image"));
        solvedImageId = drawableId(context, data.getString("solved"));
        // A missing "preYears" gives 0, the same value getIdentifier returns for an unknown name.
        // Either way isFullyRevealed is false.
        preYearsImageId = data.has("preYears") ? drawableId(context, data.getString("preYears")) : 0;
        // This comes last, so key and every other field are assigned before this object is handed
        // to GameSettings.
        settings = new GameSettings(this, context);
    }

    private static int drawableId(Context context, String name) {
        // The resource is looked up by name in the app's drawable resources and returns 0 when no
        // drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", AppInfo.packageName);
    }

    /**
     * Reads the completion and category flags again from the store.
     */
    public void reload() {
        // These are the only lines that load the cached flags from the store. Until reload is
        // called they stay false or keep their last setter value.
        completed = SettingsUtil.getBoolean(settings, SettingKey.COMPANY_COMPLETED);
        categoryShown = SettingsUtil.getBoolean(settings, SettingKey.CATEGORY_SHOWN);
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public Reward getReward() {
        return reward;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getEndYear() {
        return endYear;
    }

    public int getImageId() {
        return imageId;
    }

    public int getSolvedImageId() {
        return solvedImageId;
    }

    /**
     * The earlier logo, 0 when there is none.
     */
    public int getPreYearsImageId() {
        return preYearsImageId;
    }

    /**
     * A company with an earlier logo shows both logos with the years once answered.
     */
    public boolean isFullyRevealed() {
        return preYearsImageId != 0;
    }

    /**
     * True once the completion is stored.
     */
    public boolean isAnswered() {
        // Unlike isCompleted, this reads the store directly on each call.
        return SettingsUtil.getBoolean(settings, SettingKey.COMPANY_COMPLETED);
    }

    /**
     * True when it was finished with the solve option.
     */
    public boolean isSolved() {
        return SettingsUtil.getBoolean(settings, SettingKey.COMPLETED_WITH_SOLVE);
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setHintUsed(boolean hintUsed) {
        this.hintUsed = hintUsed;
    }

    public boolean isCategoryShown() {
        return categoryShown;
    }

    public void setCategoryShown(boolean categoryShown) {
        this.categoryShown = categoryShown;
    }
}
