/*
 * Reads remote-desktop settings from the default shared preferences. init must run before any
 * getter, or settings is still null.
 */
package com.welnenia.afreerdp.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Remote-desktop settings, read from the default shared preferences.
 */
public class GlobalSettings {
    private static final String PREF_DISCONNECT_TIMEOUT = "disconnect_timeout";
    private static SharedPreferences settings;

    public static void init(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 屏幕关闭后断开远程连接的等待分钟数, 0 表示不断开
     */
    public static int getDisconnectTimeout() {
        // With no stored value the result is 5.
        return settings.getInt(PREF_DISCONNECT_TIMEOUT, 5);
    }
}
