/*
 * Withdrawal record screen. It sets its layout with a transparent status bar and wires the back
 * button through the base initView. onClick hands clicks to the base class first. It then compares
 * the clicked view with cash_gif and iv_wx_head_right, opening CommonDialogView with a 100 yuan
 * threshold message for a match.
 */
package com.kx.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kx.sdk.R;
import com.kx.sdk.ui.StatusBarUtil;

public class CashRecordActivity extends BaseCommonActivity {

    private View cash_gif;
    private View iv_wx_head_right;
    private TextView tv_need_gold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_record);
        StatusBarUtil.setTransparent(this, true);
        initView();
    }

    protected void initView() {
        super.initView();

    }

    @Override
    public void onClick(View v) {
        // Calling super first keeps the back button finishing this screen.
        super.onClick(v);

        if (v == cash_gif) {
            Intent i = new Intent();
            i.setClass(this, CommonDialogView.class);
            i.putExtra("title", "提现");
            i.putExtra("message", "余额达到100元方可提现");
            startActivity(i);
        } else if (v == iv_wx_head_right) {
            Intent i = new Intent();
            i.setClass(this, CommonDialogView.class);
            i.putExtra("title", "绑定");
            i.putExtra("message", "余额达到100元方可绑定");
            startActivity(i);
        }

    }
}
