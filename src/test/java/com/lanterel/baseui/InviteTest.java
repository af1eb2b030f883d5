/*
 * Robolectric tests of the invite flow, with several simulated users sharing one StubServer that
 * is started fresh for each test. Each test logs a user in through the LoginAccountTest helpers
 * and plays the other phones directly over HTTP with gameServer. It then brings the teacher back
 * by restoring the cached "wxuser" preference and starting a new GameStart. The "wxuser"
 * preference is the state shared between steps: emptying it makes the next login a new user, and
 * restoring it lets GameStart log in from the cache. Screens are reached by taking each next
 * started Intent from the current activity's shadow and building it with open.
 */
package com.lanterel.baseui;

import static com.lanterel.baseui.LoginAccountTest.awaitShareInfo;
import static com.lanterel.baseui.LoginAccountTest.cachedUser;
import static com.lanterel.baseui.LoginAccountTest.gameServer;
import static com.lanterel.baseui.LoginAccountTest.login;
import static com.lanterel.baseui.LoginAccountTest.open;
import static com.lanterel.baseui.LoginAccountTest.text;
import static com.lanterel.baseui.LoginAccountTest.waitLog;
import static com.lanterel.baseui.LoginAccountTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.kx.androidsdk.HttpUtil;
import com.kx.androidsdk.PreferenceHelper;
import com.kx.game.GameStart;
import com.kx.stubserver.StubServer;
import com.lanterel.baseui.controller.ModelController;
import com.lanterel.baseui.controller.RedirectSDK;
import com.lanterel.baseui.model.CashTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Invite and friend withdraw for users logged in with WeChat against one server.
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    /**
     * A new stub server for every test, created in setUp and stopped in tearDown, so share codes
     * and friend links never carry over between tests.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = WithdrawTest.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anotherUsersCodeShowsTheTeacherAndShareBuildsTheImage() throws Exception {
        // The teacher logs in first, so the teacher's WeChat user is the one cached at this point.
        login(server, "teacher");
        String[] teacher = cachedUser();
        // Index 1 of the cached user is the openId, so this asks the server for the teacher's own
        // invite code, as the teacher's phone would.
        String teacherCode = gameServer(server, "share/getShareInfo", teacher[1]).getString("myInviteCode");
        // Emptying the cache makes the next login a new WeChat user instead of a silent login as
        // the teacher.
        PreferenceHelper.setStringValue(app, "wxuser", "");   // the pupil's own phone
        GameStart pupil = login(server, "pupil");
        // Waiting until the pupil's code has reached ShareInfoModel keeps the mycode assertion
        // below from racing the background fetch.
        String code = awaitShareInfo(server, cachedUser()[1]);
        pupil.sdk.openWindow("AvatarBack");
        AvatarBackActivity back = open(AvatarBackActivity.class, shadowOf(pupil.game).getNextStartedActivity());
        back.findViewById(R.id.invitetxt).performClick();
        AvatarInviteActivity invite = open(AvatarInviteActivity.class, shadowOf(back).getNextStartedActivity());
        assertEquals(code, text(invite, R.id.mycode));
        TextView teacherLink = invite.findViewById(R.id.myteacher);
        EditText input = invite.findViewById(R.id.myteacher2);

        // An unknown code: the test waits for the worker thread's fail log line, after which the
        // teacher link must still be hidden.
        send(input, "ZZZZZZ");
        waitLog("inputInviteCode===result===:fail");
        assertEquals(View.INVISIBLE, teacherLink.getVisibility());

        // The leading space must not stop the match: success is proven by the link turning visible
        // and the input hiding.
        send(input, " " + teacherCode);   // pasted with a space before it
        waitUntil(() -> teacherLink.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, input.getVisibility());
        teacherLink.performClick();
        CommonTip3Activity tip = open(CommonTip3Activity.class, shadowOf(invite).getNextStartedActivity());
        // Index 3 of the cached user is the nickname, so the tip names the teacher the pupil just
        // bound to.
        assertEquals(teacher[3], text(tip, R.id.name));

        // Share: the image needs the saved avatar (the stand-in's is 64 px), then goes to the WeChat API.
        waitUntil(() -> RedirectSDK.getInstance().getAvatarBitmap().getWidth() == 64);
        // The avatar wait above comes first because the share image needs the saved avatar.
        invite.findViewById(R.id.invite).performClick();
        // What the share image holds (Robolectric's legacy graphics record what is drawn onto it).
        ImageTestActivity image = Robolectric.buildActivity(ImageTestActivity.class).setup().get();
        Bitmap bmp = ((BitmapDrawable) ((ImageView) image.findViewById(R.id.show)).getDrawable()).getBitmap();
        // The legacy graphics shadow keeps a text description of every draw onto the bitmap, which
        // is what the assertions search.
        String drawn = shadowOf(bmp).getDescription();
        assertTrue(drawn, drawn.contains("files/avatar.png scaled to"));
        assertTrue(drawn, drawn.contains("mipmap/roleheadframe"));
        // (?s) lets . cross the line breaks of the multi-line description, so the QR bitmap entry
        // is found wherever it stands.
        assertTrue(drawn, drawn.matches("(?s).*Bitmap for \\d+ bytes at .*"));   // the QR code
    }

    /**
     * Sets the text and then fires IME_ACTION_SEND, as the keyboard's send key would, because the
     * screen acts on the editor action and not on text changes.
     */
    private static void send(EditText input, String code) {
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void teacherSeesFriendsInTabsAndWithdrawsFromFriendEarnings() throws Exception {
        login(server, "teacher");
        // The whole cached string is kept so it can be restored later for the teacher's next
        // start.
        String teacher = PreferenceHelper.getStringValue(app, "wxuser", "");
        String code = gameServer(server, "share/getShareInfo", cachedUser()[1]).getString("myInviteCode");
        // Two other phones: friend-1 enters the teacher's code, friend-2 friend-1's code.
        gameServer(server, "share/inputShareCode?shareCode=" + code, "friend-1");
        String code1 = gameServer(server, "share/getShareInfo", "friend-1").getString("myInviteCode");
        gameServer(server, "share/inputShareCode?shareCode=" + code1, "friend-2");
        for (String friend : new String[]{"friend-1", "friend-2"}) {   // both played: an inactive one is not listed
            // serverData is an empty JSON object, URL-encoded; posting it is what counts as having
            // played.
            HttpUtil.getUrl(server.baseUrl() + "/server_sdk/serverdata/updateServerData?appId=YOUR_WECHAT_APP_ID"
                    + "&serverData=%7B%7D&userId=" + friend, 10, false, null);
        }

        // With the teacher's cache back, the new GameStart logs in without any WeChat answer.
        PreferenceHelper.setStringValue(app, "wxuser", teacher);
        GameStart game = new GameStart();   // the teacher's next start
        game.start(server);
        game.waitFor("initsdk");
        game.receiveSheets();
        awaitShareInfo(server, teacher.split("::")[1]);
        // redEnvelopes counts tenths of a yuan, so 50 is the 5 yuan the withdraw part later shows
        // it does not use.
        game.sdk.cgGameInfo("{\"redEnvelopes\":50}");   // the player's own balance: 5 yuan

        game.sdk.openWindow("InviteFriend");
        InviteFriendActivity friends = open(InviteFriendActivity.class, shadowOf(game.game).getNextStartedActivity());
        assertEquals("2", text(friends, R.id.friendcnt));
        // 2.5 + 0.5 = 3 fen a day, times 365 = 1095 fen, shown as 10.95 yuan.
        assertEquals("10.95", text(friends, R.id.yearbenefitcnt));   // (2.5 + 0.5) * 365 fen
        // Neither friend has withdrawn yet, so there are no friend earnings.
        assertEquals("0.00", text(friends, R.id.friendbenefitcnt));

        friends.findViewById(R.id.friendcntl).performClick();
        InviteFriendRecordActivity records = open(InviteFriendRecordActivity.class, shadowOf(friends).getNextStartedActivity());
        RecyclerView list = records.findViewById(R.id.friendlist);
        TabLayout tabs = records.findViewById(R.id.tabs);
        for (int tab = 0; tab < 2; tab++) {
            tabs.getTabAt(tab).select();
            // The list must be measured and laid out before it binds view holders; without this,
            // findViewHolderForAdapterPosition returns null.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(1, list.getAdapter().getItemCount());
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("friend-" + (tab + 1), ((TextView) row.findViewById(R.id.name)).getText().toString());
            // The friend's avatar (the stand-in's is 64 px), set where the screen lays it out and draws it.
            ImageView icon = row.findViewById(R.id.icon);
            // Besides the 64 px avatar, the wait also requires no pending layout, so the drawable
            // has been both set and laid out before the next tab is chosen.
            waitUntil(() -> ((RoundedBitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64
                    && !records.getWindow().getDecorView().isLayoutRequested());
        }
        // The third tab has no friends: the list hides and nulltitle shows the two strings joined.
        tabs.getTabAt(2).select();
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(records.getString(R.string.invitefriendrecord4) + records.getString(R.string.invitefriendrecord3),
                text(records, R.id.nulltitle));

        // Friend withdraw: the balance is the friend earnings (0), not the player's 5 yuan.
        friends.findViewById(R.id.getcashbtn).performClick();
        GetCashActivity cash = open(GetCashActivity.class, shadowOf(friends).getNextStartedActivity());
        assertEquals(cash.getString(R.string.friendgetcashtitle), text(cash, R.id.mycashtitle));
        assertEquals("0.00", text(cash, R.id.getcashmyrest));
        // With nothing to withdraw, the button starts only the fail tip; the final null check
        // proves no second screen followed it.
        cash.findViewById(R.id.getcashbtn).performClick();
        Intent tipIntent = shadowOf(cash).getNextStartedActivity();
        assertEquals(CommonTipActivity.class.getName(), tipIntent.getComponent().getClassName());
        assertEquals(cash.getString(R.string.getcash_friend_fail), tipIntent.getStringExtra("detail"));
        assertNull(shadowOf(cash).getNextStartedActivity());
    }

    @Test
    public void inviteFriendAndBenefitDetailShowTheFriendsAndTheirEarningsInYuan() throws Exception {
        // Same setup as above, but here the friends withdraw, so the teacher has earnings to show.
        login(server, "teacher");
        String teacher = PreferenceHelper.getStringValue(app, "wxuser", "");
        // Waiting for the teacher's code here also makes sure it is known before the loop switches
        // users.
        String code = awaitShareInfo(server, cachedUser()[1]);
        // Two other phones: each friend plays, enters the teacher's code and withdraws 10 and 5 yuan.
        for (int i = 0; i < 2; i++) {
            // Emptying the cache on every pass makes friend-0 and friend-1 two new WeChat users.
            PreferenceHelper.setStringValue(app, "wxuser", "");
            GameStart friend = login(server, "friend-" + i);
            friend.receiveSheets();
            awaitShareInfo(server, cachedUser()[1]);
            // 120 tenths gives each friend 12 yuan, enough for the 10 and 5 yuan withdrawals.
            friend.sdk.cgGameInfo("{\"redEnvelopes\":120}");
            RedirectSDK.getInstance().inputInviteCode(code, null);
            WithdrawTest.await(WithdrawTest::netIdle);
            // The table row is 2 - i: friend-0 withdraws the first item of row 2 and friend-1 the
            // first item of row 1, the 10 and 5 yuan the comment above names.
            RedirectSDK.getInstance().getCash(CashTableModel.getInstance().getTableBeans().get(2 - i).get(0), null);
            WithdrawTest.await(WithdrawTest::netIdle);
        }

        PreferenceHelper.setStringValue(app, "wxuser", teacher);
        GameStart game = new GameStart();   // the teacher's next start
        game.start(server);
        game.waitFor("initsdk");
        // The teacher's share info must be in ShareInfoModel before the invite screen reads it.
        awaitShareInfo(server, teacher.split("::")[1]);
        game.sdk.cgGameInfo("{\"redEnvelopes\":50}");   // the player's own balance: 5 yuan
        game.sdk.openWindow("InviteFriend");
        InviteFriendActivity friends = open(InviteFriendActivity.class, shadowOf(game.game).getNextStartedActivity());
        assertEquals("2", text(friends, R.id.friendcnt));
        friends.findViewById(R.id.arrowlabel).performClick();
        // arrowlabel opens the detail screen, which must agree with the summary on every figure.
        Activity detail = open(BenefitDetailActivity.class, shadowOf(friends).getNextStartedActivity());
        // A tenth of the 15 yuan the direct friends withdrew; no spread friend.
        for (Activity screen : new Activity[]{friends, detail}) {
            // 15 yuan withdrawn by direct friends, divided by ten, is 1.50 yuan, all of it earned
            // today and all of it direct.
            assertEquals("1.50", text(screen, R.id.friendbenefitcnt));
            assertEquals("1.50", text(screen, R.id.friendbenefittodaycnt));
            assertEquals("1.50", text(screen, R.id.friendbenefitdirectcnt));
            assertEquals("0.00", text(screen, R.id.spreadcnt));
        }

        // Friend withdraw of the first friend row (0.3 of the 1.50 yuan): it reaches the server and
        // leaves the table, whose first column is then empty.
        friends.findViewById(R.id.getcashbtn).performClick();
        GetCashActivity cash = open(GetCashActivity.class, shadowOf(friends).getNextStartedActivity());
        cash.findViewById(R.id.getcashbtn).performClick();
        // Waits until getCashItemCnt(6) reads 1 and no request is in flight, so the table has been
        // redrawn after the server answered.
        waitUntil(() -> ModelController.getInstance().getCashItemCnt(6) == 1 && WithdrawTest.netIdle());
        // The first cell of the first table row is hidden once its item has been withdrawn.
        assertEquals(View.INVISIBLE, ((TableRow) ((TableLayout) cash.findViewById(R.id.cashitemtb)).getChildAt(0))
                .getChildAt(0).getVisibility());
        assertNull(shadowOf(cash).getNextStartedActivity());
    }
}
