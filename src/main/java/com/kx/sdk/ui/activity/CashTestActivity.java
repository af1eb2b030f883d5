/*
 * Test launcher: each button opens one of the SDK's dialogs or screens. onCreate builds an SDK
 * with this activity as both its context and its notification listener. It then calls
 * createInstance, onCreate and initSdk with an empty JSON object, and preloads native, rewarded
 * video and interstitial ads so the screens it opens find ads ready. Every launched intent carries
 * a random gold amount.
 */
package com.kx.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kx.androidsdk.SdkNotificationListener;
import com.kx.sdk.CONSTANTVALUE;
import com.kx.sdk.R;
import com.kx.sdk.SDK;

public class CashTestActivity extends Activity implements View.OnClickListener, SdkNotificationListener {
    private Button testcash;
    private Button testHonbao;
    private Button testHonbaoOpen;

    private Button button_test_receive_gold;
    private Button button_test_receive_double_gold;
    private Button button_test_get_phone;
    private Button button_test_duo_bao;

    private SDK sdk;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_test);

        testcash = findViewById(R.id.button_test_cash);
        testcash.setOnClickListener(this);

        testHonbao = findViewById(R.id.button_test_honbao);
        testHonbao.setOnClickListener(this);

        testHonbaoOpen = findViewById(R.id.button_test_honbao_open);
        testHonbaoOpen.setOnClickListener(this);

        button_test_receive_gold = findViewById(R.id.button_test_receive_gold);
        button_test_receive_gold.setOnClickListener(this);

        button_test_receive_double_gold = findViewById(R.id.button_test_receive_double_gold);
        button_test_receive_double_gold.setOnClickListener(this);

        button_test_get_phone = findViewById(R.id.button_test_get_phone);
        button_test_get_phone.setOnClickListener(this);

        button_test_duo_bao = findViewById(R.id.button_test_duo_bao);
        button_test_duo_bao.setOnClickListener(this);


        // Setup follows this order: construct, createInstance, SDK onCreate, then initSdk before
        // any ad loads.
        sdk = new SDK(this);
        sdk.createInstance(this, this);
        sdk.onCreate(this);


        // Parsing "{}" gives an empty JSON object, which is reused for initialization and for all
        // three load calls.
        JSONObject parameter = JSON.parseObject("{}");
        sdk.initSdk(parameter);

        sdk.loadNativeAd(parameter);
        sdk.loadRewardedVideoAd(parameter);
        sdk.loadAInterstitial(parameter);

    }

    @Override
    public void onClick(View v) {

        // Every button registered in onCreate has a branch below, so the intent always gets a
        // target class.
        Intent i = new Intent();
        if (v == testcash) {
            i.setClass(this, CashActivity.class);
        } else if (v == testHonbao) {
            i.setClass(this, HonBaoActivity.class);
        } else if (v == testHonbaoOpen) {
            i.setClass(this, HonBaoOpenActivity.class);
        } else if (v == button_test_receive_gold) {
            i.setClass(this, ReceiveGoldDialog.class);
        } else if (v == button_test_receive_double_gold) {
            i.setClass(this, ReceiveDoubleGoldDialog.class);
        } else if (v == button_test_duo_bao) {
            i.setClass(this, DuoBaoActivity.class);
        } else if (v == button_test_get_phone) {
            i.setClass(this, GetPhoneActivity.class);
        }
        // The "gold" extra is added whichever screen is opened.
        i.putExtra("gold", CONSTANTVALUE.randomGoldCoin());
        startActivity(i);
    }

    /**
     * Calls from the SDK are ignored on this screen, and so are messages passed to handleMessage.
     */
    @Override
    public void callExternalInterface(String functionName, String value) {

    }

    @Override
    public void handleMessage(Bundle bundle) {

    }

}
