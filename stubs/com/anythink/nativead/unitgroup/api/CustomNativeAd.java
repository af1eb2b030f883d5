// Stand-in for the AnyThink ad service SDK (no network): the content of a native ad, made from
// its unit id.
package com.anythink.nativead.unitgroup.api;

public class CustomNativeAd {
    private final String unitId;

    public CustomNativeAd(String unitId) {
        this.unitId = unitId;
    }

    public String getTitle() {
        return "广告 " + unitId;
    }

    public String getDescriptionText() {
        return "这是广告位 " + unitId + " 的广告";
    }

    // a local resource (the platform's default app icon), so showing it needs no network
    public String getIconImageUrl() {
        return "res:///" + android.R.drawable.sym_def_app_icon;
    }

    /**
     * Fixed here; real ads carry their own button text.
     */
    public String getCallToActionText() {
        return "立即查看";
    }
}
