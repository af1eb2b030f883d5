// Stand-in for the AnyThink ad service SDK (no network): a rewarded video that loads when its
// unit id is set and "plays" at once; callbacks come on the main thread.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private ATRewardVideoListener listener;
    private boolean ready = false;

    public ATRewardVideoAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (TextUtils.isEmpty(unitId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdFailed(new AdError("no_unit_id", "rewarded video unit id is empty"));
                }
            });
            return;
        }
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * The activity is ignored and nothing plays: start, end, reward and close run in one posted
     * task, where the real SDK calls them as the user watches and then closes the video.
     */
    public void show(Activity activity) {
        final ATAdInfo info = new ATAdInfo(unitId);
        if (!ready) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdPlayFailed(new AdError("not_ready", "no rewarded video loaded"), info);
                }
            });
            return;
        }
        // the loaded ad is used up by this show
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayStart(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
