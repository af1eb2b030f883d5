/*
 * Makes the status bar transparent and lets an activity draw beneath it.
 */
package com.kx.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Lays the activity out under a transparent status bar. darkText asks for dark status bar
     * icons, for light backgrounds.
     */
    public static void setTransparent(Activity activity, boolean darkText) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and bar-background drawing enabled, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN places content under the bar, and LAYOUT_STABLE keeps the insets
        // fixed. Setting these flags replaces any flags set earlier.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
