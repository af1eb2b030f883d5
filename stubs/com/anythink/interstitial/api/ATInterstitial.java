// Stand-in for the AnyThink ad service SDK (no network): an interstitial that loads when its
// unit id is set and plays its video at once; callbacks come on the main thread.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private ATInterstitialListener listener;
    private boolean ready = false;

    public ATInterstitial(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (TextUtils.isEmpty(unitId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdLoadFail(new AdError("no_unit_id", "interstitial unit id is empty"));
                }
            });
            return;
        }
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * The activity is ignored and nothing is displayed: all four callbacks run in one posted task,
     * where the real SDK calls them as the ad is shown and later closed.
     */
    public void show(Activity activity) {
        if (!ready) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdVideoError(new AdError("not_ready", "no interstitial loaded"));
                }
            });
            return;
        }
        // the loaded ad is used up by this show
        ready = false;
        final ATAdInfo info = new ATAdInfo(unitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdVideoStart(info);
                listener.onInterstitialAdVideoEnd(info);
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
