/*
 * Read-only earnings screen. onCreate fills four TextViews from the ShareInfoModel singleton,
 * converting each fen amount with StringUtil.getYuanByFen, and the back button finishes the
 * activity.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanterel.baseui.model.ShareInfoModel;
import com.lanterel.baseui.util.StringUtil;

/**
 * Breakdown of the friend earnings, read in fen from ShareInfoModel and shown in yuan.
 */
public class BenefitDetailActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_detail);
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The values are read once here, so the screen shows what the model held at creation.
        // Today's figure comes from getTodayTotal rather than from a stored key like the other
        // three.
        ShareInfoModel info = ShareInfoModel.getInstance();
        ((TextView) findViewById(R.id.friendbenefitdirectcnt)).setText(StringUtil.getYuanByFen(info.getLongValue("directInvitationProfitMoney")));
        ((TextView) findViewById(R.id.spreadcnt)).setText(StringUtil.getYuanByFen(info.getLongValue("spreadProfitMoney")));
        ((TextView) findViewById(R.id.friendbenefittodaycnt)).setText(StringUtil.getYuanByFen(info.getTodayTotal()));
        ((TextView) findViewById(R.id.friendbenefitcnt)).setText(StringUtil.getYuanByFen(info.getLongValue("totalProfitMoney")));
    }
}
