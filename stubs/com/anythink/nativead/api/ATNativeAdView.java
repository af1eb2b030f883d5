// Stand-in for the AnyThink ad service SDK (no network): the frame a native ad is rendered into.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }

    // used when a layout declares the view
    public ATNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
