/*
 * Wraps the WeChat Open SDK calls the app uses: authorization login, server-side checking of the
 * returned code, opening a mini program, and sharing an image to a chat. A single lazily created
 * instance holds the IWXAPI and the context. initSDK must run first, because every request method
 * uses api and loginVerify uses the URL that initSDK builds. login only sends the authorization
 * request and stores the callback; loginVerify then takes the returned code, queries the server on
 * a background thread and reports the openid, avatar URL and nickname to that stored callback.
 */
package com.kx.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kx.androidsdk.BaseSdk;
import com.kx.androidsdk.HttpUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class WeChatSDK {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;
    private Context mContext;

    private static final int THUMB_SIZE = 150;

    private static WeChatSDK instance;

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static WeChatSDK getInstance() {
        if (instance == null) {
            instance = new WeChatSDK();
        }
        return instance;
    }


    /**
     * Stored by login and read by loginVerify's worker thread, so login must be called before
     * loginVerify.
     */
    private LoginCallback loginCallback;

    private WeChatSDK() {
    }

    public void initSDK(Context context) {
        mContext = context;
        api = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, true);//获得IWXAPI
        api.registerApp(WX_APP_ID);//把appid注册到微信
        // Registers the app id with WeChat again whenever a broadcast with this action arrives.
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(WX_APP_ID);
            }
        }, new IntentFilter("ACTION_REFRESH_WXAPP"));

        // Built from BaseSdk.sdkserver when initSDK runs, so that value must already be set by
        // then.
        loginVerifyURL = BaseSdk.sdkserver + "/wxuserinfo/weixin";
    }


    public void login(LoginCallback cb) {
        loginCallback = cb;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current milliseconds plus a fixed suffix, so each authorization request carries a
        // different state value.
        req.state = System.currentTimeMillis() + "kxfarm";
        api.sendReq(req);
    }


    private String loginVerifyURL;

    /**
     * Runs on a new thread, so the callback is invoked off the main thread. The request is a GET
     * to the verify URL with the signed parameters appended as a query, using a timeout value of
     * 60.
     */
    public void loginVerify(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("appid", WX_APP_ID);
                param.put("code", code);
                // The signature is computed before sign is put into the map, so it covers only
                // appid and code.
                param.put("sign", BaseSdk.getMD5_ASC(param));

                String postData = BaseSdk.paramBuilder(param);
                try {
                    String loginResponse = HttpUtil.getUrl(loginVerifyURL + postData, 60, false, null);
                    Log.i("TAG", "=========loginret:" + loginResponse);
                    JSONObject loginJson = JSON.parseObject(loginResponse);
                    JSONObject loginData = loginJson.getJSONObject("data");

                    // Only a status of "ok" counts as success. Any other status gives three empty
                    // strings, and so does any exception such as bad JSON, a missing data object
                    // or a network error.
                    String status = loginJson.getString("status");
                    if ("ok".equals(status)) {
                        // openid is read from the top level of the response, while the avatar and
                        // nickname come from its data object.
                        String openid = loginJson.getString("openid");
                        // Null fields become empty strings, so the callback never receives null
                        // for the avatar or nickname.
                        String headimgurl = (headimgurl = loginData.getString("headimgurl")) == null ? "" : headimgurl;
                        String nickname = (nickname = loginData.getString("nickname")) == null ? "" : nickname;
                        loginCallback.onResult(openid, headimgurl, nickname);
                    } else {
                        loginCallback.onResult("", "", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // an empty openId tells the caller that the login failed
                    loginCallback.onResult("", "", "");
                }
            }
        }).start();
    }



    public void drawMoney() {

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req(); // 拉起小程序
        req.userName = "MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
        // The mini program page receives this app's id as a query parameter.
        req.path = "pages/game1000" + "?appid=" + WX_APP_ID;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public void shareImage(Bitmap bmp) {
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is scaled to 150x150 with filtering, so the aspect ratio is not kept.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        // The caller's bitmap is recycled here, so the caller must not use it after shareImage.
        bmp.recycle();
        // Passing true makes bmpToByteArray recycle the thumbnail after compressing it.
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    private String buildTransaction(final String type) {
        // Gives "img" followed by the current milliseconds, or just the milliseconds when type is
        // null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value does not change the output; the bitmap is recycled
        // only after it has been compressed.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the result is already complete
            // before the close.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Receives loginVerify's outcome on its worker thread, not on the main thread.
     */
    public interface LoginCallback {
        void onResult(String openid, String headimgurl, String nickname);
    }
}
