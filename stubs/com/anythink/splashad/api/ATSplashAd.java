// Stand-in for the AnyThink ad service SDK (no network): a splash that shows a plain text made
// from its unit id in the container, ticks each second for 3 s, then is dismissed. Callbacks come
// on the main thread.
package com.anythink.splashad.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    private static final long SHOW_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup container;
    private TextView view;

    public ATSplashAd(Activity activity, ViewGroup container, String unitId, final ATSplashAdListener listener) {
        this.container = container;
        if (TextUtils.isEmpty(unitId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAdError(new AdError("no_unit_id", "splash unit id is empty"));
                }
            });
            return;
        }
        view = new TextView(activity);
        view.setText("开屏广告 " + unitId);
        view.setGravity(Gravity.CENTER);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final ATAdInfo info = new ATAdInfo(unitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
                listener.onAdShow(info);
            }
        });
        for (long t = 0; t < SHOW_MS; t += 1000) {
            final long left = SHOW_MS - t;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onAdTick(left);
                }
            }, t);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                listener.onAdDismiss(info);
            }
        }, SHOW_MS);
    }

    // Stops the pending callbacks and takes the splash view out (the name is the caller's).
    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
        if (view != null) {
            container.removeView(view);
        }
    }
}
