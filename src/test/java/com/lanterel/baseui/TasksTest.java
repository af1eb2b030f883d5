/*
 * Robolectric tests of the daily benefit, accelerator and rank screens and of the tips they open.
 * Every test starts from one logged-in game whose info sets 10 yuan, duty 1 and 500 coins. setUp
 * waits until the network is idle so the info is settled before screens open. tearDown waits again
 * before stopping the server so no request is left to fail. The game's received messages are the
 * shared record: exchanged searches them for the values the screens sent back through
 * ExchangeCash.
 */
package com.lanterel.baseui;

import static com.lanterel.baseui.WithdrawTest.await;
import static com.lanterel.baseui.WithdrawTest.next;
import static com.lanterel.baseui.WithdrawTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.game.GameStart;
import com.kx.stubserver.StubServer;
import com.lanterel.baseui.controller.ModelController;
import com.lanterel.baseui.controller.RedirectSDK;
import com.lanterel.baseui.model.RankModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

// Daily benefit with the web ad, accelerator, rank and the tips.
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    private StubServer server;
    /**
     * The game logged in by setUp, whose messages list collects every Bundle the SDK sends to it.
     */
    private GameStart game;

    @Before
    public void setUp() throws Exception {
        server = WithdrawTest.startServer();
        game = WithdrawTest.login(server);
        game.sdk.cgGameInfo("{\"redEnvelopes\":100,\"dutyID\":1,\"goldCoinNum\":500}");
        await(WithdrawTest::netIdle);
    }

    @After
    public void tearDown() throws Exception {
        await(WithdrawTest::netIdle);
        server.stop();
    }

    /** The ExchangeCash value the game got under key, or null. */
    private Integer exchanged(String key) {
        // Holds the list's lock while iterating, so additions made under the same lock cannot
        // change it mid-scan.
        synchronized (game.messages) {
            for (Bundle m : game.messages) {
                // Returns the first ExchangeCash message that carries the key, so a later message
                // with the same key is never seen.
                if ("ExchangeCash".equals(m.getString("name")) && m.containsKey(key)) return m.getInt(key);
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // Looks up through the decor view so that views anywhere in the window are found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dailyTasksByVideoAndWebAdThenClaimAndRedBag() throws Exception {
        // openTipShow is a static flag; setting it to false makes this opening show the daily tip
        // whatever earlier tests did.
        Field shown = EverydayBenefitActivity.class.getDeclaredField("openTipShow");
        shown.setAccessible(true);
        shown.set(null, false);
        game.sdk.openWindow("EverydayBenefit");
        EverydayBenefitActivity screen = open(game, EverydayBenefitActivity.class);
        EverydayBenefitTipActivity tip = next(screen, EverydayBenefitTipActivity.class);
        tip.findViewById(R.id.iknow).performClick();
        assertTrue(tip.isFinishing());
        RecyclerView list = screen.findViewById(R.id.benefitlist);
        // No task is done yet: 0 of the 10 leaves needed for the red bag.
        assertEquals("0/10", text(screen, R.id.benefitprogressLabel));

        // type 1: a rewarded video, then claim
        list.getChildAt(0).findViewById(R.id.benefititembtn).performClick();
        // After the video, daily state 1 marks the row as ready to claim, and its label turns to
        // "get".
        await(() -> ModelController.getInstance().getDailyState(1) == 1);
        assertEquals(screen.getString(R.string.iget), text(list.getChildAt(0), R.id.benefitgo));
        list.getChildAt(0).findViewById(R.id.benefititembtn).performClick();
        // Claiming sends 100 coins to the game and removes the row, leaving one.
        await(() -> exchanged("coinCount") != null && list.getChildCount() == 1);
        assertEquals(100, (int) exchanged("coinCount"));
        // The claim gives 10 leaves, so progress reads 10/10 and the bar is full at 100.
        assertEquals(10, ModelController.getInstance().getLeaves());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("10/10", text(screen, R.id.benefitprogressLabel));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.benefitprogressBar)).getProgress());

        // type 2: the web ad loads ADURL; back reports ok
        list.getChildAt(0).findViewById(R.id.benefititembtn).performClick();
        WebADActivity web = open(game, WebADActivity.class);
        // The web ad task loads the server's /ad page.
        assertEquals(server.baseUrl() + "/ad", shadowOf((WebView) web.findViewById(R.id.ad)).getLastLoadedUrl());
        // Back needs both the down and the up event; together they close the ad, and the row
        // becomes claimable.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
        await(() -> text(list.getChildAt(0), R.id.benefitgo).equals(screen.getString(R.string.iget)));
        assertEquals(1, ModelController.getInstance().getDailyState(2));

        // full progress: the red bag withdraws the BENEFIT row; the next one needs 30 leaves
        screen.findViewById(R.id.benefitredbag).performClick();
        // The red bag exchanges 100 at full progress, and the next goal is 30 leaves while 10 are
        // held.
        await(() -> "10/30".equals(text(screen, R.id.benefitprogressLabel)));
        assertEquals(100, (int) exchanged("exchangeCount"));
    }

    @Test
    public void acceleratorTaskByVideoThenClaimSendsQuickCount() throws Exception {
        game.sdk.openWindow("Jiasuji");
        JiasujiActivity screen = open(game, JiasujiActivity.class);
        RecyclerView list = screen.findViewById(R.id.jiasujilist);
        // The first tap plays the video; the second, once the label reads "get", claims.
        list.getChildAt(0).findViewById(R.id.jiasujibtn).performClick();
        await(() -> text(list.getChildAt(0), R.id.jiasujigo).equals(screen.getString(R.string.iget)));
        list.getChildAt(0).findViewById(R.id.jiasujibtn).performClick();
        // Claiming sends quickCount and removes the video row, leaving the web ad row.
        await(() -> exchanged("quickCount") != null && list.getChildCount() == 1);
        // the web ad row left has no video icon
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.jiasujiicon)).getDrawable());
        assertEquals(1, (int) exchanged("quickCount"));
        // Quick state 2 follows the claim, where 1 was the ready state.
        assertEquals(2, ModelController.getInstance().getQuickState(1));
    }

    @Test
    public void rankShows100RowsOwnInfoAndRules() throws Exception {
        // The avatar saved at login is needed before opening, because the own row's icon is
        // checked below.
        await(() -> RedirectSDK.getInstance().getAvatarBitmap() != null);   // saved at login
        game.sdk.openWindow("Rank");
        RankActivity screen = open(game, RankActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(100, adapter.getItemCount());
        // Holders are created and bound by hand because only rows on screen would be bound by
        // layout, and row 99 is not on screen.
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, 0), last = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(first, 0);
        adapter.bindViewHolder(last, 99);
        assertEquals(RankModel.getInstance().getName(0), text(first.itemView, R.id.name));
        // The first row shows 100.00 and the hundredth shows 1.00, with rank "100" and fewer coins
        // than the first.
        assertEquals("100.00", text(first.itemView, R.id.redbagcnt));
        assertEquals("100", text(last.itemView, R.id.iv_queue2));
        assertEquals("1.00", text(last.itemView, R.id.redbagcnt));
        int top = Integer.parseInt(text(first.itemView, R.id.coincnt));
        assertTrue(top > Integer.parseInt(text(last.itemView, R.id.coincnt)));

        assertEquals(ModelController.getInstance().getNickName(), text(screen, R.id.myname));
        // 500 comes from goldCoinNum in setUp.
        assertEquals("500", text(screen, R.id.mycoincnt));
        assertNotNull(((ImageView) screen.findViewById(R.id.myicon)).getDrawable());

        screen.findViewById(R.id.myteacher).performClick();
        RankRuleTipActivity rules = next(screen, RankRuleTipActivity.class);
        rules.findViewById(R.id.igetit).performClick();
        assertTrue(rules.isFinishing());
    }

    // Tips the tests above leave: the friend benefit tip, the rank's withdraw tip, the daily tip's close.
    @Test
    public void tipsOpenFromTheirScreensAndClose() throws Exception {
        game.sdk.openWindow("InviteFriend");
        InviteFriendActivity friends = open(game, InviteFriendActivity.class);
        friends.findViewById(R.id.friendbenefitcntlabel).performClick();
        BenefitTipActivity benefit = next(friends, BenefitTipActivity.class);
        benefit.findViewById(R.id.igetit).performClick();
        assertTrue(benefit.isFinishing());

        game.sdk.openWindow("Rank");
        RankActivity rank = open(game, RankActivity.class);
        // Withdrawing from the rank screen only opens the common tip with the getcash_fail text.
        rank.findViewById(R.id.getcash).performClick();
        Intent tip = shadowOf(rank).getNextStartedActivity();
        assertEquals(CommonTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(rank.getString(R.string.getcash_fail), tip.getStringExtra("detail"));

        // The daily tip shows on the first opening only.
        Field shown = EverydayBenefitActivity.class.getDeclaredField("openTipShow");
        shown.setAccessible(true);
        shown.set(null, false);
        game.sdk.openWindow("EverydayBenefit");
        EverydayBenefitTipActivity daily = next(open(game, EverydayBenefitActivity.class), EverydayBenefitTipActivity.class);
        daily.findViewById(R.id.close).performClick();
        assertTrue(daily.isFinishing());
        game.sdk.openWindow("EverydayBenefit");
        // The flag set by the first opening stops a second tip.
        assertNull(shadowOf(open(game, EverydayBenefitActivity.class)).getNextStartedActivity());
    }
}
