/*
 * Reads and writes strings in the private preferences file kx_sdk, separate from the kx_sdk_value
 * file that CONSTANTVALUE uses. apply updates memory at once and writes to disk in the background.
 */
package com.kx.androidsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static final String PREF_NAME = "kx_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
