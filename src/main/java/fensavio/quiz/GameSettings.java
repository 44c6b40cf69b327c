/*
 * Wraps one private SharedPreferences file chosen by scope: global, one per level number, one per
 * company key, or a name that a subclass gives through the protected constructor.
 */
package fensavio.quiz;

import android.content.Context;
import android.content.SharedPreferences;

import fensavio.quiz.game.model.Company;
import fensavio.quiz.game.model.Level;

/**
 * One SharedPreferences file: the global one, or one per level or company.
 */
public class GameSettings {
    private final SharedPreferences preferences;

    public GameSettings(Context context) {
        this("global", context);
    }

    public GameSettings(Level level, Context context) {
        // Stores are named level_N, so two GameSettings for the same level read and write one
        // store.
        this("level_" + level.getNumber(), context);
    }

    public GameSettings(Company company, Context context) {
        this("company_" + company.getKey(), context);
    }

    protected GameSettings(String name, Context context) {
        // MODE_PRIVATE keeps the file to this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
