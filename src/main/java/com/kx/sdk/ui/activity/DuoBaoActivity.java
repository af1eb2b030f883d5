/*
 * Offers an amount of gold that the player earns by watching a rewarded video. The amount is fixed
 * when the view is built, and the grab button hands SDK a one-off listener. That listener's
 * callExternalInterface decides from the JSON reply whether to credit the stored balance and close
 * the screen.
 */
package com.kx.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.kx.androidsdk.SdkNotificationListener;
import com.kx.sdk.CONSTANTVALUE;
import com.kx.sdk.R;
import com.kx.sdk.SDK;

/**
 * Grab gold: shows the gold on offer ("gold" extra, else a random amount); the grab button plays
 * a rewarded video and credits that gold when the video's ret is 0.
 */
public class DuoBaoActivity extends BaseCommonActivity {

    private Button bt_duo_bao_grab;
    private int gold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duo_bao);
        initView();
    }

    protected void initView() {
        super.initView();

        // The random default is drawn even when the extra exists. A screen recreated without the
        // extra draws a new amount.
        gold = getIntent().getIntExtra("gold", CONSTANTVALUE.randomGoldCoin());
        TextView tv_duo_bao_gold = findViewById(R.id.tv_duo_bao_gold);
        tv_duo_bao_gold.setText(getString(R.string.duo_bao_gold, gold));

        bt_duo_bao_grab = findViewById(R.id.bt_duo_bao_grab);
        bt_duo_bao_grab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == bt_duo_bao_grab) {
            // A new listener is passed on every tap. Its handleMessage is left empty, so only
            // callExternalInterface matters.
            SDK.getInstance().showRewardVideoAdListener(new SdkNotificationListener() {
                @Override
                public void handleMessage(Bundle bundle) {

                }

                @Override
                public void callExternalInterface(String functionName, String info) {
                    JSONObject result = JSONObject.parseObject(info);
                    // On a nonzero ret the screen stays open, so the player can tap again.
                    if (result.getIntValue("ret") == 0) {
                        CONSTANTVALUE.addGoldCoin(gold);
                        Toast.makeText(DuoBaoActivity.this, getString(R.string.sdk_gold_get, gold), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(DuoBaoActivity.this, "广告未加载完成，请稍后再试。", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
