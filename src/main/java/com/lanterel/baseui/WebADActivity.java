/*
 * Opens the URL from the "adurl" extra in a WebView and keeps link clicks inside that WebView. On
 * the back key it reports "ok" through the static callback and then lets the default handling run.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanterel.baseui.controller.RedirectSDK;

public class WebADActivity extends Activity {

    WebView myWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webad);

        myWebView= findViewById(R.id.ad);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }
        });
        myWebView.loadUrl(getIntent().getStringExtra("adurl"));
    }

    /**
     * Static, so one callback is shared by every instance, and it must be set from outside before
     * this activity runs. It is called on each back press while it is non-null, and this class
     * never clears it.
     */
    public static RedirectSDK.ShowADWebCallback callback;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The callback is called before super.onKeyDown, so it fires even when the back key then
        // closes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(callback != null){
                callback.onResult("ok");
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
