/*
 * Renderer handed to the native-ad library. createView inflates the item layout, and renderAdView
 * fills it from a CustomNativeAd and records its four views. getClickView then supplies those
 * views for click registration.
 */
package com.kx.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-rendering of a native ad into R.layout.native_ad_item: title, text, icon and call to
 * action. The icon is loaded from its URL by Fresco, which SDK.onCreate initialises.
 */
public class NativeADViewRender implements ATNativeAdRenderer<CustomNativeAd> {

    private Context mContext;
    private List<View> mClickView = new ArrayList<View>();

    public NativeADViewRender(Context context) {
        mContext = context;
    }

    @Override
    public View createView(Context context, int networkFirmId) {
        // Inflated with the constructor's context and no parent. The context and network id passed
        // in are not used, and the view has no layout params until it is attached.
        return LayoutInflater.from(mContext).inflate(R.layout.native_ad_item, null);
    }

    @Override
    public void renderAdView(View view, CustomNativeAd ad) {
        TextView titleView = view.findViewById(R.id.native_ad_title);
        TextView descView = view.findViewById(R.id.native_ad_desc);
        SimpleDraweeView iconView = view.findViewById(R.id.native_ad_icon);
        TextView ctaView = view.findViewById(R.id.native_ad_cta);

        titleView.setText(ad.getTitle());
        descView.setText(ad.getDescriptionText());
        iconView.setImageURI(ad.getIconImageUrl());
        ctaView.setText(ad.getCallToActionText());

        // Cleared on each render, so the list only ever holds the views of the last ad rendered.
        // getClickView returns this same list, not a copy.
        mClickView.clear();
        mClickView.add(titleView);
        mClickView.add(descView);
        mClickView.add(iconView);
        mClickView.add(ctaView);
    }

    // 需要注册点击事件的view，交给 NativeAd.prepare
    public List<View> getClickView() {
        return mClickView;
    }
}
