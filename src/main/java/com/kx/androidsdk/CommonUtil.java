/*
 * Reads the application's own manifest meta-data on behalf of the SDK.
 */
package com.kx.androidsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CommonUtil {

    /**
     * The manifest meta-data value for key as text, or null when it is not set. Numeric values
     * (which Android stores as numbers) are returned as their text.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all, hence this check
            // before the lookup.
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            // String.valueOf gives the text of whatever type Android stored, so an Integer 5
            // becomes 5 and a Boolean becomes true.
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
