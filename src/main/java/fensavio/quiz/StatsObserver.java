/*
 * Opens the store named stats, kept apart from the global settings.
 */
package fensavio.quiz;

import android.content.Context;

/**
 * The stats file.
 */
public class StatsObserver extends GameSettings {
    public StatsObserver(Context context) {
        super("stats", context);
    }
}
