/*
 * Keeps a single int in its own preferences file. getSleepMode() returns 0 when nothing was saved,
 * and setSleepMode() writes with apply(), in the background.
 */
package com.belnolix.allpunjabiradio.utils;

import android.content.Context;

/** The sleep timer's minutes (0 is off), kept in the app's preferences. */
public class RadioSettingManager {
    private static final String PREFS = "radio_settings", SLEEP_MODE = "sleep_mode";

    public static int getSleepMode(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(SLEEP_MODE, 0);
    }

    public static void setSleepMode(Context context, int minutes) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(SLEEP_MODE, minutes).apply();
    }
}
