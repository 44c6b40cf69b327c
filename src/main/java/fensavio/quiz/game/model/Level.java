/*
 * Builds a level and its companies from a JSON object. Each company's key is derived from the
 * level number and its place in the array. Unlock state is not read from the data but set from
 * outside. The solved count depends on each company's cached completion flag.
 */
package fensavio.quiz.game.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A level of companies. Special levels have negative numbers. A level unlocks once the whole game
 * has the required number of completed companies.
 */
public class Level {
    private final int number;
    private final int requirement;
    private final int bonusPercent;
    private final boolean bonusFull;
    private final List<Company> companies = new ArrayList<Company>();
    private boolean unlocked;

    public Level(JSONObject data, Context context) throws JSONException {
        number = data.getInt("number");
        requirement = data.getInt("unlockAt");
        // optInt and optBoolean give 0 and false when the key is missing, which makes such a level
        // one without a bonus.
        bonusPercent = data.optInt("bonusPercent");
        bonusFull = data.optBoolean("bonusFull");
        JSONArray list = data.getJSONArray("companies");
        for (int i = 0; i < list.length(); i++) {
            // Keys look like "3_0" for the first company of level 3, or "-1_0" for a special
            // level. Reordering the JSON array changes keys and so which stored progress a company
            // reads.
            companies.add(new Company(number + "_" + i, list.getJSONObject(i), context));
        }
    }

    public int getNumber() {
        return number;
    }

    public boolean isSpecial() {
        return number < 0;
    }

    /**
     * Completed companies needed in the whole game to unlock this level.
     */
    public int getRequirement() {
        return requirement;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public List<Company> getCompanies() {
        // Returns the live list, so changes made by callers affect this level.
        return companies;
    }

    /**
     * Completed companies in this level.
     */
    public int getSolvedCount() {
        // Counts the cached isCompleted flags, so the result lags the store until each company is
        // reloaded or set.
        int count = 0;
        for (Company company : companies) {
            if (company.isCompleted()) count++;
        }
        return count;
    }

    /**
     * Every completion in a bonus level pays extra: a percent bonus, or the full one.
     */
    public boolean hasLevelBonus() {
        return bonusFull || bonusPercent > 0;
    }

    public boolean isBonusFull() {
        return bonusFull;
    }

    public int bonusPercent() {
        return bonusPercent;
    }
}
