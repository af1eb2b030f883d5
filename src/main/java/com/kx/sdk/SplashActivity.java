/*
 * Shows a splash ad and then hands over to the next screen, keeping the splash up for at least two
 * seconds. In test mode no ad is requested, and the hand-over happens after a 100 ms delay.
 * Otherwise onCreate sizes the ad container, creates the ad with this activity as its listener and
 * records the start time. The no-ad error, the dismiss callback and the custom skip countdown all
 * lead to jumpToMainActivity, which acts only once. It calls the startMainActivity hook and then
 * finish.
 */
package com.kx.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.kx.androidsdk.CommonUtil;

public class SplashActivity extends Activity implements ATSplashAdListener{

    ATSplashAd splashAd ;
    /**
     * Holds the moment the ad request began; jumpToMainActivity overwrites it with the elapsed
     * milliseconds, so it is only meaningful before that call.
     */
    private long startTime = 0;

    /**
     * Set by the first jumpToMainActivity call, so later triggers do nothing and the next screen
     * is not started twice. Those triggers are the timer finishing, a skip tap, a dismiss or a
     * no-ad error.
     */
    boolean hasHandleJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_show);

        if(CONSTANTVALUE.isTest) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                    finish();
                }
            }, 100);

        }else {
            String unitId = CommonUtil.getMetaData(this,"splashunitId");
            FrameLayout container = findViewById(R.id.splash_ad_container);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // The container takes the full screen width and 85% of the height: for example, a 1920
            // px tall screen gives a 1632 px tall ad area.
            params.width = getResources().getDisplayMetrics().widthPixels;
            params.height = (int)(getResources().getDisplayMetrics().heightPixels*0.85);

            // Constructing the ad with this activity as the listener starts the flow; the
            // callbacks below decide when to leave.
            splashAd = new ATSplashAd(this, container, unitId, this);
            startTime = System.currentTimeMillis();
        }
    }


    @Override
    public void onAdLoaded() {
        Log.i("anythink", "onAdLoaded---------");
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.i("anythink", "onNoAdError---------:"+adError.printStackTrace());
        // With no ad to show, leave at once, still subject to the two-second minimum in
        // jumpToMainActivity.
        jumpToMainActivity();
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        Log.i("anythink", "onAdShow:\n" + atAdInfo.toString());
        // this network shows no skip button of its own
        if(atAdInfo.getNetworkFirmId()== 22) {
            skipViewSetting();
        }

    }

    /**
     * Shows the layout's skip label and runs a five-second countdown that ticks once per second.
     * The countdown finishing and a tap on the label both call jumpToMainActivity, whose guard
     * makes the second of them harmless.
     */
    private void skipViewSetting(){
        final TextView skipView = findViewById(R.id.splash_ad_skip);
        final CountDownTimer countDownTimer = new CountDownTimer(5 * 1000L, 1000L) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder: 3999 ms left shows "3 | 跳过".
                skipView.setText(millisUntilFinished/1000+" | 跳过");
            }

            public void onFinish() {
                jumpToMainActivity();
            }
        };
        countDownTimer.start();

        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMainActivity();

            }
        });
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        Log.i("anythink", "onAdClick:\n" + atAdInfo.toString());
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo) {
        Log.i("anythink", "onAdDismiss:\n" + atAdInfo.toString());
        //jump
        jumpToMainActivity();
    }

    @Override
    public void onAdTick(long l) {
        Log.i("anythink", "onAdTick---------："+l);
    }


    private void jumpToMainActivity(){
        if(!hasHandleJump) {
            hasHandleJump = true;
            long endTime = System.currentTimeMillis();
            // From here startTime holds the elapsed time, not the start time.
            startTime = endTime - startTime;
            // The delay tops the stay up to two seconds: 1200 ms elapsed gives a post delayed by
            // 800 ms, while 2500 ms elapsed leaves at once.
            if (startTime < 2000) {
                Log.i("startMainActivity", "" + startTime);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMainActivity();
                        finish();
                    }
                }, 2000 - startTime);
            } else {
                startMainActivity();
                finish();
            }
        }
    }

    /**
     * Empty hook that subclasses override to launch their own screen; finish() always follows the
     * call.
     */
    protected void startMainActivity(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // splashAd stays null in test mode, so the release call needs the check.
        if(splashAd!=null) {
            splashAd.onDestory();
        }
    }
}
