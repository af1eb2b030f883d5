// Stand-in for the AnyThink ad service SDK (no network): keeps the settings it is given.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static final String TAG = "ATSDK";

    static String appId;
    static String appKey;
    static boolean networkLogDebug;

    /**
     * Only records and logs the ids, where the real SDK initializes itself.
     */
    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking: stand-in, no networks to check");
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }
}
