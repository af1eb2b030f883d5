/*
 * Shows the gold passed from the opening screen and credits it when the player taps receive.
 */
package com.kx.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kx.sdk.CONSTANTVALUE;
import com.kx.sdk.R;
import com.kx.sdk.SDK;

/**
 * An opened red packet: shows the gold won and the native ad; its button credits the gold and
 * reports it to the game (message flyRedEnvelopes).
 */
public class HonBaoOpenActivity extends BaseDialogAD implements View.OnClickListener {

    private Button bt_hb_receive;
    private int gold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hon_bao_open);
        showNativeAD();

        // Without the extra a random amount is drawn. The same value is shown, credited and
        // reported.
        gold = getIntent().getIntExtra("gold", CONSTANTVALUE.randomGoldCoin());
        TextView tv_hb_gold = findViewById(R.id.tv_hb_gold);
        tv_hb_gold.setText(getString(R.string.sdk_gold_get, gold));

        bt_hb_receive = findViewById(R.id.bt_hb_receive);
        bt_hb_receive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt_hb_receive) {
            // The balance is credited before the game is told about the gold.
            CONSTANTVALUE.addGoldCoin(gold);
            SDK.getInstance().flyRedEnvelopesCallFunc(gold);
            finish();
        }
    }
}
