/*
 * Robolectric tests for the ad calls on SDK. Each test starts the SDK through
 * SdkFacadeTest.startSdk and reads answers from its Rec: the callback named in the JSON argument
 * arrives through callExternalInterface, and a named Bundle arrives through handleMessage. The
 * tests cover reward video, interstitial, banner, native ad and splash, including the no-init,
 * empty-unit-id and early-close failures. GameSplash replaces the game launch with a counter.
 */
package com.kx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.nativead.api.ATNativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

// Ads as the game calls them on SDK after onCreate and initSdk; the screen is 360 px wide.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AdsTest {
    /**
     * JUnit builds a new AdsTest per test method, so every test starts with an empty recorder.
     */
    private final SdkFacadeTest.Rec rec = new SdkFacadeTest.Rec();

    @Before
    public void setUp() {
        // isTest is static, so it is reset before each test whatever an earlier test left.
        CONSTANTVALUE.isTest = false;
    }

    /** Idles the main looper until the game got a callback (callJsFunction answers from a thread). */
    private String[] awaitCall() throws InterruptedException {
        // Runs at most 500 rounds of 20 ms, about 10 s, before the size assertion fails.
        for (int i = 0; i < 500 && rec.calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one call is expected, so a test that makes a second request must clear rec.calls
        // first.
        assertEquals(1, rec.calls.size());
        return rec.calls.get(0);
    }

    private static int ret(String json) {
        return JSON.parseObject(json).getIntValue("ret");
    }

    @Test
    public void rewardVideoPlaysAndReportsOk() throws Exception {
        SDK sdk = SdkFacadeTest.startSdk(rec, true);
        sdk.showRewardVideoAd(JSON.parseObject("{\"callback\":\"cb\"}"));
        String[] call = awaitCall();
        assertEquals("cb", call[0]);
        assertEquals(0, ret(call[1]));
        // The same ret 0 must also reach the RewardVideoAd message, so the game sees success on
        // both channels.
        assertEquals(0, ret(rec.last("RewardVideoAd").getString("result")));
    }

    @Test
    public void rewardVideoClosedBeforeItsRewardIsNoSuccess() throws Exception {
        SDK sdk = SdkFacadeTest.startSdk(rec, true);
        // the ad service's calls when the user closes the video early: a start and a close, no reward
        ATRewardVideoAd ad = sdk.createRewardVideoAd("unit");
        // The listener is a private field of ATRewardVideoAd. Reading it by reflection lets the
        // test fire the ad service's callbacks itself.
        Field listener = ATRewardVideoAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ATRewardVideoListener l = (ATRewardVideoListener) listener.get(ad);
        l.onRewardedVideoAdPlayStart(new ATAdInfo("unit"));
        l.onRewardedVideoAdClosed(new ATAdInfo("unit"));
        // A close with no reward callback before it must be reported as ret 1.
        assertEquals(1, ret(rec.last("RewardVideoAd").getString("result")));
    }

    @Test
    public void rewardVideoBeforeInitSdkIsNoInit() {
        SDK sdk = SdkFacadeTest.startSdk(rec, false);
        sdk.showRewardVideoAd(JSON.parseObject("{\"callback\":\"cb\"}"));
        // Without initSdk the answer is already recorded when the call returns, and its text is
        // exact, so no awaitCall is needed.
        assertEquals("{\"ret\":1,\"msg\":\"no init\"}", rec.last("RewardVideoAd").getString("result"));
    }

    @Test
    public void emptyUnitIdsAreNotReady() throws Exception {
        // Both ids are emptied before startSdk, as startSdk requires of its caller.
        SdkFacadeTest.putMeta("rewardedId", "");
        SdkFacadeTest.putMeta("AInterstitialId", "");
        SDK sdk = SdkFacadeTest.startSdk(rec, true);
        sdk.showRewardVideoAd(JSON.parseObject("{\"callback\":\"cb\"}"));
        assertEquals(-1, ret(awaitCall()[1]));
        assertEquals(-1, ret(rec.last("RewardVideoAd").getString("result")));

        // Cleared so awaitCall's one-call check applies to the interstitial answer alone.
        rec.calls.clear();
        sdk.showAInterstitial(JSON.parseObject("{\"callback\":\"fn\"}"));
        assertEquals(-1, ret(awaitCall()[1]));
        // An empty interstitial id also shows a toast, besides answering -1.
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void interstitialReportsOkAfterItsVideoEnded() throws Exception {
        SDK sdk = SdkFacadeTest.startSdk(rec, true);
        sdk.showAInterstitial(JSON.parseObject("{\"callback\":\"fn\"}"));
        String[] call = awaitCall();
        assertEquals("fn", call[0]);
        assertEquals(0, ret(call[1]));
        assertNotNull(rec.last("ShowAInterstitial"));
    }

    @Test
    public void bannerSitsAtFrameBottomWidthByWidthOver6_4() {
        SDK sdk = SdkFacadeTest.startSdk(rec, true);
        FrameLayout frame = new FrameLayout(sdk.activity);
        sdk.setFrameLayout(frame);
        sdk.showbanner();
        assertEquals(1, frame.getChildCount());
        View banner = frame.getChildAt(0);
        assertTrue(banner instanceof ATBannerView);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // At mdpi, 360dp is 360 px, the full frame width. The height is 360 / 6.4 = 56.25, kept as
        // 56.
        assertEquals(360, lp.width);
        assertEquals(56, lp.height);
        assertEquals(Gravity.BOTTOM, lp.gravity);
    }

    @Test
    public void nativeAdShownAtMarginsAndClosed() {
        SDK sdk = SdkFacadeTest.startSdk(rec, true);
        FrameLayout frame = new FrameLayout(sdk.activity);
        sdk.setFrameLayout(frame);
        sdk.loadNativeAd(JSON.parseObject("{\"width\":400,\"height\":160}"));
        // game units are for 720 px: at 360 px every value halves
        sdk.showNativeAd(JSON.parseObject("{\"x\":100,\"y\":200,\"width\":400,\"height\":160}"));
        assertEquals(1, frame.getChildCount());
        ATNativeAdView view = (ATNativeAdView) frame.getChildAt(0);
        assertTrue(view.getChildCount() > 0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(50, lp.leftMargin);
        assertEquals(100, lp.topMargin);
        assertEquals(200, lp.width);
        assertEquals(80, lp.height);

        // closeNativeAd accepts null here and removes the view from the frame.
        sdk.closeNativeAd(null);
        assertEquals(0, frame.getChildCount());
    }

    public static class GameSplash extends SplashActivity {
        int started;

        @Override
        protected void startMainActivity() {
            started++;
        }
    }

    @Test
    public void splashStartsGameAfterAdDismissed() {
        ActivityController<GameSplash> c = Robolectric.buildActivity(GameSplash.class).setup();
        GameSplash splash = c.get();
        FrameLayout container = (FrameLayout) splash.findViewById(R.id.splash_ad_container);
        assertEquals(1, container.getChildCount());
        // At 2.9 s the ad is still up and the game has not started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // network 22: the activity's own skip countdown shows
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_ad_skip).getVisibility());
        assertEquals(0, splash.started);

        // dismissed at 3 s; the game starts once at least 2 s passed since the splash began,
        // before the 5 s skip countdown would end it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, splash.started);
        assertTrue(splash.isFinishing());
        // Five more seconds must not launch the game a second time, for example when the skip
        // countdown runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, splash.started);
    }
}
