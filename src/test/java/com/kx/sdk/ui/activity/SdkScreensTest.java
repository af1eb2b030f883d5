/*
 * Robolectric tests that walk the SDK's activities the way a user and a game would, checking gold
 * balances, reports to the game and screen text. start() builds the CashTestActivity launcher and
 * registers a listener that stores every game message. tap() clicks a view, idles the main looper
 * and returns the next intent the activity started, and open() builds the activity that intent
 * names. Balances are checked both directly through CONSTANTVALUE and through the ShowRedEnvelopes
 * report.
 */
package com.kx.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kx.androidsdk.SdkNotificationListener;
import com.kx.sdk.CONSTANTVALUE;
import com.kx.sdk.R;
import com.kx.sdk.SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/** The SDK's own screens driven from the launcher's buttons and the game's calls on SDK. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    /**
     * The same toast text ReceiveDoubleGoldDialog shows when the video answer is not ret 0.
     */
    private static final String NOT_READY = "广告未加载完成，请稍后再试。";
    /**
     * Every Bundle sent to the game, oldest first. result() reads the list from the end.
     */
    private final List<Bundle> messages = new ArrayList<>();
    private CashTestActivity launcher;

    // The launcher builds the SDK; the game hands it its own listener as a game does (createInstance).
    private void start() {
        launcher = Robolectric.buildActivity(CashTestActivity.class).setup().get();
        // Only handleMessage is recorded; external calls are dropped.
        SDK.getInstance().createInstance(launcher, new SdkNotificationListener() {
            public void handleMessage(Bundle b) { messages.add(b); }
            public void callExternalInterface(String fn, String value) { }
        });
        // Lets work posted during set-up run before the test taps anything.
        idle();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static <T extends Activity> T open(Class<T> cls, Intent i) {
        // Fails at once if the intent targets another screen, instead of building the wrong
        // activity.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        // Returns null when the click started nothing. The intent is consumed, so each call sees
        // only new starts.
        return shadowOf(a).getNextStartedActivity();
    }

    private void assertStarted(Class<?> cls) {
        // SDK calls start their screens from the launcher, so the launcher's started-activity
        // queue is the one checked.
        assertEquals(cls.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private JSONObject result(String name) {
        for (int i = messages.size() - 1; i >= 0; i--)
            if (name.equals(messages.get(i).getString("name"))) return JSON.parseObject(messages.get(i).getString("result"));
        throw new AssertionError("no message " + name);
    }

    private void assertBalance(int gold) {
        assertEquals(gold, CONSTANTVALUE.getGoldCoin());
        SDK.getInstance().getRedEnvelopesNum();
        // 10,000 gold make one yuan, cut down to two decimals. For example, 12345 gold gives
        // 1.2345, which becomes 1.23.
        BigDecimal yuan = BigDecimal.valueOf(gold).movePointLeft(4).setScale(2, RoundingMode.DOWN);
        // compareTo ignores scale, so a reported 1.5 matches 1.50.
        assertEquals(0, yuan.compareTo(result("ShowRedEnvelopes").getBigDecimal("msg")));
    }

    @Test
    public void launcherButtonsAndSdkCallsOpenTheirScreens() {
        start();
        // ids and screens are parallel arrays: the i-th button must open the i-th screen.
        int[] ids = {R.id.button_test_cash, R.id.button_test_honbao, R.id.button_test_honbao_open, R.id.button_test_receive_gold,
                R.id.button_test_receive_double_gold, R.id.button_test_duo_bao, R.id.button_test_get_phone};
        Class<?>[] screens = {CashActivity.class, HonBaoActivity.class, HonBaoOpenActivity.class, ReceiveGoldDialog.class,
                ReceiveDoubleGoldDialog.class, DuoBaoActivity.class, GetPhoneActivity.class};
        for (int i = 0; i < ids.length; i++) {
            Intent it = tap(launcher, ids[i]);
            assertEquals(screens[i].getName(), it.getComponent().getClassName());
        }
        SDK sdk = SDK.getInstance();
        sdk.flyRedEnvelopes();
        assertStarted(HonBaoActivity.class);
        sdk.cashOutMoney();
        assertStarted(CashActivity.class);
        sdk.snatchTheTreasure();
        assertStarted(DuoBaoActivity.class);
        sdk.worldRobCellPhone();
        assertStarted(GetPhoneActivity.class);
        sdk.pigRedEnvelopes();
        // pigRedEnvelopes starts BigHonBaoActivity, which the test then drives directly.
        BigHonBaoActivity pig = open(BigHonBaoActivity.class, shadowOf(launcher).getNextStartedActivity());
        tap(pig, R.id.iv_open_hb);
        // Opening the big packet is refused with a toast while levels remain, and the screen stays
        // open.
        assertEquals("尚未全部通关！", ShadowToast.getTextOfLatestToast());
        assertFalse(pig.isFinishing());
        tap(pig, R.id.tv_give_up);
        assertTrue(pig.isFinishing());
    }

    // Fly red packets and the phone event's red-packet task: every 5 opened packets give one more draw.
    @Test
    public void openedRedPacketsCreditGoldReportAndCountInThePhoneEvent() {
        start();
        GetPhoneActivity phone = open(GetPhoneActivity.class, tap(launcher, R.id.button_test_get_phone));
        open(GetPhoneTipActivity.class, tap(phone, R.id.iv_get_phone_info));
        tap(phone, R.id.iv_back);
        assertTrue(phone.isFinishing());

        int total = 0;
        for (int n = 1; n <= 5; n++) {
            // The closed packet's intent carries the gold that the opened screen and the credit
            // must repeat.
            Intent closed = tap(launcher, R.id.button_test_honbao);
            HonBaoActivity hb = open(HonBaoActivity.class, closed);
            HonBaoOpenActivity opened = open(HonBaoOpenActivity.class, tap(hb, R.id.bt_hb_open));
            assertTrue(hb.isFinishing());
            // The count rises once the packet is opened, before its gold is received.
            assertEquals(n, CONSTANTVALUE.getInt("open_hb_count", 0));
            int gold = closed.getIntExtra("gold", -1);
            assertEquals(gold, opened.getIntent().getIntExtra("gold", -2));
            assertTrue(text(opened, R.id.tv_hb_gold).contains(String.valueOf(gold)));
            tap(opened, R.id.bt_hb_receive);
            assertTrue(opened.isFinishing());
            total += gold;
            assertEquals(total, CONSTANTVALUE.getGoldCoin());
            // Each receive reports ret 0 with the gold amount as msg.
            JSONObject r = result("flyRedEnvelopes");
            assertEquals(0, r.getIntValue("ret"));
            assertEquals(gold, r.getIntValue("msg"));
        }
        HonBaoActivity hb = open(HonBaoActivity.class, tap(launcher, R.id.button_test_honbao));
        // Closing a packet starts nothing and only finishes the screen.
        assertTrue(tap(hb, R.id.bt_hb_close) == null && hb.isFinishing());
        // The static open_hb_count must agree with the stored count.
        assertEquals(5, CONSTANTVALUE.open_hb_count);
        assertBalance(total);

        phone = open(GetPhoneActivity.class, tap(launcher, R.id.button_test_get_phone));
        // After five packets the red-packet task reads 1/6 and two draws remain.
        assertEquals("打开5个红包 （1/6）", text(phone, R.id.tv_get_phone_tv2));
        assertEquals("当前剩余2次机会", text(phone, R.id.tv_get_phone_lucky_tx));
    }

    // The gold dialogs and grab gold credit the balance that getRedEnvelopesNum reports.
    @Test
    public void goldDialogsAndGrabGoldCreditTheBalance() {
        start();
        Intent i = tap(launcher, R.id.button_test_receive_gold);
        ReceiveGoldDialog single = open(ReceiveGoldDialog.class, i);
        assertTrue(((ViewGroup) single.findViewById(R.id.atNativeAdView)).getChildCount() > 0);
        tap(single, R.id.bt_receive_gold);
        // The single dialog credits its extra once.
        int total = i.getIntExtra("gold", 0);
        assertTrue(single.isFinishing());
        assertEquals(total, CONSTANTVALUE.getGoldCoin());

        i = tap(launcher, R.id.button_test_receive_double_gold);
        ReceiveDoubleGoldDialog dbl = open(ReceiveDoubleGoldDialog.class, i);
        tap(dbl, R.id.bt_receive_double_gold);
        // The rewarded video answers ret 0 in this setup, so twice the extra is credited.
        total += 2 * i.getIntExtra("gold", 0);
        assertTrue(dbl.isFinishing());
        assertEquals(total, CONSTANTVALUE.getGoldCoin());

        i = tap(launcher, R.id.button_test_duo_bao);
        DuoBaoActivity duo = open(DuoBaoActivity.class, i);
        // The grab screen shows its gold extra, and grabbing credits it once.
        assertTrue(text(duo, R.id.tv_duo_bao_gold).contains(String.valueOf(i.getIntExtra("gold", 0))));
        tap(duo, R.id.bt_duo_bao_grab);
        total += i.getIntExtra("gold", 0);
        assertTrue(duo.isFinishing());
        assertBalance(total);
    }

    @Test
    public void noRewardedVideoCreditsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // rewardedId is emptied before start(), so both video-gated screens get a failed answer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("rewardedId", "");
        start();
        ReceiveDoubleGoldDialog dbl = open(ReceiveDoubleGoldDialog.class, tap(launcher, R.id.button_test_receive_double_gold));
        tap(dbl, R.id.bt_receive_double_gold);
        assertEquals(NOT_READY, ShadowToast.getTextOfLatestToast());
        assertFalse(dbl.isFinishing());
        // Reset so the next assertion sees DuoBao's own toast, not the one just checked.
        ShadowToast.reset();
        DuoBaoActivity duo = open(DuoBaoActivity.class, tap(launcher, R.id.button_test_duo_bao));
        tap(duo, R.id.bt_duo_bao_grab);
        assertEquals(NOT_READY, ShadowToast.getTextOfLatestToast());
        assertFalse(duo.isFinishing());
        // Neither screen credited anything.
        assertEquals(0, CONSTANTVALUE.getGoldCoin());
    }

    // Cash out: balance, the six amounts and the gold each needs, tips, records.
    @Test
    public void cashOutShowsBalanceAmountsTipsAndRecords() {
        start();
        // 15,000 gold is 1.5 yuan at 10,000 gold per yuan.
        CONSTANTVALUE.addGoldCoin(15000);
        CashActivity cash = open(CashActivity.class, tap(launcher, R.id.button_test_cash));
        assertEquals("1.5元", text(cash, R.id.tv_user_gold_num));
        RecyclerView list = (RecyclerView) cash.findViewById(R.id.cash_money_list_view);
        assertEquals(6, list.getChildCount());
        for (int k = 0; k < 6; k++)
            assertEquals((150 + 50 * k) + "元", ((TextView) list.getChildAt(k).findViewById(R.id.tv_cash_money)).getText().toString());
        list.getChildAt(2).findViewById(R.id.layout_cash_money).performClick();
        // The third item is 250 yuan, which needs 250 × 10,000 = 2,500,000 gold.
        assertEquals("2500000", text(cash, R.id.tv_need_gold));

        CommonDialogView tip = open(CommonDialogView.class, tap(cash, R.id.cash_gif));
        assertEquals("提现", text(tip, R.id.tv_dialog_title));
        assertEquals("余额达到150元方可提现", text(tip, R.id.tv_dialog_message));
        tap(tip, R.id.bt_dialog_ok);
        assertTrue(tip.isFinishing());
        // The bind tip receives its title as the "title" extra.
        assertEquals("绑定", open(CommonDialogView.class, tap(cash, R.id.iv_wx_head_right)).getIntent().getStringExtra("title"));
        assertNotNull(open(CashRecordActivity.class, tap(cash, R.id.btn_cash_record)));
    }

    // Phone-fragment event: sign-in by video, then a draw that (with the fragment counts high) lands on a game item set by setCustomItem.
    @Test
    public void phoneEventSignInAndDrawReportTheGameItem() {
        start();
        SDK.getInstance().setCustomItem(JSON.parseObject("{\"name1\":\"刷新\",\"path1\":\"assets/avatarholder/avatar_fake1.png\",\"num1\":3,"
                + "\"name2\":\"提示\",\"path2\":\"assets/avatarholder/avatar_fake2.png\",\"num2\":4}"));
        // The counts are stored before the event opens, so the screen starts from them.
        CONSTANTVALUE.putInt("PHONE_COUNT", 20);
        CONSTANTVALUE.putInt("HONGBAO_COUNT", 95);
        GetPhoneActivity phone = open(GetPhoneActivity.class, tap(launcher, R.id.button_test_get_phone));
        for (int[] slot : new int[][]{{R.id.iv_get_phone_lucky_item8, 3}, {R.id.iv_get_phone_lucky_item4, 4}})
            assertTrue(((TextView) phone.findViewById(slot[0]).findViewById(R.id.tv_get_phone_item1_name)).getText().toString().endsWith("*" + slot[1]));

        tap(phone, R.id.bt_get_phone_sign);
        // Signing in by video adds 5 fragments (20 becomes 25), sets sign_date to 1 and disables
        // the button.
        assertEquals(25, CONSTANTVALUE.getInt("PHONE_COUNT", 0));
        assertEquals(1, CONSTANTVALUE.getInt("sign_date", 0));
        assertFalse(phone.findViewById(R.id.bt_get_phone_sign).isEnabled());
        assertEquals("25/100", text(phone, R.id.tx_get_phone_progress));

        // Phone and red-packet slots are skipped at these counts, so the wheel awards a game item.
        // The spin runs on its own thread for about 11 s; the chances left are shown when it stops.
        tap(phone, R.id.fl_get_phone_lucky_bt);
        // The 20 s deadline lies well above the spin's roughly 11 s. The loop polls every 20 ms
        // while idling the main looper.
        long end = System.currentTimeMillis() + 20000;
        while (!"当前剩余0次机会".equals(text(phone, R.id.tv_get_phone_lucky_tx))) {
            assertTrue("the wheel did not stop", System.currentTimeMillis() < end);
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        Bundle item = new Bundle();
        // Keeps the last addGameItemCount message, or an empty Bundle if none arrived, which fails
        // below.
        for (Bundle b : messages) if ("addGameItemCount".equals(b.getString("name"))) item = b;
        // Which of the two items the wheel lands on is not fixed, so the expected count follows
        // itemType. Any other type yields "?" and fails.
        String count = "Refresh".equals(item.getString("itemType")) ? "3" : "Tip".equals(item.getString("itemType")) ? "4" : "?";
        assertEquals(count, item.getString("itemCount"));
        assertEquals("X" + count, text(phone, R.id.get_phone_result_txt));
        assertEquals(View.VISIBLE, phone.findViewById(R.id.get_phone_result).getVisibility());
    }

    // Phone-fragment event with fly red packets: the draw won by the watch-video task outlives closing the event, and once the red-packet bonus
    // is claimed, a packet opened afterwards leaves it claimed for the day.
    @Test
    public void phoneEventKeepsTheVideoDrawAndTheClaimedRedPacketBonus() {
        start();
        SDK sdk = SDK.getInstance();
        sdk.setCustomItem(JSON.parseObject("{\"name1\":\"刷新\",\"path1\":\"assets/avatarholder/avatar_fake1.png\",\"num1\":3,"
                + "\"name2\":\"提示\",\"path2\":\"assets/avatarholder/avatar_fake2.png\",\"num2\":4}"));
        sdk.worldRobCellPhone();
        GetPhoneActivity phone = open(GetPhoneActivity.class, shadowOf(launcher).getNextStartedActivity());
        tap(phone, R.id.bt_get_phone_bt1);
        // One watched video is the first of three steps, with two draws left after it.
        assertEquals("观看视频 （1/3）", text(phone, R.id.tv_get_phone_tv1));
        assertEquals("当前剩余2次机会", text(phone, R.id.tv_get_phone_lucky_tx));
        tap(phone, R.id.iv_back);
        assertTrue(phone.isFinishing());

        // Opens a packet without receiving its gold; only the open count matters here.
        Runnable openPacket = () -> {
            sdk.flyRedEnvelopes();
            tap(open(HonBaoActivity.class, shadowOf(launcher).getNextStartedActivity()), R.id.bt_hb_open);
        };
        for (int n = 0; n < 6; n++) openPacket.run();
        sdk.worldRobCellPhone();   // the first five packets add one draw to the two kept; the bonus adds six
        phone = open(GetPhoneActivity.class, shadowOf(launcher).getNextStartedActivity());
        assertEquals("当前剩余3次机会", text(phone, R.id.tv_get_phone_lucky_tx));
        tap(phone, R.id.bt_get_phone_bt2);
        // Claiming the red-packet bonus adds six: 3 + 6 = 9.
        assertEquals("当前剩余9次机会", text(phone, R.id.tv_get_phone_lucky_tx));
        tap(phone, R.id.iv_back);
        // A seventh packet after the claim must neither reopen the task nor add draws.
        openPacket.run();
        sdk.worldRobCellPhone();
        phone = open(GetPhoneActivity.class, shadowOf(launcher).getNextStartedActivity());
        assertEquals("打开5个红包 （6/6）", text(phone, R.id.tv_get_phone_tv2));
        assertEquals(phone.getString(R.string.get_phone_lingqu), ((TextView) phone.findViewById(R.id.bt_get_phone_bt2)).getText().toString());
        // Still 9 draws, so the claimed bonus was not granted again.
        assertEquals("当前剩余9次机会", text(phone, R.id.tv_get_phone_lucky_tx));
    }
}
