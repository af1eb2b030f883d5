/*
 * Shows the event's rules layout and closes when its only button is tapped.
 */
package com.kx.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.kx.sdk.R;

/**
 * Rules of the phone-fragment event (GetPhoneActivity's info icon); its button closes it.
 */
public class GetPhoneTipActivity extends Activity implements View.OnClickListener {

    private Button bt_get_phone_tip_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone_tip);

        // The button is kept in a field so onClick can match it by identity; no other view is
        // registered.
        bt_get_phone_tip_ok = findViewById(R.id.bt_get_phone_tip_ok);
        bt_get_phone_tip_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt_get_phone_tip_ok) {
            finish();
        }
    }
}
