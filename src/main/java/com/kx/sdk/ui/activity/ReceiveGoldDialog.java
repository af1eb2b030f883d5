/*
 * Dialog activity that pays a gold reward with no condition. onCreate takes the amount from the
 * intent and shows it beside the native ad, and onClick credits exactly that amount through
 * CONSTANTVALUE before closing.
 */
package com.kx.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kx.sdk.CONSTANTVALUE;
import com.kx.sdk.R;

/**
 * Shows the "gold" extra and the native ad; its button credits the gold and closes.
 */
public class ReceiveGoldDialog extends BaseDialogAD implements View.OnClickListener {

    private Button bt_receive_gold;
    private int gold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receive_gold);
        showNativeAD();

        // A missing extra falls back to CONSTANTVALUE.randomGoldCoin(). The amount is kept in the
        // field so the credited gold matches the displayed text.
        gold = getIntent().getIntExtra("gold", CONSTANTVALUE.randomGoldCoin());
        TextView tv_receive_gold = findViewById(R.id.tv_receive_gold);
        tv_receive_gold.setText(getString(R.string.sdk_gold_get, gold));

        bt_receive_gold = findViewById(R.id.bt_receive_gold);
        bt_receive_gold.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt_receive_gold) {
            CONSTANTVALUE.addGoldCoin(gold);
            finish();
        }
    }
}
