/*
 * Shows a closed red packet. When it is opened, it counts the opening and hands the packet's gold
 * on to the opened-packet screen.
 */
package com.kx.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.kx.sdk.CONSTANTVALUE;
import com.kx.sdk.R;

/**
 * A closed red packet. Open counts it in open_hb_count (read by GetPhoneActivity's red-packet
 * task; left at -1 once today's bonus is claimed) and shows HonBaoOpenActivity with the packet's
 * gold; close only closes.
 */
public class HonBaoActivity extends Activity implements View.OnClickListener {

    private Button bt_hb_open;
    private Button bt_hb_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hon_bao);

        bt_hb_open = findViewById(R.id.bt_hb_open);
        bt_hb_open.setOnClickListener(this);

        bt_hb_close = findViewById(R.id.bt_hb_close);
        bt_hb_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt_hb_open) {
            // A value of -1 is left as is, so a claimed day is never counted again: 2 becomes 3,
            // while -1 stays -1. The value is saved even when it is unchanged.
            if (CONSTANTVALUE.open_hb_count >= 0) CONSTANTVALUE.open_hb_count++;
            CONSTANTVALUE.putInt("open_hb_count", CONSTANTVALUE.open_hb_count);

            Intent i = new Intent();
            i.setClass(this, HonBaoOpenActivity.class);
            // The gold extra passes through unchanged, or an amount from 100 to 999 is drawn here,
            // so the opened screen always receives one.
            i.putExtra("gold", getIntent().getIntExtra("gold", CONSTANTVALUE.randomGoldCoin()));
            startActivity(i);
            finish();
        } else if (v == bt_hb_close) {
            finish();
        }
    }
}
