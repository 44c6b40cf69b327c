/*
 * Typed get and set helpers over a GameSettings store, each value stored under its SettingKey's
 * enum name. Every write opens its own editor and commits at once, so each call persists on its
 * own.
 */
package fensavio.quiz;

import android.content.SharedPreferences;

/**
 * Reads and writes a store's values, each under its key's name.
 */
public class SettingsUtil {
    public static int getInt(GameSettings settings, SettingKey key) {
        return getInt(settings, key, 0);
    }

    public static int getInt(GameSettings settings, SettingKey key, int def) {
        // Keys are enum names, so renaming a SettingKey constant leaves its stored value
        // unreachable.
        return settings.getPreferences().getInt(key.name(), def);
    }

    public static void setInt(GameSettings settings, SettingKey key, int value) {
        // commit writes synchronously, and its success result is ignored.
        edit(settings).putInt(key.name(), value).commit();
    }

    public static void addInt(GameSettings settings, SettingKey key, int amount) {
        // An unset key counts as 0, so adding 5 to it stores 5.
        setInt(settings, key, getInt(settings, key) + amount);
    }

    /**
     * Adds one and returns the new value.
     */
    public static int incrementInt(GameSettings settings, SettingKey key) {
        int value = getInt(settings, key) + 1;
        setInt(settings, key, value);
        return value;
    }

    /**
     * Takes price off the balance, which starts at start when unset; it never goes below 0.
     */
    public static void spend(GameSettings settings, SettingKey key, int price, int start) {
        // With start 50 and price 20 the balance becomes 30; a price of 70 gives 0.
        setInt(settings, key, Math.max(0, getInt(settings, key, start) - price));
    }

    public static boolean getBoolean(GameSettings settings, SettingKey key) {
        return getBoolean(settings, key, false);
    }

    public static boolean getBoolean(GameSettings settings, SettingKey key, boolean def) {
        return settings.getPreferences().getBoolean(key.name(), def);
    }

    public static void setBoolean(GameSettings settings, SettingKey key, boolean value) {
        edit(settings).putBoolean(key.name(), value).commit();
    }

    public static String getString(GameSettings settings, SettingKey key, String def) {
        return settings.getPreferences().getString(key.name(), def);
    }

    public static void putString(GameSettings settings, SettingKey key, String value) {
        edit(settings).putString(key.name(), value).commit();
    }

    /**
     * Clears the whole store.
     */
    public static void reset(GameSettings settings) {
        // Removes every key in this one store only.
        edit(settings).clear().commit();
    }

    private static SharedPreferences.Editor edit(GameSettings settings) {
        return settings.getPreferences().edit();
    }
}
