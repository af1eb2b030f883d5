/*
 * Shows a title and message passed by whoever starts it, and finishes when its button is tapped.
 */
package com.kx.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kx.sdk.R;

/**
 * Tip dialog: shows the "title" and "message" extras; its button closes it.
 */
public class CommonDialogView extends Activity implements View.OnClickListener {

    private Button bt_dialog_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_dialog);

        TextView tv_dialog_title = findViewById(R.id.tv_dialog_title);
        // A missing extra yields null for either text.
        tv_dialog_title.setText(getIntent().getStringExtra("title"));
        TextView tv_dialog_message = findViewById(R.id.tv_dialog_message);
        tv_dialog_message.setText(getIntent().getStringExtra("message"));

        bt_dialog_ok = findViewById(R.id.bt_dialog_ok);
        bt_dialog_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, since only the button is registered with this listener.
        if (v == bt_dialog_ok) {
            finish();
        }
    }
}
