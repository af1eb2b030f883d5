/*
 * Robolectric tests of WeChat login and of the account screen, plus the static helpers that
 * InviteTest and other classes import. login starts a GameStart against the stub server and
 * answers WeChat with a code. cachedUser splits the "wxuser" preference, which holds appId,
 * openId, avatar URL and nickname joined by "::". gameServer calls the stub server directly, as
 * another phone would. waitUntil, waitLog and awaitShareInfo poll while idling the main looper so
 * that posted callbacks run. open checks an Intent's target class before building the activity.
 */
package com.lanterel.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kx.androidsdk.HttpUtil;
import com.kx.androidsdk.PreferenceHelper;
import com.kx.game.GameStart;
import com.kx.sdk.WeChatSDK;
import com.kx.stubserver.StubServer;
import com.lanterel.baseui.controller.ModelController;
import com.lanterel.baseui.controller.RedirectSDK;
import com.lanterel.baseui.model.ShareInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

// WeChat login and the account screen, as the game and the user drive them.
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {
    /**
     * A new stub server per test; each test starts with no cached user of its own.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = WithdrawTest.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * start must come before loginWithWeChat; the code is what the WeChat answer carries to the
     * stub server.
     */
    static GameStart login(StubServer server, String code) {
        GameStart game = new GameStart();
        game.start(server);
        game.loginWithWeChat(code);
        return game;
    }

    /** The cached login: appId::openId::avatarUrl::nickName. */
    static String[] cachedUser() {
        // With nothing cached, splitting "" gives an array of length 1, which is why tests check
        // for length 4.
        return PreferenceHelper.getStringValue(RuntimeEnvironment.getApplication(), "wxuser", "").split("::");
    }

    /** Asks the game server (as another phone would) and returns the body after "ok:". */
    static JSONObject gameServer(StubServer server, String path, String userId) throws Exception {
        // Appends the query with & when the path already has one, and with ? otherwise; for
        // example "share/inputShareCode?shareCode=X" gets "&appId=...&userId=...".
        String url = server.baseUrl() + "/server_sdk/" + path + (path.contains("?") ? "&" : "?")
                + "appId=YOUR_WECHAT_APP_ID&userId=" + userId;
        // substring(3) drops the "ok:" prefix so that only the JSON body is parsed.
        return JSON.parseObject(HttpUtil.getUrl(url, 10, false, null).substring(3));
    }

    /** Waits until the user's own share info, as the server knows it, reached ShareInfoModel. */
    static String awaitShareInfo(StubServer server, String userId) throws Exception {
        String code = gameServer(server, "share/getShareInfo", userId).getString("myInviteCode");
        // Polls until the model holds the same code the server returned, so screens opened
        // afterwards show it.
        waitUntil(() -> code.equals(ShareInfoModel.getInstance().getStringValue("myInviteCode")));
        return code;
    }

    /**
     * 500 rounds with a 20 ms sleep each come to about 10 s, the limit the error message states.
     */
    static void waitUntil(Callable<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Idling the main looper on every round lets callbacks posted by worker threads run
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Any exception from the condition, such as a model that has not been filled yet,
                // counts as "not yet" and does not fail the test.
                if (condition.call()) return;
            } catch (Exception notYet) {
                // e.g. a model not filled yet
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** Waits for a worker thread's log line under LogUtil's tag, then lets its follow-up run. */
    static void waitLog(String text) throws InterruptedException {
        // "TAG" is the tag LogUtil writes under; the text only has to appear somewhere in a
        // message.
        waitUntil(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.contains(text)));
        // The sleep and the extra idle let the worker thread post its follow-up after the log line
        // and let the main looper run it.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Asserting the class first makes a wrong screen fail with both class names; setup runs the
     * activity through create, start and resume.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static JSONObject gameInfo(Bundle initsdk) {
        // The message arrives with escaped quotes; the Java literal is backslash-quote, which is
        // turned into a bare quote before parsing.
        return JSON.parseObject(initsdk.getString("message").replace("\\\"", "\""));
    }

    @Test
    public void weChatLoginCachesUserSavesAvatarAndNextStartUsesCache() throws Exception {
        GameStart game = login(server, "code-1");
        String[] user = cachedUser();
        // Four parts: appId, openId, avatar URL and nickname.
        assertEquals(4, user.length);
        assertEquals("YOUR_WECHAT_APP_ID", user[0]);
        JSONObject info = gameInfo(game.waitFor("initsdk"));
        assertEquals(user[3], info.getString("nickName"));
        // The avatar URL the game receives is the stub server's /avatar.png, and the same URL is
        // cached.
        assertEquals(server.baseUrl() + "/avatar.png", info.getString("headUrl"));
        assertEquals(info.getString("headUrl"), user[2]);
        // Saved to files/avatar.png: the stand-in's avatar is 64 px wide.
        waitUntil(() -> RedirectSDK.getInstance().getAvatarBitmap().getWidth() == 64);

        // The next start of the game (a new process: the role info is gone) logs in from the cache.
        java.lang.reflect.Field model = ModelController.class.getDeclaredField("controller");
        model.setAccessible(true);
        model.set(null, null);
        GameStart again = new GameStart();
        again.start(server);
        assertEquals(user[3], gameInfo(again.waitFor("initsdk")).getString("nickName"));
        // A login from the cache starts no login screen.
        assertNull(shadowOf(again.game).getNextStartedActivity());
    }

    @Test
    public void failedWeChatAnswerLogsNobodyInAndLoginCanBeRetried() throws Exception {
        GameStart game = new GameStart();
        game.start(server);
        // With no cached user, starting the game opens the WeChat login screen.
        LoginWeChatActivity screen = open(LoginWeChatActivity.class, shadowOf(game.game).getNextStartedActivity());
        screen.findViewById(R.id.login).performClick();
        game.answerWeChat("");   // the SDK server answers {"status":"fail"} for it
        waitLog("loginret:{\"status\":\"fail\"");
        // After the fail answer nothing is cached, the game never gets initsdk, and the login
        // screen stays open for another try.
        assertEquals("", PreferenceHelper.getStringValue(game.game, "wxuser", ""));
        assertTrue(game.messages.stream().noneMatch(b -> "initsdk".equals(b.getString("name"))));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.login).performClick();
        game.answerWeChat("code-2");
        game.waitFor("initsdk");
        assertEquals(4, cachedUser().length);
        // The retry succeeds and the login screen closes itself.
        assertTrue(screen.isFinishing());

        // WeChatSDK hands the refusal on to its caller as an empty openId
        String[] openId = new String[1];
        WeChatSDK.getInstance().login((id, url, name) -> openId[0] = id);
        WeChatSDK.getInstance().loginVerify("");
        // The callback may come on another thread, so the test polls for it before asserting that
        // the id is empty.
        waitUntil(() -> openId[0] != null);
        assertEquals("", openId[0]);
    }

    @Test
    public void accountShowsUserAndOnlyConfirmedQuitLogsOut() throws Exception {
        GameStart game = login(server, "code-3");
        String[] user = cachedUser();
        String code = awaitShareInfo(server, user[1]);
        game.sdk.openWindow("AvatarBack");
        AvatarBackActivity back = open(AvatarBackActivity.class, shadowOf(game.game).getNextStartedActivity());
        assertEquals(user[3], text(back, R.id.name));
        assertEquals(code, text(back, R.id.invitelabel2));

        // Cancel returns RESULT_CANCELED: the user stays cached and no login screen opens.
        assertEquals(Activity.RESULT_CANCELED, quit(back, R.id.cancel));
        assertFalse(back.isFinishing());
        assertEquals(4, cachedUser().length);
        assertNull(shadowOf(game.game).getNextStartedActivity());

        // Confirm returns 400, closes the account screen, clears the cache and leads back to the
        // WeChat login screen.
        assertEquals(400, quit(back, R.id.confirm));
        assertTrue(back.isFinishing());
        assertEquals("", PreferenceHelper.getStringValue(game.game, "wxuser", ""));
        open(LoginWeChatActivity.class, shadowOf(game.game).getNextStartedActivity());
    }

    /** Taps quit, answers CommonTip2Activity with the button, hands its result back; returns the result code. */
    private static int quit(AvatarBackActivity back, int button) {
        back.findViewById(R.id.quittxt).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(back).getNextStartedActivityForResult();
        shadowOf(back).getNextStartedActivity();   // the same start, in the shared list
        Activity tip = open(CommonTip2Activity.class, asked.intent);
        assertEquals(back.getString(R.string.askquit), text(tip, R.id.title));
        tip.findViewById(button).performClick();
        assertTrue(tip.isFinishing());
        // Hands the tip's result code and Intent to the account screen's onActivityResult, as
        // returning from the tip would.
        shadowOf(back).receiveResult(asked.intent, shadowOf(tip).getResultCode(), shadowOf(tip).getResultIntent());
        return shadowOf(tip).getResultCode();
    }
}
