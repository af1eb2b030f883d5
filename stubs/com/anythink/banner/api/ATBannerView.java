// Stand-in for the AnyThink ad service SDK (no network): a banner view that shows a plain text
// made from its unit id; callbacks come on the main thread.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATBannerListener listener;
    private String unitId;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Fills the view at once with a text label and reports load and show for any non-empty unit
     * id, where the real SDK requests a banner over the network.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(unitId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBannerFailed(new AdError("no_unit_id", "banner unit id is empty"));
                }
            });
            return;
        }
        removeAllViews();
        TextView content = new TextView(getContext());
        content.setText("广告 " + unitId);
        content.setGravity(Gravity.CENTER);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final ATAdInfo info = new ATAdInfo(unitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerLoaded();
                listener.onBannerShow(info);
            }
        });
    }
}
