/*
 * Writes messages to the Android info log under one fixed tag.
 */
package com.lanterel.baseui.util;

import android.util.Log;

public class LogUtil {
    public final static String TAG = "TAG";
    public static void log(String des){
        Log.i(TAG,des);
    }
}
