package com.tordera.billing;

import android.content.Context;

/**
 * The app's own string settings (cart key, invoice type), kept in the default shared preferences.
 */
public class PreferenceManager {

    /**
     * Returns null when the key is absent.
     */
    public static String get(Context context, String key) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * A null value removes the key, so a later get returns null again.
     */
    public static boolean put(Context context, String key, String value) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
