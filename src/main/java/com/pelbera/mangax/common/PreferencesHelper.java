/*
 * Wraps one SharedPreferences file holding the play_times counter behind a lazily created
 * singleton. init must be called before the getters, since pref stays null until then.
 * getPlayTimes returns 1 when nothing was stored.
 */
package com.pelbera.mangax.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the interstitial pacing counter, which starts at 1.
 */
public class PreferencesHelper {
    private static final String PREF_NAME = "PreferencesHelper";
    private static final String PLAY_TIMES = "play_times";
    private static PreferencesHelper defaultInstance = null;

    private SharedPreferences pref;

    public static synchronized PreferencesHelper getInstance() {
        if (defaultInstance == null) {
            defaultInstance = new PreferencesHelper();
        }
        return defaultInstance;
    }

    public PreferencesHelper init(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return this;
    }

    public int getPlayTimes() {
        return pref.getInt(PLAY_TIMES, 1);
    }

    public void setPlayTimes(int playTimes) {
        // commit writes synchronously, so the value is on disk when the call returns.
        pref.edit().putInt(PLAY_TIMES, playTimes).commit();
    }
}
