/*
 * A tip modal that EverydayBenefitActivity opens on its first showing; both iknow and close finish
 * it without setting a result.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class EverydayBenefitTipActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_benefit_open_tip);
        findViewById(R.id.iknow).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // close does the same as iknow, so either way the user returns to the screen underneath.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
