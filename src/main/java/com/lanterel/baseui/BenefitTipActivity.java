/*
 * Shows the activity_benefit_tip_modal layout and closes it when igetit is tapped, returning no
 * result to the caller.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class BenefitTipActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_tip_modal);
        findViewById(R.id.igetit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
