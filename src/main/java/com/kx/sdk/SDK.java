/*
 * Wraps an ad mediation SDK for a game host and also opens several in-app coin and cash
 * activities. onCreate starts the ad, analytics and image libraries from manifest meta-data.
 * initSdk then builds the reward video map, sets atSdkInited, preloads native, rewarded and
 * interstitial ads, and reports "initsdk" through login. Each show call stores a callback name in
 * callbackFun, and the ...Listener variants also store a one-shot videolistener. Ad callbacks
 * later turn the outcome into a JSON string whose ret is 0 for success, 1 for not earned or not
 * initialized, and -1 for not loaded; callJsFunction delivers it to those receivers and
 * sendMessage posts it under an event name.
 */
package com.kx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanterel.baseui.controller.RedirectSDK;
import com.kx.androidsdk.BaseSdk;
import com.kx.androidsdk.CommonUtil;
import com.kx.androidsdk.SdkNotificationListener;
import com.kx.sdk.ui.activity.BigHonBaoActivity;
import com.kx.sdk.ui.activity.CashActivity;
import com.kx.sdk.ui.activity.DuoBaoActivity;
import com.kx.sdk.ui.activity.GetPhoneActivity;
import com.kx.sdk.ui.activity.HonBaoActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constructor call replaces the static instance, so the most recently built SDK is the one
 * getInstance returns.
 */
public class SDK extends BaseSdk {
    /**
     * Callback name for the current show; each show method sets it, and callJsFunction clears it
     * to empty once the listener has been called.
     */
    protected String callbackFun = "";
    /**
     * Reward video ads keyed by the rewardedId meta-data value; the map is created in initSdk, so
     * it is null before that and the atSdkInited checks guard every access.
     */
    protected HashMap<String, ATRewardVideoAd> mRewardVideoAds;
    /**
     * Set near the end of initSdk; until then loadRewardedVideoAd returns at once and
     * showRewardVideoAd reports "no init".
     */
    protected boolean atSdkInited = false;
    private String tag = "anythink";

    /**
     * True once showbanner has created and attached a banner; onBannerClose clears it, so the next
     * showbanner builds a fresh view.
     */
    private boolean mBannerViewShow = false;
    /**
     * Set by onInterstitialAdVideoEnd and reset by onInterstitialAdShow; read at close to choose
     * ret 0 or ret 1.
     */
    private boolean mInterstitialAdPlayEnd = false;
    /**
     * Set by onReward and reset at play start; read on close both to pick ret 0 or 1 and to decide
     * whether the daily video count rises.
     */
    private boolean mRewardVideoAdRewarded = false;

    private static SDK instance;

    private ATBannerView mBannerView;
    private FrameLayout frameLayout;

    private ATInterstitial mInterstitialAd;
    private ATNative atNatives = null;
    private ATNativeAdView anyThinkNativeAdView;

    private int adViewLeft = 0;
    private int adViewTop = 0;
    /**
     * Native ad size after adaptationNum, kept from the last loadNativeAd params and passed to the
     * native loader as local extras.
     */
    private int adViewWidth = 0;
    private int adViewHeight = 0;

    /**
     * One-shot receiver set by showRewardVideoAdListener and showAInterstitialListener;
     * callJsFunction clears it after its first delivery.
     */
    private SdkNotificationListener videolistener = null;


    public SDK(SdkNotificationListener sdkNotificationListener) {
        super(sdkNotificationListener);
        instance = this;
    }

