// Stand-in for the AnyThink ad service SDK (no network): a loaded native ad; events come on the
// main thread.
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

public class NativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CustomNativeAd content;
    private final ATAdInfo info;
    private ATNativeEventListener listener;

    NativeAd(String unitId) {
        content = new CustomNativeAd(unitId);
        info = new ATAdInfo(unitId);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(final ATNativeAdView view, ATNativeAdRenderer renderer) {
        View adView = renderer.createView(view.getContext(), info.getNetworkFirmId());
        renderer.renderAdView(adView, content);
        view.removeAllViews();
        view.addView(adView);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdImpressed(view, info);
            }
        });
    }

    public void prepare(final ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClicked(view, info);
                }
            });
        }
    }
}
