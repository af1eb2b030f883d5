/*
 * Base activity for dialogs that show a native ad held by the shared SDK instance. showNativeAD
 * takes the ad that is already loaded, attaches a listener that only logs, renders the ad into the
 * layout's atNativeAdView through NativeADViewRender and registers the renderer's click view.
 * onDestroy asks the SDK for a fresh native ad so that the next dialog finds one ready. Subclasses
 * must set a layout containing atNativeAdView before calling showNativeAD.
 */
package com.kx.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.NativeAd;
import com.kx.sdk.NativeADViewRender;
import com.kx.sdk.R;
import com.kx.sdk.SDK;

public class BaseDialogAD extends Activity {

    /**
     * Built from HonBaoOpenActivity's class name, so logs from every subclass share that tag.
     */
    public static final String TAG = HonBaoOpenActivity.class.getName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //预加载新广告
        SDK.getInstance().getAtNatives().makeAdRequest();
    }

    protected void showNativeAD() {

        // When no ad is available the method only logs, and the ad view keeps whatever the layout
        // put in it.
        final NativeAd nativeAd = SDK.getInstance().getAtNatives().getNativeAd();
        if (nativeAd != null) {

            ATNativeAdView nativeAdView = findViewById(R.id.atNativeAdView);
            // Impressions, clicks and video events are only logged; they change nothing else here.
            nativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView nativeAdView, ATAdInfo atAdInfo) {
                    Log.i(TAG, "native ad onAdImpressed:\n" + atAdInfo.toString());
                }

                @Override
                public void onAdClicked(ATNativeAdView nativeAdView, ATAdInfo atAdInfo) {

                    Log.i(TAG, "native ad onAdClicked:\n" + atAdInfo.toString());
                }

                @Override
                public void onAdVideoStart(ATNativeAdView nativeAdView) {
                    Log.i(TAG, "native ad onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView nativeAdView) {
                    Log.i(TAG, "native ad onAdVideoEnd");

                }

                @Override
                public void onAdVideoProgress(ATNativeAdView nativeAdView, int progress) {
                    Log.i(TAG, "native ad onAdVideoProgress:" + progress);

                }
            });

            final NativeADViewRender nativeADViewRender = new NativeADViewRender(BaseDialogAD.this);
            // Rendering comes first so the renderer has built its views; prepare then uses the
            // renderer's click view so that taps on it reach the ad.
            nativeAd.renderAdView(nativeAdView, nativeADViewRender);
            nativeAd.prepare(nativeAdView, nativeADViewRender.getClickView(), null);
        } else {
            Log.i(TAG, "no native ad!");
        }
    }

}
