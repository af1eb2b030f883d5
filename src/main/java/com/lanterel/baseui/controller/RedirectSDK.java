/*
 * Routes the game's login, payout, ad, sharing and window requests through one lazily created
 * singleton that sits between a host BaseSdk, the WeChat SDK, the game-server client
 * AccessGameServer and ModelController. init must run first, because every method guarded by
 * inited silently does nothing before it. Login either reuses a WeChat identity cached in
 * preferences or opens a login screen whose loginWeChat call caches the identity and logs in to
 * the game server. The server's answer is handed to execLoginCallback, which parses it into
 * ModelController and reports the game info back. Game state flows the other way through
 * cgGameInfo and updateServerData, while config sheets are sent to the matching model singletons.
 */
package com.lanterel.baseui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanterel.baseui.AvatarBackActivity;
import com.lanterel.baseui.CommonTipActivity;
import com.lanterel.baseui.EverydayBenefitActivity;
import com.lanterel.baseui.GetCashActivity;
import com.lanterel.baseui.InviteFriendActivity;
import com.lanterel.baseui.JiasujiActivity;
import com.lanterel.baseui.LoginWeChatActivity;
import com.lanterel.baseui.RankActivity;
import com.lanterel.baseui.WebADActivity;
import com.lanterel.baseui.model.CashTableModel;
import com.lanterel.baseui.model.EverydayBenefitModel;
import com.lanterel.baseui.model.JiasujiModel;
import com.lanterel.baseui.model.RankModel;
import com.lanterel.baseui.model.ShareInfoModel;
import com.lanterel.baseui.util.Constants;
import com.lanterel.baseui.util.LogUtil;
import com.lanterel.baseui.util.NetworkUtil;
import com.lanterel.baseui.util.UIUtil;
import com.kx.androidsdk.BaseSdk;
import com.kx.androidsdk.PreferenceHelper;
import com.kx.androidsdk.SdkNotificationListener;
import com.kx.sdk.WeChatSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class RedirectSDK {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static RedirectSDK instance;

    /**
     * Maps the names accepted by openWindow to the activity each one starts; a name not in this
     * map starts nothing.
     */
    private static final HashMap<String, Class> windowConfig = new HashMap<String, Class>() {{
        put("EverydayBenefit", EverydayBenefitActivity.class);
        put("GetCash", GetCashActivity.class);
        put("Jiasuji", JiasujiActivity.class);
        put("Rank", RankActivity.class);
        put("AvatarBack", AvatarBackActivity.class);
        put("InviteFriend", InviteFriendActivity.class);
    }};

    /**
     * Host SDK given to init or initTest; its redirectSDK string picks the login, payout and share
     * branches, and it receives the exchange counts. It is used without null checks, so those
     * methods need init first.
     */
    private BaseSdk concreteSDK;
    /**
     * Replaced on every login call made after init; execLoginCallback does nothing while it is
     * null.
     */
    private LoginCallback loginCallback;
    /**
     * Set only when getCash actually sends a request, so execDrawMoneyCallback answers whichever
     * callback was stored last.
     */
    private DrawMoneyCallback drawMoneyCallback;
    /**
     * Both URLs stay empty in debug mode, because init returns before assigning them.
     */
    private String adUrl = "";
    private String shareURL = "";
    private boolean inited = false;
    /**
     * Absolute path of the private file that saveAvatarImage writes under the same
     * Constants.AVATARFILENAME, so getAvatarBitmap reads back the last downloaded avatar.
     */
    private String avatarFullFileName = "";

    /**
     * Login screen passed to loginWeChat; execLoginCallback finishes it once the server's answer
     * arrives.
     */
    private Activity loginContext;

    /**
     * Nothing in this class sets it; when true, init skips all server and WeChat setup and login
     * answers at once with an empty result.
     */
    private boolean debug = false;

    private RedirectSDK() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from building two instances.
     */
    public static RedirectSDK getInstance() {
        if (instance == null) {
            synchronized (RedirectSDK.class) {
                if (instance == null) {
                    instance = new RedirectSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the SDK and the avatar path before the debug check, so both are set in debug mode
     * too; BaseSdk._context must already be set. The WeChat SDK is started only when redirectSDK
     * is "WeChat".
     */
    public void init(BaseSdk sdk, String apiUrl, String adUrl, String shareURL) {
        this.concreteSDK = sdk;
        avatarFullFileName=BaseSdk._context.getFilesDir().getAbsolutePath()+ File.separator+Constants.AVATARFILENAME;
        if (debug) {
            inited = true;
            return;
        }
        AccessGameServer.getInstance().initConf(apiUrl);
        this.adUrl = adUrl;
        this.shareURL = shareURL;
        if ("WeChat".equals(concreteSDK.redirectSDK)) {
            WeChatSDK.getInstance().initSDK(BaseSdk._context);
        }
        inited = true;
    }

    /**
     * Marks the object as initialised without the avatar path, the server config or WeChat setup.
     */
    public void initTest(BaseSdk sdk) {
        this.inited = true;
        this.concreteSDK = sdk;
    }

    public void login(LoginCallback cb) {
        if (!inited) return;
        this.loginCallback = cb;
        if (debug) {
            execLoginCallback("");
            return;
        }
        switch (concreteSDK.redirectSDK) {
            case "WeChat":
                // cached entry: appId::openId::avatarUrl::nickName
                String cachedUser = PreferenceHelper.getStringValue(BaseSdk._context, "wxuser", "");
                LogUtil.log("====cacheuser:" + cachedUser);
                // An entry saved by loginWeChat splits into four parts, so index 3 is the nickname
                // and index 2 the avatar URL. A nickname or URL that itself contains Constants.SEG
                // gives more than four parts and falls through to the login screen.
                String[] userParts = cachedUser.split(Constants.SEG);
                // An entry saved for a different app id is not reused, and a fresh login screen
                // opens instead.
                if (cachedUser != "" && userParts.length == 4 && userParts[0].equals("YOUR_WECHAT_APP_ID")) {
                    ModelController.getInstance().updateRoleInfo(userParts[3], userParts[2]);
                    // The break skips the login screen, because the cached openId is sent straight
                    // to the game server.
                    AccessGameServer.getInstance().loginGameServer("YOUR_WECHAT_APP_ID", userParts[1]);
                    break;
                }
                openWechatLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Also used by logout; overridePendingTransition(0, 0) turns off the open animation.
     */
    void openWechatLogin() {
        Intent intent = new Intent(BaseSdk._context, LoginWeChatActivity.class);
        BaseSdk._context.startActivity(intent);
        BaseSdk._context.overridePendingTransition(0, 0);
    }

    /**
     * The login screen calls this with itself, so execLoginCallback can close it later.
     */
    public void loginWeChat(Activity context) {
        // 调用微信登录
        this.loginContext = context;
        WeChatSDK.getInstance().login(new WeChatSDK.LoginCallback() {
            @Override
            public void onResult(String openId, String avatarUrl, String nickName) {
                // an empty openId: the login was refused; the login screen stays for another try
                if ("".equals(openId)) return;
                // Saved in the same four-part order that login splits, so the next login can skip
                // the screen.
                PreferenceHelper.setStringValue(BaseSdk._context, "wxuser", "YOUR_WECHAT_APP_ID" + Constants.SEG + openId + Constants.SEG + avatarUrl + Constants.SEG + nickName);
                ModelController.getInstance().updateRoleInfo(nickName, avatarUrl);
                AccessGameServer.getInstance().loginGameServer("YOUR_WECHAT_APP_ID", openId);
                // Starts only after the server login request; until the file is written,
                // getAvatarBitmap finds no image.
                saveAvatarImage(avatarUrl);
            }
        });
    }
    /**
     * A null response leaves any earlier file untouched; failures to open or write are only
     * logged.
     */
    private void saveAvatarImage(String avatarUrl){
        NetworkUtil.getImage(avatarUrl, new NetworkUtil.HttpIMGCallback() {
            @Override
            public void onResult(byte[] response) {
                if (response != null) {
                    try (FileOutputStream avatarOut = BaseSdk._context.openFileOutput(Constants.AVATARFILENAME, BaseSdk._context.MODE_PRIVATE)) {
                        avatarOut.write(response);
                    } catch (FileNotFoundException e) {
                        Log.i("TAG","=saveAvatarImage=FileNotFoundException=======");
                    } catch (IOException e) {
                        Log.i("TAG","=saveAvatarImage=IOException=======");
                    }
                }
            }
        });
    }
    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, for
     * example before the first download, or after initTest, which leaves the path empty.
     */
    public Bitmap getAvatarBitmap(){
        return BitmapFactory.decodeFile(avatarFullFileName);
    }
    /**
     * Starts only the WeChat SDK; it does not set inited or the host SDK.
     */
    public void initTest(Context appContext) {
        WeChatSDK.getInstance().initSDK(appContext);
    }

    /**
     * Unlike loginWeChat, caches nothing, updates no role info and downloads no avatar.
     */
    public void loginWeChatTest() {
        // 调用微信登录
        WeChatSDK.getInstance().login(new WeChatSDK.LoginCallback() {
            @Override
            public void onResult(String openId, String avatarUrl, String nickName) {
                // 如果微信返回了openId,调用游戏服务器获取玩家信息。
                if (!"".equals(openId)) {
                    String appid = "YOUR_WECHAT_APP_ID";
                    AccessGameServer.getInstance().loginGameServer(appid, openId);
                }
            }
        });
    }

    /**
     * Sends a fixed test openId; logout calls this in debug mode.
     */
    public void loginTest() {
        String appid = "YOUR_WECHAT_APP_ID";
        AccessGameServer.getInstance().loginGameServer(appid, "testid123456");
    }

    /**
     * Parses the game's state into ModelController, then pushes it to the server at once.
     */
    public void cgGameInfo(String data) {
        if (!inited) return;
        ModelController.getInstance().parseGameInfo(data);
        updateServerData();
    }

    /**
     * The remote info is URL-encoded as UTF-8 before it is sent, and the remaining cash is sent as
     * a separate call. Every Java platform supports UTF-8, so the catch only guards the checked
     * exception.
     */
    public void updateServerData() {
        try {
            String remoteInfo = ModelController.getInstance().getRemoteInfo();
            String encodedInfo = URLEncoder.encode(remoteInfo, "utf-8");
            AccessGameServer.getInstance().cgGameInfo(encodedInfo);
            AccessGameServer.getInstance().updateAccountRest(ModelController.getInstance().getCurCashRest());
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Runs only after a login has stored a callback. An empty result, as the debug login passes,
     * is parsed and the resulting state is pushed up through updateServerData. A non-empty result
     * instead triggers fetching the draw-money record and the share info.
     */
    public void execLoginCallback(String result) {
        if (loginCallback != null) {
            if (loginContext != null)
                loginContext.finish();
            ModelController.getInstance().parseRemoteInfo(result);
            loginCallback.onResult(ModelController.getInstance().getGameInfo());

            if ("".equals(result)) {
                updateServerData();
            } else {
                AccessGameServer.getInstance().getDrawMoneyRecord();
                AccessGameServer.getInstance().getShareInfo(null);
            }
        }
    }

    /**
     * Unknown names are ignored; the activity is started from BaseSdk._context without animation.
     */
    public void openWindow(String windowName) {
        if (!inited) return;
        Class cls = windowConfig.get(windowName);
        if (cls != null) {
            Intent intent = new Intent(BaseSdk._context, cls);
            BaseSdk._context.startActivity(intent);
            BaseSdk._context.overridePendingTransition(0, 0);
        }
    }

    /**
     * Each sheet name sends allData to one model, and CashTableModel takes three of them. An
     * unknown name is logged and dropped.
     */
    public void initGameSheet(JSONObject sheetInfo) {
        String sheetName = sheetInfo.getString("sheetName");
        JSONArray jArray = sheetInfo.getJSONArray("allData");
        Log.i("TAG", "=====init sheetName:" + sheetName);
        switch (sheetName) {
            case "Daily":
                EverydayBenefitModel.getInstance().setRaws(jArray);
                break;
            case "Tixian":
                CashTableModel.getInstance().setRaws(jArray);
                break;
            case "Leaves":
                CashTableModel.getInstance().setLeaves(jArray);
                break;
            case "Duty":
                CashTableModel.getInstance().setDutys(jArray);
                break;
            case "Quick":
                JiasujiModel.getInstance().setRaws(jArray);
                break;
            case "Rank":
                RankModel.getInstance().setRawRank(jArray);
                break;
            case "Time":
                RankModel.getInstance().setRawTime(jArray);
                break;
        }
    }

    /**
     * Sends a request only when the remaining cash covers the item; for example, with 5 left and
     * an item of 10, nothing is sent and cb is neither stored nor called.
     */
    public void getCash(CashTableModel.CashTableItem cashItem, DrawMoneyCallback cb) {
        if (ModelController.getInstance().getCurCashRest() >= cashItem.getCash()) {
            AccessGameServer.getInstance().drawMoney(cashItem);
            this.drawMoneyCallback = cb;
        }
    }

    /**
     * The callback is copied into a final local so the posted Runnable uses the one current now.
     * The record refresh is requested right away rather than after the UI callback runs.
     */
    public void execDrawMoneyCallback(final String result) {
        if (drawMoneyCallback != null) {
            final DrawMoneyCallback cb = drawMoneyCallback;
            // the server's answer comes on a worker thread; the screens' callbacks touch views
            BaseSdk._context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cb.onResult(result);
                }
            });
            AccessGameServer.getInstance().getDrawMoneyRecord();
        }
    }

    /**
     * The host gets the full amount, while the model gets addcash / 10 in integer division, so 25
     * becomes 2.
     */
    public void handleGetCash(int addcash) {
        concreteSDK.handleExchangeCash("exchangeCount", addcash);
        ModelController.getInstance().handleExchangeCash(addcash / 10);
    }

    /**
     * Same host call as handleGetCash under another key, with no model update.
     */
    public void handleAddJiasuji(int addcnt) {
        concreteSDK.handleExchangeCash("quickCount", addcnt);
    }

    public void handleAddCoin(int addcnt) {
        concreteSDK.handleExchangeCash("coinCount", addcnt);
    }

    /**
     * Only the "WeChat" branch does anything; other SDK names are ignored.
     */
    void openDrawMoneyPlatform() {
        if (!inited) return;
        switch (concreteSDK.redirectSDK) {
            case "WeChat":
                WeChatSDK.getInstance().drawMoney();
                break;
            default:
                break;
        }
    }

    /**
     * Only a "RewardVideoAd" notification whose ret is 0 reports "ok". Any other result produces
     * no callback, so the caller gets no failure notice.
     */
    public void showAdVideo(ShowADVideoCallback cb) {
        concreteSDK.showRewardVideoAdListener(new SdkNotificationListener() {
            @Override
            public void callExternalInterface(String name, String data) {
                if ("RewardVideoAd".equals(name)) {
                    JSONObject resultObj = JSONObject.parseObject(data);
                    if (resultObj.getIntValue("ret") == 0) {
                        if (cb != null) {
                            cb.onResult("ok");
                        }
                    }
                }
            }

            @Override
            public void handleMessage(Bundle bundle) {

            }
        });
    }

    public void increaseTodayADVideoCnt() {
        ModelController.getInstance().increaseAdCnt();
    }

    /**
     * An Intent cannot carry the callback, so it goes through WebADActivity's static field, and a
     * later call replaces it. The Intent is built with the given context but started from
     * BaseSdk._context.
     */
    public void openWebAd(Context context, ShowADWebCallback cb) {
        WebADActivity.callback = cb;
        Intent intent = new Intent(context, WebADActivity.class);
        intent.putExtra("adurl", adUrl);
        BaseSdk._context.startActivity(intent);
        BaseSdk._context.overridePendingTransition(0, 0);
    }

    /**
     * Resolves the three resource ids with the given context, then opens the same tip screen.
     */
    public void openCommonTip(Context context, int titleid, int detailid, int btnid) {
        String title = context.getString(titleid), detail = context.getString(detailid), btn = context.getString(btnid);
        openCommonTip(context, title, detail, btn);
    }

    /**
     * Started from the given context, while the transition override is applied to
     * BaseSdk._context.
     */
    public void openCommonTip(Context context, String title, String detail, String btn) {
        Intent intent = new Intent(context, CommonTipActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("detail", detail);
        intent.putExtra("btn", btn);
        context.startActivity(intent);
        BaseSdk._context.overridePendingTransition(0, 0);
    }

    public void showNativeAd(Context context, FrameLayout bannerframe) {
        concreteSDK.showNativeAd(context, bannerframe);
    }

    /**
     * The page URL carries the invite code, the head image URL and the app id as query parameters.
     * UIUtil renders it into the bitmap that WeChat shares.
     */
    public void shareImage() {
        if (!inited) return;
        switch (concreteSDK.redirectSDK) {
            case "WeChat":
                String sharePath = String.format(this.shareURL + "?invitationCode=%s&avatarUrl=%s&appId=%s", ShareInfoModel.getInstance().getStringValue("myInviteCode"), ModelController.getInstance().getHeadUrl(), "YOUR_WECHAT_APP_ID");
                Bitmap bmp = UIUtil.getShareImage(BaseSdk._context, sharePath);
                WeChatSDK.getInstance().shareImage(bmp);
                break;
            default:
                break;
        }
    }

    public void inputInviteCode(String invitecode, Handler handler) {
        AccessGameServer.getInstance().inputInviteCode(invitecode, handler);
    }

    /**
     * Clearing the cached entry makes the next login show the screen. In debug mode the test login
     * is sent and the screen opened without touching the cache.
     */
    public void logout() {
        if (!inited) return;

        if (debug) {
            RedirectSDK.getInstance().loginTest();
            openWechatLogin();
            return;
        }
        switch (concreteSDK.redirectSDK) {
            case "WeChat":
                PreferenceHelper.setStringValue(BaseSdk._context, "wxuser", "");
                RedirectSDK.getInstance().openWechatLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Receives ModelController's game info after the server's login answer has been parsed.
     */
    public interface LoginCallback {
        void onResult(String result);
    }

    /**
     * This class only ever passes "ok".
     */
    public interface ShowADVideoCallback {
        void onResult(String result);
    }

    public interface ShowADWebCallback {
        void onResult(String result);
    }

    /**
     * Gets the server's draw result unchanged, on the UI thread.
     */
    public interface DrawMoneyCallback {
        void onResult(String result);
    }
}
