/*
 * Dialog for a large red packet. The open button only shows a toast saying that not all levels are
 * cleared yet, and the give-up button closes the dialog. On destroy it asks the shared SDK to
 * preload a rewarded video, passing null as the parameter object.
 */
package com.kx.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.kx.sdk.R;
import com.kx.sdk.SDK;

public class BigHonBaoActivity extends Activity implements View.OnClickListener {

    protected Button iv_open_hb;
    protected Button tv_give_up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_hong_bao_dialog);

        iv_open_hb = findViewById(R.id.iv_open_hb);
        iv_open_hb.setOnClickListener(this);

        tv_give_up = findViewById(R.id.tv_give_up);
        tv_give_up.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == iv_open_hb) {
            Toast.makeText(this, "尚未全部通关！", Toast.LENGTH_SHORT).show();
        } else if (v == tv_give_up) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        //预加载新广告
        SDK.getInstance().loadRewardedVideoAd(null);
    }
}
