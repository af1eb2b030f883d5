package com.lanterel.baseui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kx.androidsdk.PreferenceHelper;
import com.kx.game.GameStart;
import com.kx.sdk.WeChatSDK;
import com.kx.stubserver.StubServer;
import com.lanterel.baseui.AvatarBackActivity;
import com.lanterel.baseui.EverydayBenefitActivity;
import com.lanterel.baseui.GetCashActivity;
import com.lanterel.baseui.InviteFriendActivity;
import com.lanterel.baseui.JiasujiActivity;
import com.lanterel.baseui.LoginWeChatActivity;
import com.lanterel.baseui.R;
import com.lanterel.baseui.RankActivity;
import com.lanterel.baseui.model.CashTableModel;
import com.lanterel.baseui.model.EverydayBenefitModel;
import com.lanterel.baseui.model.GetCashRecordModel;
import com.lanterel.baseui.model.JiasujiModel;
import com.lanterel.baseui.model.RankModel;
import com.lanterel.baseui.model.ShareInfoModel;
import com.lanterel.baseui.util.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

// The game server and the SDK server as RedirectSDK joins them, with the start example as the game.
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {
    private StubServer server;
    private GameStart game;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("sdkserver", server.baseUrl());
        game = new GameStart();
        game.start(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        settle();
        server.stop();
    }

    /** True while a server call (NetworkUtil or WeChatSDK thread) is running. */
    private static boolean busy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(NetworkUtil.class.getName())) return true;
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith(WeChatSDK.class.getName())) return true;
            }
        }
        return false;
    }

    /** Idles the main looper until no server call is left running (at most 10 s). */
    private static void settle() throws InterruptedException {
        for (int i = 0, quiet = 0; quiet < 2; i++) {
            assertTrue("server calls still running", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy() ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /** The game info that message initsdk carries (its quotes come escaped). */
    private static JSONObject info(Bundle initsdk) {
        return JSON.parseObject(initsdk.getString("message").replace("\\\"", "\""));
    }

    private JSONObject login(String code) throws InterruptedException {
        game.loginWithWeChat(code);
        settle();
        return info(game.waitFor("initsdk"));
    }

    /** Logs out (the account screen's quit) and logs in as another WeChat user. */
    private JSONObject relogin(String code) throws InterruptedException {
        RedirectSDK.getInstance().logout();
        synchronized (game.messages) {
            game.messages.clear();
        }
        return login(code);
    }

    private boolean sent(String name) {
        synchronized (game.messages) {
            for (Bundle b : game.messages) if (name.equals(b.getString("name"))) return true;
        }
        return false;
    }

    @Test
    public void newUserThenOldUserGetsWhatCgGameInfoStored() throws Exception {
        JSONObject fresh = login("code-1");
        assertEquals(new HashSet<>(Arrays.asList("nickName", "headUrl")), fresh.keySet());

        game.sdk.cgGameInfo("{\"redEnvelopes\":60,\"goldCoinNum\":500,\"dutyID\":2}");
        settle();

        GameStart again = new GameStart();
        again.start(server);
        JSONObject stored = info(again.waitFor("initsdk"));
        settle();
        assertEquals(60, stored.getIntValue("redEnvelopes"));
        assertEquals(500, stored.getIntValue("goldCoinNum"));
        assertEquals(2, stored.getIntValue("dutyID"));
        assertEquals(fresh.getString("nickName"), stored.getString("nickName"));
    }

    @Test
    public void drawMoneyPastTheBalanceFailsWithinItSucceedsAndIsRecorded() throws Exception {
        login("code-1");
        game.receiveSheets();
        game.sdk.cgGameInfo("{\"redEnvelopes\":20}");       // 2 yuan, stored as 200 fen
        settle();
        List<ArrayList<CashTableModel.CashTableItem>> table = CashTableModel.getInstance().getTableBeans();
        CashTableModel.CashTableItem five = table.get(1).get(0), one = table.get(0).get(1);
        assertEquals(50, five.getCash());
        assertEquals(10, one.getCash());
        final String[] answer = {null};

        RedirectSDK.getInstance().getCash(five, r -> answer[0] = r);
        AccessGameServer.getInstance().drawMoney(five);         // the server refuses it as well
        settle();
        AccessGameServer.getInstance().getDrawMoneyRecord();
        settle();
        assertNull(answer[0]);
        assertFalse(sent("ExchangeCash"));
        assertTrue(GetCashRecordModel.getInstance().getAll().isEmpty());
        assertEquals(0, ModelController.getInstance().getCashItemCnt(five.getId()));
        assertEquals(20, ModelController.getInstance().getCurCashRest());

        RedirectSDK.getInstance().getCash(one, r -> answer[0] = r);
        settle();
        assertEquals("ok", answer[0]);
        assertEquals(100, game.waitFor("ExchangeCash").getInt("exchangeCount"));
        assertEquals(10, ModelController.getInstance().getCurCashRest());
        assertEquals(1, ModelController.getInstance().getCashItemCnt(one.getId()));
        List<GetCashRecordModel.RecordItem> records = GetCashRecordModel.getInstance().getAll();
        assertEquals(1, records.size());
        assertEquals(100, records.get(0).cnt);
        assertEquals(1, records.get(0).state);
    }

    @Test
    public void shareCodeLinksTwoUsers() throws Exception {
        String fatherName = login("code-a").getString("nickName");
        String fatherCode = ShareInfoModel.getInstance().getStringValue("myInviteCode");
        String childName = relogin("code-b").getString("nickName");
        final int[] answers = {0};
        Handler handler = new Handler(Looper.getMainLooper(), m -> ++answers[0] > 0);

        RedirectSDK.getInstance().inputInviteCode("NOSUCH", handler);
        settle();
        assertEquals(0, answers[0]);
        assertFalse(ShareInfoModel.getInstance().hasTeacher());

        RedirectSDK.getInstance().inputInviteCode(fatherCode, handler);
        settle();
        assertEquals(1, answers[0]);
        assertEquals(fatherName, ShareInfoModel.getInstance().getTeacherInfo().getString("nikeName"));

        relogin("code-a");
        JSONArray children = ShareInfoModel.getInstance().getFriends(0);
        assertEquals(1, ShareInfoModel.getInstance().getIntValue("directInvitationNum"));
        assertEquals(1, children.size());
        assertEquals(childName, children.getJSONArray(0).getString(1));
    }

    @Test
    public void loginVerifyRefusedByTheSdkServerLogsNobodyIn() throws Exception {
        Activity screen = Robolectric.buildActivity(LoginWeChatActivity.class,
                shadowOf(game.game).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.login).performClick();
        // The client always signs what it sends, so the server's refusal comes from a code it cannot verify.
        WeChatSDK.getInstance().loginVerify("");
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("TAG").stream().noneMatch(l -> l.msg.contains("loginret")); i++) {
            Thread.sleep(20);
        }
        settle();
        assertFalse(sent("initsdk"));
        assertEquals("", PreferenceHelper.getStringValue(game.game, "wxuser", ""));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void openWindowStartsTheNamedScreenOnly() {
        shadowOf(game.game).getNextStartedActivity();           // the login screen
        String[] names = {"EverydayBenefit", "GetCash", "Jiasuji", "Rank", "AvatarBack", "InviteFriend"};
        Class<?>[] screens = {EverydayBenefitActivity.class, GetCashActivity.class, JiasujiActivity.class,
                RankActivity.class, AvatarBackActivity.class, InviteFriendActivity.class};
        for (int i = 0; i < names.length; i++) {
            game.sdk.openWindow(names[i]);
            assertEquals(screens[i].getName(), shadowOf(game.game).getNextStartedActivity().getComponent().getClassName());
        }
        game.sdk.openWindow("Shop");
        assertNull(shadowOf(game.game).getNextStartedActivity());
    }

    @Test
    public void receiveC2fHandsEachSheetToItsModel() throws Exception {
        ModelController.getInstance().parseRemoteInfo("");      // a new user: no task done yet
        JSONArray none = new JSONArray();                       // drop what earlier tests left
        EverydayBenefitModel.getInstance().setRaws(none);
        CashTableModel.getInstance().setRaws(none);
        CashTableModel.getInstance().setLeaves(none);
        CashTableModel.getInstance().setDutys(none);
        JiasujiModel.getInstance().setRaws(none);
        RankModel.getInstance().setRawRank(none);
        RankModel.getInstance().setRawTime(none);

        game.receiveSheets();
        assertEquals(2, EverydayBenefitModel.getInstance().getTableBeans().size());
        List<ArrayList<CashTableModel.CashTableItem>> cash = CashTableModel.getInstance().getTableBeans();
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(cash.get(0).size(), cash.get(1).size(), cash.get(2).size()));
        assertEquals(30, CashTableModel.getInstance().getLeaveCnt(2));
        assertEquals(3, CashTableModel.getInstance().getDutyLevel(3));
        assertEquals(2, JiasujiModel.getInstance().getTableBeans().size());
        assertEquals(99, RankModel.getInstance().getRedbag(1));
        assertTrue(RankModel.getInstance().getCoin(0) >= 5000);  // TimePer is at least 500 at every hour
    }
}
