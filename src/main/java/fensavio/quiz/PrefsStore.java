/*
 * Opens the separate preferences store, which holds flags such as the daily bonus date.
 */
package fensavio.quiz;

import android.content.Context;

/**
 * The preferences file, kept apart from the game settings.
 */
public class PrefsStore extends GameSettings {
    public PrefsStore(Context context) {
        super("preferences", context);
    }
}
