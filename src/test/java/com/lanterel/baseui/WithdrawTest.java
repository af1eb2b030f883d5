/*
 * Robolectric tests of the cash-withdrawal screens. Each test starts a StubServer, points the
 * app's sdkserver meta-data at it, logs a GameStart in and loads its sheets, then sets a
 * red-envelope balance through cgGameInfo and opens GetCashActivity with openWindow("GetCash"). A
 * click is judged by what reaches the game (an ExchangeCash message with the amount in fen), by
 * the balance text, by GetCashRecordModel and the record screen, or by a CommonTipActivity when
 * the withdrawal is refused. Server calls run on their own threads, so every step that causes one
 * is followed by await, which pumps the main looper until netIdle holds. GameServerTest reuses the
 * static helpers.
 */
package com.lanterel.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kx.game.GameStart;
import com.kx.sdk.CONSTANTVALUE;
import com.kx.stubserver.StubServer;
import com.lanterel.baseui.controller.ModelController;
import com.lanterel.baseui.model.GetCashRecordModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

// Withdraw, its records and the common tip, from a logged-in game with the sample sheets.
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    /**
     * Both fields are replaced in setUp for every test, and the server is stopped in tearDown.
     */
    private StubServer server;
    private GameStart game;

    /** A stand-in server on a free port, with the manifest's sdkserver setting pointed at it. */
    public static StubServer startServer() {
        StubServer server = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // Writes into the installed package's application meta-data through the shadow package
        // manager. Code that later reads "sdkserver" then gets this server's base URL, so this
        // must run before any GameStart is started.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("sdkserver", server.baseUrl());
        return server;
    }

    /** Logged-in game with sheets; runs until no game-server call is in flight. */
    static GameStart login(StubServer server) throws Exception {
        // This is a static flag, so it is set on every login rather than trusting what an earlier
        // test left in it.
        CONSTANTVALUE.isTest = false;
        GameStart game = new GameStart();
        // The order matters: the game is started on the server, then logged in with the WeChat
        // code, then given the sheets. The calls these begin are waited for before the game is
        // returned.
        game.start(server);
        game.loginWithWeChat("code-1");
        game.receiveSheets();
        await(WithdrawTest::netIdle);
        return game;
    }

    /**
     * Counts only live threads whose class name starts with NetworkUtil$, that is, Thread
     * subclasses nested in NetworkUtil. A request run on any other thread is not seen, so true
     * means only that no such thread is alive.
     */
    static boolean netIdle() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getClass().getName().startsWith("com.lanterel.baseui.util.NetworkUtil$")) return false;
        }
        return true;
    }

    /** Runs the main looper (and its frames) until the condition holds, at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each of at most 500 rounds advances the main looper's clock by 20 ms and runs what falls
        // due. It then sleeps 20 ms of real time so background threads can progress; 500 × 20 ms
        // gives the 10 s limit.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));   // what was posted meanwhile
                return;
            }
            Thread.sleep(20);
        }
        // Reaching this line means the condition never held; the AssertionError makes JUnit fail
        // the test.
        throw new AssertionError("timed out");
    }

    /**
     * Takes, and so consumes, the next activity start recorded on game.game and checks that it
     * targets cls. It then builds that activity from the same intent through setup(), so the
     * screen sees the extras the code put in. If nothing was started, i is null and the call fails
     * with a NullPointerException.
     */
    static <T extends Activity> T open(GameStart game, Class<T> cls) {
        Intent i = shadowOf(game.game).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Works like open, but for a screen started from another activity rather than from the game.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * jiao is sent as redEnvelopes, counted in tenths of a yuan: 100 shows as "10.00" and 15 as
     * 1.5 yuan. The await lets the cgGameInfo call finish before the screen is opened, so the
     * screen reads the new balance.
     */
    private GetCashActivity cashScreen(int jiao) throws Exception {
        game.sdk.cgGameInfo("{\"redEnvelopes\":" + jiao + ",\"dutyID\":1,\"goldCoinNum\":500}");
        await(WithdrawTest::netIdle);
        game.sdk.openWindow("GetCash");
        return open(game, GetCashActivity.class);
    }

    /**
     * Returns cell col of row row in the withdrawal table, where each row is a TableRow whose
     * children are the option cells. A row past the end gives null, and the call then fails with a
     * NullPointerException.
     */
    private static ViewGroup cell(Activity a, int row, int col) {
        TableLayout tb = a.findViewById(R.id.cashitemtb);
        return (ViewGroup) ((TableRow) tb.getChildAt(row)).getChildAt(col);
    }

    /**
     * The tip must be the very next screen started by from. Its title is always the common tip
     * string, while detail and btn are the string ids expected for the case. Clicking the button
     * must finish the tip.
     */
    private static void assertTip(Activity from, int detail, int btn) {
        CommonTipActivity tip = next(from, CommonTipActivity.class);
        assertEquals(tip.getString(R.string.commontip), ((TextView) tip.findViewById(R.id.title)).getText().toString());
        assertEquals(tip.getString(detail), ((TextView) tip.findViewById(R.id.detail)).getText().toString());
        assertEquals(tip.getString(btn), ((TextView) tip.findViewById(R.id.igetit)).getText().toString());
        tip.findViewById(R.id.igetit).performClick();
        assertTrue(tip.isFinishing());
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
        game = login(server);
    }

    @After
    public void tearDown() throws Exception {
        // Waits first so that no request started by the test is still running when the server goes
        // away.
        await(WithdrawTest::netIdle);
        server.stop();
    }

    @Test
    public void withdrawReachesServerSendsExchangeAndRefreshesRecords() throws Exception {
        // 100 tenths gives a balance of 10 yuan, shown with two decimals.
        GetCashActivity screen = cashScreen(100);
        assertEquals("10.00", ((TextView) screen.findViewById(R.id.getcashmyrest)).getText().toString());
        assertEquals(ModelController.getInstance().getNickName(),
                ((TextView) screen.findViewById(R.id.roleinfoname)).getText().toString());
        // the COMMON row (0.3 yuan) is selected first; it has no condition
        assertEquals("0.3元", ((TextView) cell(screen, 0, 0).findViewById(R.id.cashcnt_tv)).getText().toString());
        // Withdraws the selected 0.3 yuan option, which the 10 yuan balance covers.
        screen.findViewById(R.id.getcashbtn).performClick();

        // game.waitFor returns the bundle of the ExchangeCash message sent to the game.
        // exchangeCount is in fen, so 0.3 yuan arrives as 30.
        Bundle exchange = game.waitFor("ExchangeCash");
        assertEquals(30, exchange.getInt("exchangeCount"));
        // The new record and the balance refresh come from server calls. This waits until one
        // record is held and no call is left running.
        await(() -> GetCashRecordModel.getInstance().getAll().size() == 1 && netIdle());
        // The option with id 1 now counts one withdrawal.
        assertEquals(1, ModelController.getInstance().getCashItemCnt(1));
        // 10 yuan less 0.3 yuan, and the withdrawn row left the table
        assertEquals("9.70", ((TextView) screen.findViewById(R.id.getcashmyrest)).getText().toString());
        assertEquals("1元", ((TextView) cell(screen, 0, 0).findViewById(R.id.cashcnt_tv)).getText().toString());
        // A successful withdrawal opens no tip, so no activity start is recorded.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.getcashrecordtxt).performClick();
        GetCashRecordActivity records = next(screen, GetCashRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.getcashrecordlist);
        // RecyclerView adds its row views during layout on the main looper, so the count is
        // awaited rather than read at once.
        await(() -> list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // The record shows the amount with two decimals and the getcashrecordvaliding status
        // string.
        assertEquals("0.30", ((TextView) list.getChildAt(0).findViewById(R.id.getcashhold2)).getText().toString());
        assertEquals(records.getString(R.string.getcashrecordvaliding),
                ((TextView) list.getChildAt(0).findViewById(R.id.getcashhold4)).getText().toString());
        GetCashRecordModel.getInstance().parseRemoteInfo("");   // a reply with no body
        // Parsing an empty reply leaves the model with no records.
        assertEquals(0, GetCashRecordModel.getInstance().getAll().size());
    }

    @Test
    public void unmetConditionOrLowBalanceOpensTip() throws Exception {
        // 2 tenths is 0.2 yuan, below the 0.3 yuan option that is selected first. The click
        // therefore opens the low-balance tip instead of withdrawing.
        GetCashActivity screen = cashScreen(2);
        screen.findViewById(R.id.getcashbtn).performClick();
        assertTip(screen, R.string.getcash_fail, R.string.getcash_fail_btn);

        cell(screen, 0, 2).performClick();   // SIGN row: 3 days needed, none signed
        screen.findViewById(R.id.getcashbtn).performClick();
        // The sign condition is unmet, so its own tip and button text come up.
        assertTip(screen, R.string.getcash_sign_fail, R.string.igetit);
        // Neither refused click sent ExchangeCash to the game.
        assertTrue(game.messages.stream().noneMatch(m -> "ExchangeCash".equals(m.getString("name"))));
    }

    @Test
    public void newPlayerSeesAllColumnsTenthsWithdrawsWholeBalanceAndSignsFirstDay() throws Exception {
        for (int n = 1; n <= 10; n++) {   // a new player's first day: 10 rewarded ads
            game.sdk.showRewardVideoAd(JSON.parseObject("{\"callback\":\"cb\"}"));
            final int played = n;
            // Waits for the n-th callback before starting the next ad, so the ten plays run one
            // after another.
            await(() -> game.callbacks.size() == played);
        }
        // the sample Tixian sheet (index 1) with its COMMON row at 1.5 yuan
        JSONObject tixian = JSON.parseArray(new String(Files.readAllBytes(Paths.get("example/sheets.json")), "UTF-8"))
                .getJSONObject(1);
        // Sets the first row's Redbag to 15, which makes the COMMON option 1.5 yuan. The sheet is
        // read from example/sheets.json relative to the working directory.
        tixian.getJSONArray("allData").getJSONObject(0).put("Redbag", 15);
        // The changed sheet is delivered before the screen is built, so the table is made from it.
        game.sdk.receiveC2f(tixian);
        // 15 tenths is 1.5 yuan, the same amount as the COMMON option.
        GetCashActivity screen = cashScreen(15);
        TableLayout tb = screen.findViewById(R.id.cashitemtb);
        // Each of the three cells in the first row must end inside the table's width; otherwise
        // part of it is drawn off the table.
        for (int col = 0; col < 3; col++) {
            assertTrue("column " + col + " off the table", cell(screen, 0, col).getRight() <= tb.getWidth());
        }
        assertEquals("1.5元", ((TextView) cell(screen, 0, 0).findViewById(R.id.cashcnt_tv)).getText().toString());

        screen.findViewById(R.id.getcashbtn).performClick();   // 1.5 yuan: the whole balance
        // 1.5 yuan is 150 fen.
        assertEquals(150, game.waitFor("ExchangeCash").getInt("exchangeCount"));
        await(() -> GetCashRecordModel.getInstance().getAll().size() == 1 && netIdle());
        // Withdrawing the whole balance leaves 1.5 − 1.5 = 0.00.
        assertEquals("0.00", ((TextView) screen.findViewById(R.id.getcashmyrest)).getText().toString());

        cell(screen, 0, 2).performClick();   // SIGN row: the first day is signed
        // progresstip2 shows the signed days, which is one after this first day.
        assertEquals("1", ((TextView) screen.findViewById(R.id.progresstip2)).getText().toString());
    }
}
