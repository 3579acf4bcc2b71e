/*
 * Holds the context given to init and a Prefs wrapper over the private "brinonor_lib"
 * SharedPreferences file, both static so any class can reach them once init has run.
 */
package com.brinonor.lib.plugin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static holders for the host activity and the library's own preferences.
 */
public class AppContext {
    public static Context context;
    public static Prefs prefs;

    /**
     * prefs stays null until this runs, so init must come before any read or write.
     */
    public static void init(Context ctx) {
        context = ctx;
        prefs = new Prefs(ctx.getSharedPreferences("brinonor_lib", Context.MODE_PRIVATE));
    }

    /**
     * Small wrapper over the app's SharedPreferences.
     */
    public static class Prefs {
        private final SharedPreferences preferences;

        Prefs(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void putString(String key, String value) {
            // apply updates the in-memory values at once and writes to disk in the background; a
            // null value removes the key.
            preferences.edit().putString(key, value).apply();
        }

        public String getString(String key) {
            // Returns null, not an empty string, for a key that was never set or was removed.
            return preferences.getString(key, null);
        }
    }
}
