// Stand-in for the AnyThink ad service SDK (no network): loads one native ad at a time when its
// unit id is set; callbacks come on the main thread.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private NativeAd nativeAd;

    public ATNative(Context context, String unitId, ATNativeNetworkListener listener) {
        this.unitId = unitId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /**
     * Always succeeds for a non-empty unit id without any request, where the real SDK asks the
     * network and may report no fill.
     */
    public void makeAdRequest() {
        if (TextUtils.isEmpty(unitId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNativeAdLoadFail(new AdError("no_unit_id", "native unit id is empty"));
                }
            });
            return;
        }
        nativeAd = new NativeAd(unitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdLoaded();
            }
        });
    }

    // Hands the loaded ad out once; null until the next request.
    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
