/*
 * Base activity for screens with a back button. Subclasses set their content view and then call
 * initView, which finds iv_back and makes a click on it finish the activity. Subclasses that
 * override onClick call super first so the back button keeps working.
 */
package com.kx.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.kx.sdk.R;

public class BaseCommonActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected View iv_back;

    /**
     * Must run after setContentView with a layout that contains iv_back; otherwise findViewById
     * returns null and the next line throws.
     */
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        }
    }

}
