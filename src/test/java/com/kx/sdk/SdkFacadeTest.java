/*
 * Robolectric tests for the SDK facade's start-up and pass-through calls, plus helpers the other
 * test classes reuse. Rec captures every handleMessage Bundle and every callExternalInterface pair
 * in arrival order. putMeta edits the app's meta-data in Robolectric's package manager. startSdk
 * runs the game's start-up sequence and idles the main looper so posted work has run before a test
 * looks.
 */
package com.kx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.kx.androidsdk.SdkNotificationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// The SDK facade as a game drives it: new SDK, createInstance, onCreate, initSdk without a redirect.
@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {
    /** Records what the SDK sends back to the game. */
    static class Rec implements SdkNotificationListener {
        final List<Bundle> messages = new ArrayList<>();
        final List<String[]> calls = new ArrayList<>();

        @Override
        public void handleMessage(Bundle bundle) {
            messages.add(bundle);
        }

        @Override
        public void callExternalInterface(String fn, String json) {
            calls.add(new String[]{fn, json});
        }

        /**
         * Searches from newest to oldest, so a repeated message yields its latest copy. Returns
         * null when no message has the name.
         */
        Bundle last(String name) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (name.equals(messages.get(i).getString("name"))) return messages.get(i);
            }
            return null;
        }
    }

    static void putMeta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Changes the installed package's meta-data in place, so the value holds for the rest of
        // the test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Builds the SDK the way the game does; the caller sets meta-data before. */
    static SDK startSdk(Rec rec, boolean init) {
        CONSTANTVALUE.isTest = false;
        // Any fully set-up Activity serves as the host the SDK is given.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SDK sdk = new SDK(rec);
        sdk.createInstance(act, rec);
        sdk.onCreate(act);
        // An empty object requests no redirect. Passing init false leaves the SDK uninitialised
        // for the no-init tests.
        if (init) sdk.initSdk(JSON.parseObject("{}"));
        // Idles so work posted during start-up has run before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
        return sdk;
    }

    private final Rec rec = new Rec();
    private SDK sdk;

    @Before
    public void setUp() {
        sdk = startSdk(rec, true);
    }

    @Test
    public void initSdkWithoutRedirectSendsEmptyInitsdk() {
        Bundle b = rec.last("initsdk");
        assertTrue(b.getBoolean("result"));
        // An empty message marks an init that had no redirect.
        assertEquals("", b.getString("message"));
    }

    @Test
    public void customParameterAndExchangeCashReachTheGame() {
        sdk.getCustomParameter(JSON.parseObject("{\"key\":\"channelId\"}"));
        Bundle b = rec.last("customParameter");
        assertEquals("channelId", b.getString("customParameterKey"));
        assertEquals("test_channel", b.getString("customParameterValue"));

        // The count reaches the ExchangeCash bundle unchanged.
        sdk.handleExchangeCash("coinCount", 30);
        assertEquals(30, rec.last("ExchangeCash").getInt("coinCount"));
    }
}