    /**
     * Lazily builds a fallback instance whose listener ignores every message, so callers get a
     * non-null object even when the host has not constructed one.
     */
    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK(new SdkNotificationListener() {
                @Override
                public void handleMessage(Bundle bundle) {

                }

                @Override
                public void callExternalInterface(String callbackFun, String value) {

                }
            });
        }
        return instance;
    }

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);

        initWithKeyAndChannelId();


        // Network logging is switched off and the integration check runs on the application
        // context before init; the app id and key come from the toponappid and toponappkey
        // meta-data entries.
        ATSDK.setNetworkLogDebug(false);
        ATSDK.integrationChecking(act.getApplicationContext());
        ATSDK.init(act, CommonUtil.getMetaData(act, "toponappid"), CommonUtil.getMetaData(act, "toponappkey"));

        String tdKey = CommonUtil.getMetaData(act, "ttappid");
        CommonUtil.getMetaData(act, "ttappname");
        String channelId = CommonUtil.getMetaData(act, "channelId");

        // Analytics starts only when ttappid is present, non-empty and not the literal text
        // "null"; channelId is passed as read, even if it is null.
        if (tdKey != null && !"null".equals(tdKey) && !"".equals(tdKey))
            TCAgent.init(act.getApplicationContext(), tdKey, channelId);


        // Fresco must be initialized before any Drawee view is inflated, so it runs here during
        // onCreate.
        Fresco.initialize(act);

        CONSTANTVALUE.initValue(act);
    }

    // 回调结果给视频监听器和JS回调函数
    private void callJsFunction(final String args) {
        Log.i("sdk", args);
        // The one-shot listener is called on the UI thread and then dropped, so a later ad result
        // does not reach the caller of an earlier show.
        if (videolistener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videolistener.callExternalInterface(callbackFun, args);
                    videolistener = null;
                }
            });
        }
        // This copy only decides whether to dispatch; the runnable reads the field again when it
        // runs and then clears it, so a later callJsFunction without a new show call skips this
        // branch.
        String callbackFun = this.callbackFun;
        if (callbackFun != null && !"".equals(callbackFun)) {
            // listener.callExternalInterface always runs on the UI thread; the extra thread only
            // posts the runnable there.
            new Thread() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.callExternalInterface(SDK.this.callbackFun, args);
                            SDK.this.callbackFun = "";
                        }
                    });
                }
            }.start();
        }
    }

    @Override
    public void initSdk(JSONObject jsonObject) {
        super.initSdk(jsonObject);

        // With a non-empty redirectSDK value, the redirect helper is initialized with the
        // ServerURL, ADURL and ShareURL fields of the same JSON, and login later routes through
        // it.
        if (jsonObject != null) {
            final String redirectSdkName = jsonObject.getString("redirectSDK");
            // The empty-string test comes first but tolerates null, since "".equals(null) is
            // false.
            if (!"".equals(redirectSdkName) && redirectSdkName != null) {
                redirectSDK = redirectSdkName;

                // 跳转SDK初始化
                RedirectSDK.getInstance().init(this, jsonObject.getString("ServerURL"), jsonObject.getString("ADURL"), jsonObject.getString("ShareURL"));
            }
        }


        // 激励视频初始化
        mRewardVideoAds = new HashMap<String, ATRewardVideoAd>();

        // The map is replaced on each initSdk call, dropping ad objects created earlier; the flag
        // must be set before the loaders below because loadRewardedVideoAd returns early without
        // it.
        atSdkInited = true;
        // jsonObject, which may be null, is passed to every loader; only loadNativeAd reads it,
        // and only to size the native ad.
        loadNativeAd(jsonObject);
        loadRewardedVideoAd(jsonObject);
        loadAInterstitial(jsonObject);

        // Login with an empty channel id is what finally sends the initsdk message.
        login("");
    }

    /**
     * 调用底层登录接口
     */
    @Override
    public void login(String channelId) {
        super.login(channelId);
        // The redirectSDK value decides whether initsdk carries the config returned by the
        // redirect helper or an empty message.
        if (!"".equals(redirectSDK)) {
            RedirectSDK.getInstance().login(new RedirectSDK.LoginCallback() {
                @Override
                public void onResult(String jsoncfg) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("result", true);
                    // Every double quote in the config is escaped, so {"a":1} is sent as
                    // {\"a\":1}.
                    bundle.putString("message", jsoncfg.replaceAll("\"", "\\\\\""));

                    sendMessage("initsdk", bundle);
                }
            });
        } else {
            // Without a redirect SDK, initsdk is still reported as successful, with an empty
            // message.
            Bundle bundle = new Bundle();
            bundle.putBoolean("result", true);
            bundle.putString("message", "");
            sendMessage("initsdk", bundle);
        }


    }

    /**
     * 底层商城信息上报接口
     */
    @Override
    public void cgGameInfo(final String gameInfo) {
        // Game info is forwarded only when a redirect SDK was configured in initSdk; otherwise it
        // is dropped.
        if (!"".equals(redirectSDK)) {
            RedirectSDK.getInstance().cgGameInfo(gameInfo);
        }
    }

    /**
     * 打开无限window
     *
     * @param channelId
     */
    @Override
    public void openWindow(final String channelId) {
        // Unlike cgGameInfo, this forwards without checking redirectSDK.
        RedirectSDK.getInstance().openWindow(channelId);
    }


    /**
     * 接收c2f打包机参数
     *
     * @param jsonObject
     */
    @Override
    public void receiveC2f(JSONObject jsonObject) {
        // 游戏盒子参数
        RedirectSDK.getInstance().initGameSheet(jsonObject);

    }


    @Override
    public void handleExchangeCash(String key, int value) {
        // The value is stored as an int under the caller's key; for example, key "cash" and 50
        // send an ExchangeCash bundle holding cash=50.
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        sendMessage("ExchangeCash", bundle);
    }

    /*************
     * 激励广告
     *****************/
    //初始广告监听
    protected ATRewardVideoAd createRewardVideoAd(String unitId) {
        // One ad object per unit id; the listener closes over mRewardVideoAd so the close callback
        // can reload the same instance.
        final ATRewardVideoAd mRewardVideoAd = new ATRewardVideoAd(activity, unitId);
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(tag, "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                Log.i(tag, "onRewardedVideoAdFailed");
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                Log.i(tag, "onRewardedVideoAdPlayStart");
                // Reset on every play so that an earlier reward does not count for this one.
                mRewardVideoAdRewarded = false;
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                Log.i(tag, "onRewardedVideoAdPlayEnd");

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {

                Log.i(tag, "onRewardedVideoAdPlayFailed");
                // A playback failure is reported as ret 1 both through callJsFunction and as a
                // RewardVideoAd message, and no reload is started here.
                callJsFunction("{\"ret\":1,\"msg\":\"" + "onRewardedVideoAdPlayFailed" + "\"}");

                Bundle bundle = new Bundle();
                bundle.putString("result", "{\"ret\":1,\"msg\":\"" + "onRewardedVideoAdPlayFailed" + "\"}");
                sendMessage("RewardVideoAd", bundle);
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.i(tag, "onRewardedVideoAdClosed");
                // The daily video count rises only when a redirect SDK is set and the reward was
                // earned during this play.
                if (!"".equals(redirectSDK) && mRewardVideoAdRewarded) {
                    RedirectSDK.getInstance().increaseTodayADVideoCnt();
                }

                // A close is reported as success (ret 0) only if onReward fired since the play
                // started; a video closed before that gives ret 1.
                String result = mRewardVideoAdRewarded ? "{\"ret\":0,\"msg\":\"OK\"}" : "{\"ret\":1,\"msg\":\"OK\"}";
                callJsFunction(result);

                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                sendMessage("RewardVideoAd", bundle);


                // Reloads after close so the next show can find a ready ad, unless the SDK already
                // holds one.
                if (!mRewardVideoAd.isAdReady()) {
                    mRewardVideoAd.load();
                }

            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                Log.i(tag, "onRewardedVideoAdPlayClicked");
            }

            @Override
            public void onReward(ATAdInfo entity) {
                Log.i(tag, "onReward");
                mRewardVideoAdRewarded = true;
            }
        });
        return mRewardVideoAd;
    }

    /**
     * 加载视频广告
     */
    @Override
    public void loadRewardedVideoAd(JSONObject jsonObject) {
        // Returns before initSdk has created the map, which would otherwise be null.
        if (!atSdkInited) {
            return;
        }

        // The unit id comes from manifest meta-data, so every call looks up and stores under the
        // same key.
        String rewardedId = CommonUtil.getMetaData(activity, "rewardedId");
        ATRewardVideoAd mRewardVideoAd = mRewardVideoAds.get(rewardedId);
        if (mRewardVideoAd == null) {
            mRewardVideoAd = createRewardVideoAd(rewardedId);
            mRewardVideoAds.put(rewardedId, mRewardVideoAd);
        }

        // A load is requested only when no ad is ready, leaving a ready ad in place.
        if (!mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.load();
        }
    }

    @Override
    public void showRewardVideoAdListener(SdkNotificationListener sdkNotificationListener) {
        // The listener and the isPlayingAd flag are set before showRewardVideoAd runs, because the
        // result reaches the listener through callJsFunction; the null argument makes the callback
        // name RewardVideoAd.
        this.videolistener = sdkNotificationListener;
        CONSTANTVALUE.isPlayingAd = true;
        showRewardVideoAd(null);
    }

    @Override
    public void showRewardVideoAd(JSONObject jsonObject) {
        if (jsonObject != null) {
            callbackFun = jsonObject.getString("callback");
        } else {
            callbackFun = "RewardVideoAd";
        }

        // Test mode skips the ad and reports ret 0 after 200 ms through callJsFunction only, with
        // no RewardVideoAd message; new Handler() binds to the calling thread's Looper, so this
        // must run on a thread that has one.
        if (CONSTANTVALUE.isTest) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callJsFunction("{\"ret\":0,\"msg\":\"OK\"}");
                }
            }, 200);
            return;
        }
        // Before initSdk, only a RewardVideoAd message with ret 1 is sent, and callbackFun keeps
        // the name set above.
        if (!atSdkInited) {
            Bundle bundle = new Bundle();
            bundle.putString("result", "{\"ret\":1,\"msg\":\"no init\"}");
            sendMessage("RewardVideoAd", bundle);
            return;
        }
        trackCustomKVEvent("showRewardVideoAd", "");

        String rewardedId = CommonUtil.getMetaData(activity, "rewardedId");
        ATRewardVideoAd mRewardVideoAd = mRewardVideoAds.get(rewardedId);

        if (mRewardVideoAd != null) {
            // When an ad is ready, the result arrives later through the listener callbacks;
            // otherwise a load is started and ret -1 is reported at once, both through
            // callJsFunction and as a message.
            if (mRewardVideoAd.isAdReady()) {
                mRewardVideoAd.show(activity);
            } else {
                mRewardVideoAd.load();
                callJsFunction("{\"ret\":-1,\"msg\":\"no load\"}");
                Bundle bundle = new Bundle();
                bundle.putString("result", "{\"ret\":-1,\"msg\":\"no load\"}");
                sendMessage("RewardVideoAd", bundle);

            }
        } else {
            // No ad object for the unit id gives ret 1 "no init", sent only as a message.
            Bundle bundle = new Bundle();
            bundle.putString("result", "{\"ret\":1,\"msg\":\"no init\"}");
            sendMessage("RewardVideoAd", bundle);
        }


    }

    /*************
     * 插页广告
     *****************/

    /**
     * 加载插页广告
     */
    public void loadAInterstitial(JSONObject jsonObject) {

        // The interstitial and its listener are built once and reused; later calls only request a
        // load when no ad is ready.
        if (mInterstitialAd == null) {
            String interstitialId = CommonUtil.getMetaData(activity, "AInterstitialId");
            mInterstitialAd = new ATInterstitial(activity, interstitialId);
            mInterstitialAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    Log.i(tag, "onInterstitialAdLoaded");

                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    Log.i(tag, "onInterstitialAdLoadFail");
                    Log.i(tag, adError.printStackTrace());

                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {
                    Log.i(tag, "onInterstitialAdClicked");
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                    Log.i(tag, "onInterstitialAdShow");
                    // Reset on each show so a video end from an earlier ad does not count for this
                    // one.
                    mInterstitialAdPlayEnd = false;
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                    Log.i(tag, "onInterstitialAdClose");
                    // ret 0 means the video reached its end before close and ret 1 means it did
                    // not; the same result goes to callJsFunction and to the ShowAInterstitial
                    // message.
                    if (mInterstitialAdPlayEnd) {
                        callJsFunction("{\"ret\":0,\"msg\":\"OK\"}");
                    } else {
                        callJsFunction("{\"ret\":1,\"msg\":\"OK\"}");
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("result", mInterstitialAdPlayEnd ? "{\"ret\":0,\"msg\":\"OK\"}" : "{\"ret\":1,\"msg\":\"OK\"}");
                    sendMessage("ShowAInterstitial", bundle);

                    // Reloads right after close so the next showAInterstitial can find a ready ad.
                    mInterstitialAd.load();
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo entity) {
                    Log.i(tag, "onInterstitialAdVideoStart");
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                    Log.i(tag, "onInterstitialAdVideoEnd");
                    mInterstitialAdPlayEnd = true;
                }

                @Override
                public void onInterstitialAdVideoError(AdError errorCode) {
                    Log.i(tag, "onInterstitialAdVideoError");
                }
            });
        }

        if (!mInterstitialAd.isAdReady()) {
            mInterstitialAd.load();
        }
    }

    public void showAInterstitialListener(SdkNotificationListener sdkNotificationListener) {
        // Same routing as showRewardVideoAdListener, with AInterstitial as the callback name.
        this.videolistener = sdkNotificationListener;
        CONSTANTVALUE.isPlayingAd = true;
        showAInterstitial(null);
    }

    public void showAInterstitial(JSONObject jsonObject) {

        trackCustomKVEvent("showAInterstitial", "");
        if (jsonObject != null) {
            callbackFun = jsonObject.getString("callback");
        } else {
            callbackFun = "AInterstitial";
        }


        // In test mode no ad is shown and ret 1 is reported after 200 ms through callJsFunction.
        if (CONSTANTVALUE.isTest) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callJsFunction("{\"ret\":1,\"msg\":\"no init\"}");
                }
            }, 200);
            return;
        }

        // mInterstitialAd is created by loadAInterstitial, which initSdk calls, so initSdk must
        // have run before this method.
        if (mInterstitialAd.isAdReady()) {
            mInterstitialAd.show(activity);
        } else {
            mInterstitialAd.load();
            // When no ad is ready, a load starts, the user sees a short toast and the caller gets
            // ret -1; no ShowAInterstitial message is sent in this case.
            Toast.makeText(activity, "广告未加载完成，请稍后再试。", Toast.LENGTH_SHORT).show();
            callJsFunction("{\"ret\":-1,\"msg\":\"no init\"}");
        }

    }

    /*************
     * banner广告
     *****************/
    // 设置frameLayout
    public void setFrameLayout(FrameLayout frame) {
        // The container that showbanner and showNativeAd(JSONObject) add their views to; it must
        // be set before either is called.
        frameLayout = frame;
    }

    /**
     * 显示BannerView
     */
    public void showbanner() {
        if (CONSTANTVALUE.isTest) {
            return;
        }
        // A banner is created only once; while mBannerViewShow is true, later calls only reload
        // the existing view.
        if (!mBannerViewShow) {
            String bannerId = CommonUtil.getMetaData(activity, "bannerId");
            mBannerView = new ATBannerView(activity);

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            // Height keeps a 6.4:1 ratio to the full screen width; for example, 1080 px wide gives
            // 1080 / 6.4 = 168.75, truncated to 168 px.
            int height = (int) (width / 6.4f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // BOTTOM gravity pins the banner to the bottom edge of frameLayout.
            params.gravity = Gravity.BOTTOM;
            frameLayout.addView(mBannerView, params);

            mBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    Log.i("BannerAdActivity", "onBannerLoaded");
                }

                @Override
                public void onBannerFailed(AdError errorCode) {
                    Log.i("BannerAdActivity", "onBannerFailed：" + errorCode.printStackTrace());
                }

                @Override
                public void onBannerClicked(ATAdInfo entity) {
                    Log.i("BannerAdActivity", "onBannerClicked:" + entity.toString());

                }

                @Override
                public void onBannerShow(ATAdInfo entity) {
                    Log.i("BannerAdActivity", "onBannerShow:" + entity.toString());
                }

                @Override
                public void onBannerClose(ATAdInfo entity) {
                    Log.i("BannerAdActivity", "onBannerClose:" + entity.toString());

                    // Closing detaches and drops the view, and clearing the flag makes the next
                    // showbanner build a new one.
                    mBannerViewShow = false;
                    if (mBannerView != null && mBannerView.getParent() != null) {
                        ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                        mBannerView = null;
                    }
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo entity) {
                    Log.i("BannerAdActivity", "onBannerAutoRefreshed:" + entity.toString());
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    Log.i("BannerAdActivity", "onBannerAutoRefreshFail");
                }
            });

            // The listener is attached before loadAd, so load callbacks reach it.
            mBannerView.setUnitId(bannerId);
            mBannerView.loadAd();
            mBannerViewShow = true;
        } else {
            mBannerView.loadAd();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /*************
     * 原生广告
     *****************/

    /**
     * 初始化原生广告
     *
     * @param params
     */
    public void initNativeAd(JSONObject params) {
        // Creates the native loader once for the ATNativeId unit; its network callbacks only log.
        String nativeId = CommonUtil.getMetaData(activity, "ATNativeId");
        if (atNatives == null) {
            atNatives = new ATNative(activity, nativeId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    Log.i(SDK.TAG, "onNativeAdLoaded");

                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    Log.i(SDK.TAG, "onNativeAdLoadFail:" + adError.printStackTrace());

                }
            });
        }

    }


    //加载原生广告
    public void loadNativeAd(JSONObject params) {
        // Creates the loader if needed, then requests an ad; when params are given, their width
        // and height pass through adaptationNum and are sent as key_width and key_height.
        if (atNatives == null) {
            initNativeAd(params);
        }
        if (atNatives != null) {
            if (params != null) {
                adViewWidth = adaptationNum(params.getIntValue("width"));
                adViewHeight = adaptationNum(params.getIntValue("height"));

                Map<String, Object> localExtras = new HashMap<>();
                localExtras.put("key_width", adViewWidth);
                localExtras.put("key_height", adViewHeight);
                // The local extras are set before makeAdRequest so this request carries the size.
                atNatives.setLocalExtra(localExtras);
            }

            atNatives.makeAdRequest();
        }
    }


    /**
     * Builds the loader and starts a request on first use, so callers receive a loader rather than
     * null.
     */
    public ATNative getAtNatives() {
        if (atNatives == null) {
            loadNativeAd(null);
        }

        return atNatives;
    }


    //显示原生广告
    public void showNativeAd(JSONObject params) {
        if (CONSTANTVALUE.isTest) return;
        if (atNatives == null) return;

        // A view still attached from an earlier show is removed first, so repeated shows replace
        // the native view instead of stacking it.
        if (anyThinkNativeAdView != null && anyThinkNativeAdView.getParent() != null) {
            frameLayout.removeView(anyThinkNativeAdView);
        }


        // 渲染原生广告
        NativeAd nativeAd = atNatives.getNativeAd();
        // A null ad means none is cached yet; the else branch starts a new request so a later call
        // has one to show.
        if (nativeAd != null) {
            anyThinkNativeAdView = new ATNativeAdView(activity);
            nativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Log.i(SDK.TAG, "native ad onAdImpressed:\n" + atAdInfo.toString());
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Log.i(SDK.TAG, "native ad onAdClicked:\n" + atAdInfo.toString());
                }

                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                    Log.i(SDK.TAG, "native ad onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                    Log.i(SDK.TAG, "native ad onAdVideoEnd");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                    Log.i(SDK.TAG, "native ad onAdVideoProgress:" + progress);
                }
            });

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            Log.i(TAG, String.valueOf(dm));
            // The renderer builds the ad's views, and prepare then registers the renderer's click
            // view so taps are passed to the ad SDK.
            NativeADViewRender simpleNativeAdRender = new NativeADViewRender(activity);
            // 用自渲染器渲染原生广告view
            nativeAd.renderAdView(anyThinkNativeAdView, simpleNativeAdRender);


            // 如果需要点击事件，需要将view 注册给SDK
            nativeAd.prepare(anyThinkNativeAdView, simpleNativeAdRender.getClickView(), null);

            // Size and position come from the params width, height, x and y, each through
            // adaptationNum, with x and y applied as left and top margins inside frameLayout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adaptationNum(params.getIntValue("width")), adaptationNum(params.getIntValue("height")));
            layoutParams.leftMargin = adaptationNum(params.getIntValue("x"));
            layoutParams.topMargin = adaptationNum(params.getIntValue("y"));

            frameLayout.addView(anyThinkNativeAdView, layoutParams);


        } else {
            atNatives.makeAdRequest();
        }

    }


    //关闭原生广告
    public void closeNativeAd(JSONObject params) {
        // Only an attached view is removed; the native loader is kept for later shows.
        if (anyThinkNativeAdView != null && anyThinkNativeAdView.getParent() != null) {
            frameLayout.removeView(anyThinkNativeAdView);
            anyThinkNativeAdView = null;
        }
    }


    @Override
    public void showNativeAd(Context context, FrameLayout nativeAdContainer) {
        // This variant adds the view to the caller's container with default layout and requests
        // the next ad right after using the current one; with no ad ready it does nothing, unlike
        // the JSON variant, which starts a request.
        if (CONSTANTVALUE.isTest) return;
        if (atNatives == null) return;

        NativeAd nativeAd = atNatives.getNativeAd();

        if (nativeAd != null) {

            //自渲染
            NativeADViewRender simpleNativeAdRender = new NativeADViewRender(context);
            ATNativeAdView aTNativeAdView = new ATNativeAdView(context);

            nativeAd.renderAdView(aTNativeAdView, simpleNativeAdRender);
            nativeAd.prepare(aTNativeAdView, simpleNativeAdRender.getClickView(), null);
            nativeAdContainer.addView(aTNativeAdView);

            atNatives.makeAdRequest();
        }
    }



    //显示当前红包余额
    public void getRedEnvelopesNum() {
        // The money string is placed unquoted as msg, so it must be valid JSON on its own; for
        // example, 1.5 gives {"ret":1,"msg":1.5}.
        String curNum = CONSTANTVALUE.goldToMoney(CONSTANTVALUE.getGoldCoin());

        Bundle bundle = new Bundle();
        bundle.putString("result", "{\"ret\":1,\"msg\":" + curNum + "}");
        sendMessage("ShowRedEnvelopes", bundle);
    }

    /**
     * 飞红包
     */
    public void flyRedEnvelopes() {

        // Only starts the screen from the stored activity; no message is sent from here.
        Intent intent = new Intent();
        intent.setClass(activity, HonBaoActivity.class);
        activity.startActivity(intent);
    }

    //飞红包回调函数
    public void flyRedEnvelopesCallFunc(int gold) {
        Bundle bundle = new Bundle();
        // For example, 3 gold coins give {"ret":0,"msg":3}.
        bundle.putString("result", "{\"ret\":" + 0 + ",\"msg\":" + gold + "}");
        sendMessage("flyRedEnvelopes", bundle);
    }


    /**
     * 提币
     */
    public void cashOutMoney() {

        // Like flyRedEnvelopes, this launcher starts its activity and returns at once.
        Intent intent = new Intent();
        intent.setClass(activity, CashActivity.class);
        activity.startActivity(intent);
    }


    /**
     * 存钱罐
     */
    public void pigRedEnvelopes() {

        Intent intent = new Intent();
        intent.setClass(activity, BigHonBaoActivity.class);
        activity.startActivity(intent);
    }


    public void getCustomParameter(JSONObject params) {
        // params must be non-null; it also receives a "value" entry, so the caller's object holds
        // the result as well as the message.
        String value = getCustomProperty(params);
        params.put("value", value);
        String key = params.getString("key");

        Bundle bundle = new Bundle();
        bundle.putString("result", "true");
        bundle.putString("customParameterKey", key);
        bundle.putString("customParameterValue", value);
        sendMessage("customParameter", bundle);
    }

    //////////////////////////////  抢金币 ////////////////////////////////////
    //点击抢金币
    public void snatchTheTreasure() {
        Intent intent = new Intent();
        intent.setClass(activity, DuoBaoActivity.class);
        activity.startActivity(intent);
    }


    /**
     * 世界捡手机
     */
    public void worldRobCellPhone() {
        Intent intent = new Intent();
        intent.setClass(activity, GetPhoneActivity.class);
        activity.startActivity(intent);
    }

    //设置世界捡手机道具
    public void setCustomItem(JSONObject params) {
        // Settings go into shared static fields; a missing num key gives 0 through getIntValue.
        CONSTANTVALUE.GAMEITEM1_NAME = params.getString("name1");
        CONSTANTVALUE.GAMEITEM1_PATH = params.getString("path1");
        CONSTANTVALUE.GAMEITEM1_NUM = params.getIntValue("num1");

        CONSTANTVALUE.GAMEITEM2_NAME = params.getString("name2");
        CONSTANTVALUE.GAMEITEM2_PATH = params.getString("path2");
        CONSTANTVALUE.GAMEITEM2_NUM = params.getIntValue("num2");
    }

    //获得世界捡手机的道具
    public void onGetNewItem(GetPhoneActivity.ITEM_TYPE item, int count) {
        // GAMEITEM2 maps to Tip and GAMEITEM1 to Refresh; any other type or a count of 0 sends
        // nothing. For example, GAMEITEM1 with 2 sends itemType Refresh and itemCount "2".
        String itemType = "";
        int itemCount = 0;
        if (item == GetPhoneActivity.ITEM_TYPE.GAMEITEM2) {
            itemType = "Tip";
            itemCount = count;

        } else if (item == GetPhoneActivity.ITEM_TYPE.GAMEITEM1) {
            itemType = "Refresh";
            itemCount = count;
        }
        if (!itemType.equals("") && itemCount != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("result", "true");
            bundle.putString("itemType", itemType);
            bundle.putString("itemCount", String.valueOf(itemCount));
            sendMessage("addGameItemCount", bundle);
        }
    }


}
