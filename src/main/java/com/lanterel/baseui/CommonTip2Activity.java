/*
 * Two-button confirmation activity whose choice reaches the caller only through the result code.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Confirmation tip showing the "title" extra. Confirm closes it with result code 400, cancel
 * closes it without a result.
 */
public class CommonTip2Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_tip2_modal);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only confirm sets 400. Cancel and the back key leave the default
                // RESULT_CANCELED, so a caller has to test for 400 exactly.
                setResult(400);
                finish();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
