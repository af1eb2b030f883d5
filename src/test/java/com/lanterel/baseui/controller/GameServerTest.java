/*
 * Robolectric tests of the calls between the game, the SDK and the server. Each test starts a
 * StubServer through WithdrawTest.startServer and a GameStart on it, and tests that need a user
 * log in themselves. They cover the login info given to new and returning users, a withdrawal
 * larger than the balance, which names openWindow maps to which screen, and how receiveSheets
 * fills the singleton sheet models. Waiting is done by settle, which, unlike WithdrawTest.netIdle,
 * also counts threads running WeChatSDK code and needs two quiet rounds in a row.
 */
package com.lanterel.baseui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kx.game.GameStart;
import com.kx.sdk.WeChatSDK;
import com.kx.stubserver.StubServer;
import com.lanterel.baseui.AvatarBackActivity;
import com.lanterel.baseui.EverydayBenefitActivity;
import com.lanterel.baseui.GetCashActivity;
import com.lanterel.baseui.InviteFriendActivity;
import com.lanterel.baseui.JiasujiActivity;
import com.lanterel.baseui.RankActivity;
import com.lanterel.baseui.WithdrawTest;
import com.lanterel.baseui.model.CashTableModel;
import com.lanterel.baseui.model.EverydayBenefitModel;
import com.lanterel.baseui.model.JiasujiModel;
import com.lanterel.baseui.model.RankModel;
import com.lanterel.baseui.util.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        server = WithdrawTest.startServer();
        // The game is started but not logged in; each test logs in when it needs a user.
        game = new GameStart();
        game.start(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Lets every call the test began finish before the server stops.
        settle();
        server.stop();
    }

    /** True while a server call (NetworkUtil or WeChatSDK thread) is running. */
    private static boolean busy() {
        // The prefix matches NetworkUtil and any class nested in it. A thread of another class
        // still counts while any frame of its stack belongs to a class whose name starts with
        // WeChatSDK's.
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
        // quiet counts consecutive checks that found nothing running and resets on any busy one.
        // Two are needed because a task the looper ran in one round may start a thread that only
        // shows up in the next. idle() runs only tasks already due and does not move the clock.
        // With a 20 ms sleep per round, 500 rounds is the 10 s limit.
        for (int i = 0, quiet = 0; quiet < 2; i++) {
            assertTrue("server calls still running", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy() ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /** The game info that message initsdk carries (its quotes come escaped). */
    private static JSONObject info(Bundle initsdk) {
        // For example, a message {\"a\":1} becomes {"a":1} before parsing; a message with no such
        // escapes is parsed unchanged.
        return JSON.parseObject(initsdk.getString("message").replace("\\\"", "\""));
    }

    /**
     * Settles first so the login's server calls are done; waitFor then returns the initsdk message
     * the game received.
     */
    private JSONObject login(String code) throws InterruptedException {
        game.loginWithWeChat(code);
        settle();
        return info(game.waitFor("initsdk"));
    }

    /**
     * Scans the list while holding the lock of game.messages. Returns false if no message of that
     * name was ever recorded.
     */
    private boolean sent(String name) {
        synchronized (game.messages) {
            for (Bundle b : game.messages) if (name.equals(b.getString("name"))) return true;
        }
        return false;
    }

    @Test
    public void newUserThenOldUserGetsWhatCgGameInfoStored() throws Exception {
        // A new user's info holds only the name and avatar fields, with no game values.
        JSONObject fresh = login("code-1");
        assertEquals(new HashSet<>(Arrays.asList("nickName", "headUrl")), fresh.keySet());

        game.sdk.cgGameInfo("{\"redEnvelopes\":60,\"goldCoinNum\":500,\"dutyID\":2}");
        settle();

        // This second game on the same server gets initsdk without a login call in this test. That
        // message carries the values cgGameInfo stored and the same nickname as the first game.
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
    public void drawMoneyPastTheBalanceIsRefused() throws Exception {
        login("code-1");
        game.receiveSheets();
        game.sdk.cgGameInfo("{\"redEnvelopes\":20}");       // 2 yuan, stored as 200 fen
        settle();
        List<ArrayList<CashTableModel.CashTableItem>> table = CashTableModel.getInstance().getTableBeans();
        // The first option of the second row costs 50 in the same tenths as redEnvelopes, that is
        // 5 yuan, more than the 20 (2 yuan) held.
        CashTableModel.CashTableItem five = table.get(1).get(0);
        assertEquals(50, five.getCash());
        // A one-element array lets the lambda record the answer.
        final String[] answer = {null};

        RedirectSDK.getInstance().getCash(five, r -> answer[0] = r);
        settle();
        // Refusal shows in five ways: the callback is never called, no ExchangeCash reaches the
        // game, no drawMoney path is logged under TAG, the item's count stays 0 and the balance
        // stays 20.
        assertNull(answer[0]);
        assertFalse(sent("ExchangeCash"));
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().noneMatch(l -> l.msg.contains("drawMoney===path")));
        assertEquals(0, ModelController.getInstance().getCashItemCnt(five.getId()));
        assertEquals(20, ModelController.getInstance().getCurCashRest());
    }

    @Test
    public void openWindowStartsTheNamedScreenOnly() {
        shadowOf(game.game).getNextStartedActivity();           // the login screen
        String[] names = {"EverydayBenefit", "GetCash", "Jiasuji", "Rank", "AvatarBack", "InviteFriend"};
        Class<?>[] screens = {EverydayBenefitActivity.class, GetCashActivity.class, JiasujiActivity.class,
                RankActivity.class, AvatarBackActivity.class, InviteFriendActivity.class};
        // Each name must start exactly its own screen, and each check consumes one recorded start.
        for (int i = 0; i < names.length; i++) {
            game.sdk.openWindow(names[i]);
            assertEquals(screens[i].getName(), shadowOf(game.game).getNextStartedActivity().getComponent().getClassName());
        }
        // A name with no matching screen starts nothing.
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

        // The models were just emptied, so the counts below come only from the sheets
        // receiveSheets delivers.
        game.receiveSheets();
        assertEquals(2, EverydayBenefitModel.getInstance().getTableBeans().size());
        List<ArrayList<CashTableModel.CashTableItem>> cash = CashTableModel.getInstance().getTableBeans();
        // The cash table has three rows, holding 2, 1 and 1 options.
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(cash.get(0).size(), cash.get(1).size(), cash.get(2).size()));
        assertEquals(30, CashTableModel.getInstance().getLeaveCnt(2));
        assertEquals(3, CashTableModel.getInstance().getDutyLevel(3));
        assertEquals(2, JiasujiModel.getInstance().getTableBeans().size());
        assertEquals(99, RankModel.getInstance().getRedbag(1));
        assertTrue(RankModel.getInstance().getCoin(0) >= 5000);  // TimePer is at least 500 at every hour
    }
}
