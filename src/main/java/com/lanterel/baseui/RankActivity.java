/*
 * Ranking screen. It fills a RankAdapter list and wires three buttons: back, withdraw and rules.
 * It also fills the user's own row with the nickname and coin count from ModelController and the
 * avatar bitmap from RedirectSDK. Everything is read once in onCreate, so these values do not
 * change while the screen is open.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.baseui.adapter.RankAdapter;
import com.lanterel.baseui.controller.ModelController;
import com.lanterel.baseui.controller.RedirectSDK;
import com.lanterel.baseui.util.UIUtil;

public class RankActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_rank);

        // 排行榜
        RecyclerView rankList = findViewById(R.id.list);
        rankList.setLayoutManager(new LinearLayoutManager(this));
        rankList.setAdapter(new RankAdapter(this));

        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 提现
        findViewById(R.id.getcash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The withdraw button does not start a withdrawal from here. It only opens the
                // common tip, passing the commontip title, the getcash_fail message and the
                // getcash_fail_btn button strings.
                RedirectSDK.getInstance().openCommonTip(
                        RankActivity.this,
                        R.string.commontip,
                        R.string.getcash_fail,
                        R.string.getcash_fail_btn);
            }
        });

        // 规则
        findViewById(R.id.myteacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts RankRuleTipActivity on top of this screen. That activity finishes itself,
                // which brings the user back here.
                Intent intent = new Intent(RankActivity.this, RankRuleTipActivity.class);
                startActivity(intent);
            }
        });

        // 填充我的资料
        TextView name = findViewById(R.id.myname);
        name.setText(ModelController.getInstance().getNickName());
        UIUtil.setIVCircleDrawable(this,R.id.myicon, RedirectSDK.getInstance().getAvatarBitmap());
        TextView coincnt = findViewById(R.id.mycoincnt);
        // The +"" turns the count into a String. Passing an int to setText would instead be
        // treated as a string resource id.
        coincnt.setText(ModelController.getInstance().getCoinCnt()+"");
    }
}
