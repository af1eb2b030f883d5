/*
 * Drives the SDK the way a host game would, inside one Robolectric test. run starts a StubServer
 * on port 18080 and builds a CashTestActivity to serve as the game Activity. It then creates and
 * initialises SDK against the server's base URL. Next it opens and clicks the login screen the SDK
 * started, sends WeChat's login response into WXEntryActivity, and waits for the initsdk message
 * before feeding each sheet to receiveC2f. The instance is also the SDK's listener, so every
 * message and callback is printed and kept for waitFor.
 */
package com.kx.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kx.androidsdk.SdkNotificationListener;
import com.kx.sdk.R;
import com.kx.sdk.SDK;
import com.kx.sdk.ui.activity.CashTestActivity;
import com.kx.sdk.wxapi.WXEntryActivity;
import com.kx.stubserver.StubServer;
import com.lanterel.baseui.LoginWeChatActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host game's part: starts the stand-in servers, opens the launcher, creates the SDK as a game does, logs in
 * with WeChat (playing WeChat's answer), hands over the config sheets and prints what the SDK sends back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart implements SdkNotificationListener {
    public StubServer server;
    public Activity game;
    public SDK sdk;
    /**
     * Filled by the listener methods below. Each list is guarded by its own monitor, and waitFor
     * scans messages under the same lock. Nothing is ever removed from either list.
     */
    public final List<Bundle> messages = new ArrayList<>();
    public final List<String> callbacks = new ArrayList<>();

    @Test
    public void run() throws Exception {
        start(StubServer.start(18080));
        loginWithWeChat("wx-code-1");
        receiveSheets();
        server.stop();
    }

    /**
     * Order matters here. createInstance stores the game Activity and listener, and onCreate reads
     * the manifest meta-data. Only then does initSdk receive the config that names WeChat as
     * redirect SDK and builds the server, ad and share URLs on the server's base URL.
     */
    public void start(StubServer server) {
        this.server = server;
        game = Robolectric.buildActivity(CashTestActivity.class).setup().get();
        sdk = new SDK(this);
        sdk.createInstance(game, this);
        sdk.onCreate(game);
        String url = server.baseUrl();
        sdk.initSdk(JSON.parseObject("{\"redirectSDK\":\"WeChat\",\"ServerURL\":\"" + url + "\",\"ADURL\":\""
                + url + "/ad\",\"ShareURL\":\"" + url + "/share\"}"));
    }

    /** Taps the login screen's button, then plays WeChat's answer to WXEntryActivity. */
    public void loginWithWeChat(String code) {
        // Takes the Intent the game Activity started most recently, which this method expects to
        // be the login screen. Robolectric records started activities rather than launching them.
        Intent login = shadowOf(game).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(LoginWeChatActivity.class, login).setup().get();
        screen.findViewById(com.lanterel.baseui.R.id.login).performClick();
        answerWeChat(code);
        waitFor("initsdk");
    }

    /** Plays WeChat's answer to a login request: WXEntryActivity is started with it. */
    public void answerWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = game.getPackageName();
        answer.targetClassName = WXEntryActivity.class.getName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(game, answer);
        // MMessageActV2.send starts an activity from the game, but Robolectric only records it.
        // The recorded Intent is then used to build and set up WXEntryActivity.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    public void receiveSheets() throws Exception {
        // The path is relative to the working directory. Every array element must be a JSON
        // object, or the cast throws ClassCastException.
        for (Object sheet : JSON.parseArray(new String(Files.readAllBytes(Paths.get("example/sheets.json")), "UTF-8"))) {
            sdk.receiveC2f((JSONObject) sheet);
        }
    }

    /** Runs the main looper until the SDK has sent the named message (at most 10 s). */
    public Bundle waitFor(String name) {
        // 500 rounds of idling, each followed by a 20 ms sleep, bound the wait to roughly ten
        // seconds. Because messages is never cleared, an earlier message with the same name also
        // matches and is returned at once.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (messages) {
                for (Bundle message : messages) {
                    if (name.equals(message.getString("name"))) {
                        return message;
                    }
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("no message " + name + " in " + messages);
    }

    @Override
    public void handleMessage(Bundle bundle) {
        StringBuilder line = new StringBuilder("message " + bundle.getString("name") + " ");
        for (String key : bundle.keySet()) {
            if (!"name".equals(key)) line.append(key).append('=').append(bundle.get(key)).append(' ');
        }
        System.out.println("[game] " + line);
        synchronized (messages) {
            messages.add(bundle);
        }
    }

    @Override
    public void callExternalInterface(String function, String json) {
        System.out.println("[game] callback " + function + "(" + json + ")");
        synchronized (callbacks) {
            callbacks.add(function + " " + json);
        }
    }
}
