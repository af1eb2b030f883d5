/*
 * Dialog activity that offers a doubled gold reward in return for watching a rewarded video.
 * onCreate fixes the amount and shows it beside a native ad. onClick asks the SDK singleton to
 * play the video. The listener's callExternalInterface then reads the JSON answer and either
 * credits the gold and closes, or shows a toast and keeps the dialog open.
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
 * Shows the "gold" extra and the native ad; its button plays a rewarded video and credits twice
 * the gold when the video's ret is 0. Any other ret credits nothing.
 */
public class ReceiveDoubleGoldDialog extends BaseDialogAD implements View.OnClickListener {

    private Button bt_receive_double_gold;
    private int gold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receive_double_gold);
        showNativeAD();

        // When the intent has no "gold" extra, CONSTANTVALUE.randomGoldCoin() supplies the amount.
        // Java evaluates that default even when the extra is present.
        gold = getIntent().getIntExtra("gold", CONSTANTVALUE.randomGoldCoin());
        TextView tv_receive_gold = findViewById(R.id.tv_receive_gold);
        tv_receive_gold.setText(getString(R.string.sdk_gold_get, gold));

        bt_receive_double_gold = findViewById(R.id.bt_receive_double_gold);
        bt_receive_double_gold.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt_receive_double_gold) {
            SDK.getInstance().showRewardVideoAdListener(new SdkNotificationListener() {
                @Override
                public void handleMessage(Bundle bundle) {

                }

                @Override
                public void callExternalInterface(String functionName, String info) {
                    JSONObject result = JSONObject.parseObject(info);
                    // Any non-zero ret lands in the else branch, such as the -1 AdsTest expects
                    // for an empty unit id or the 1 for a video closed before its reward.
                    if (result.getIntValue("ret") == 0) {
                        // The field set in onCreate is the one doubled, so the text and the credit
                        // agree. For example, 30 shown gold credits 60.
                        CONSTANTVALUE.addGoldCoin(2 * gold);
                        finish();
                    } else {
                        // The dialog is not finished here, so the user can tap again once an ad is
                        // ready.
                        Toast.makeText(ReceiveDoubleGoldDialog.this, "广告未加载完成，请稍后再试。", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
