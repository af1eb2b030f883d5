/*
 * A reusable modal whose title, detail and button text come from the intent extras title, detail
 * and btn; the button closes it.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CommonTipActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_tip_modal);
        findViewById(R.id.igetit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra gives null, which TextView shows as empty text.
        Intent intent = getIntent();
        ((TextView)findViewById(R.id.title)).setText(intent.getStringExtra("title"));
        ((TextView)findViewById(R.id.detail)).setText(intent.getStringExtra("detail"));
        ((Button)findViewById(R.id.igetit)).setText(intent.getStringExtra("btn"));
    }
}
