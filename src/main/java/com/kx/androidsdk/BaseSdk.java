/*
 * Holds the game's Activity and listener, routes messages back to the game, and offers signing,
 * query-building and scaling helpers. createInstance must run before anything that uses activity,
 * such as event tracking, meta-data lookups and adaptationNum. onCreate also records the Activity
 * in the static _context and reads sdkserver from the manifest. The many empty methods are hooks
 * with no body at this level.
 */
package com.kx.androidsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the SDK facade: the game's Activity and listener, the message path back to the game,
 * and the helpers the SDK and the reward screens share. The ad and redirect methods are
 * overridden by SDK; here they do nothing.
 */
public class BaseSdk {
    public static final String TAG = "KXSDK";

    // The game's Activity; the reward screens start from it.
    public static Activity _context;
    // Base URL of the SDK server, from the manifest meta-data "sdkserver".
    public static String sdkserver;

    public Activity activity;
    public SdkNotificationListener listener;
    // Name of the redirect SDK ("WeChat"), "" when there is none.
    public String redirectSDK = "";

    /**
     * Only stores the listener; activity stays null until createInstance runs.
     */
    public BaseSdk(SdkNotificationListener sdkNotificationListener) {
        listener = sdkNotificationListener;
    }

    /**
     * Both createInstance and onCreate write the static _context, so it always names the Activity
     * passed most recently to either one.
     */
    public void createInstance(Activity act, SdkNotificationListener sdkNotificationListener) {
        activity = act;
        _context = act;
        listener = sdkNotificationListener;
    }

    public void onCreate(Activity act) {
        _context = act;
        // Null when the manifest has no sdkserver entry.
        sdkserver = CommonUtil.getMetaData(act, "sdkserver");
    }

    public void onPause() {
    }

    public void onResume() {
    }

    // The keys and channel id are read by SDK.onCreate itself; nothing is kept here.
    public void initWithKeyAndChannelId() {
    }

    public void initSdk(JSONObject jsonObject) {
    }

    public void login(String channelId) {
    }

    public void cgGameInfo(String gameInfo) {
    }

    public void openWindow(String channelId) {
    }

    public void receiveC2f(JSONObject jsonObject) {
    }

    public void handleExchangeCash(String key, int value) {
    }

    public void loadRewardedVideoAd(JSONObject jsonObject) {
    }

    public void showRewardVideoAd(JSONObject jsonObject) {
    }

    public void showRewardVideoAdListener(SdkNotificationListener sdkNotificationListener) {
    }

    public void showNativeAd(Context context, FrameLayout nativeAdContainer) {
    }

    // 发送消息给游戏，消息名放在 "name" 里
    public void sendMessage(String name, Bundle bundle) {
        // The caller's bundle is changed in place and handed on synchronously, so the listener
        // runs on the calling thread before this method returns.
        bundle.putString("name", name);
        listener.handleMessage(bundle);
    }

    public void trackCustomKVEvent(String eventId, String label) {
        TCAgent.onEvent(activity, eventId, label);
    }

    // The manifest meta-data value for params' "key".
    public String getCustomProperty(JSONObject params) {
        return CommonUtil.getMetaData(activity, params.getString("key"));
    }

    // Game sizes are designed for a 720 px wide screen; scales to the activity's display width.
    public int adaptationNum(int num) {
        // The product is computed in int before the float division, and the cast truncates. num
        // 100 on a 1080 px wide display gives 100 * 1080 / 720 = 150. num 7 gives 7560 / 720 =
        // 10.5, which truncates to 10.
        return (int) (num * activity.getResources().getDisplayMetrics().widthPixels / 720f);
    }

    /**
     * Lowercase MD5 hex of "k1=v1&k2=v2..." (raw values, UTF-8) over every entry, keys in
     * ascending order. For example {code=c, appid=a} signs "appid=a&code=c".
     */
    public static String getMD5_ASC(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String natural order, which is case-sensitive, so uppercase keys
        // sort before lowercase ones. Values are neither encoded nor skipped, so a null value is
        // written as the text null.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask gives a value from 0 to 255, so each byte becomes exactly two hex
                // digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // The URL-encoded (UTF-8) query "?a=1&b=2", or "" for no parameters.
    public static String paramBuilder(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Iteration follows HashMap order, so the order of parameters in the query is not
            // fixed. URLEncoder turns a space into +.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sb.length() == 0 ? "?" : "&");
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
