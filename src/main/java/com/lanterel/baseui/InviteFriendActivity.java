/*
 * Builds the invite dashboard entirely in onCreate. It binds buttons to the friend record, benefit
 * tip and benefit analysis screens, to a friend-mode withdrawal and to RedirectSDK's image share.
 * It then fills the counters and amounts from ShareInfoModel, passing each amount through
 * getYuanByFen. When hasTeacher is true, it also shows the teacher's friend count and profit, and
 * its head icon loads in the background. Values are read once, so the screen does not update while
 * open.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanterel.baseui.controller.RedirectSDK;
import com.lanterel.baseui.model.ShareInfoModel;
import com.lanterel.baseui.util.NetworkUtil;
import com.lanterel.baseui.util.StringUtil;
import com.lanterel.baseui.util.UIUtil;

public class InviteFriendActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteFriendActivity.this.finish();
            }
        });
        // The arrow and the friend count open the same record screen through openFriendRecord.
        findViewById(R.id.arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriendRecord();
            }
        });
        findViewById(R.id.friendcntl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriendRecord();
            }
        });
        findViewById(R.id.friendbenefitcntlabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteFriendActivity.this, BenefitTipActivity.class);
                startActivity(intent);
            }
        });
        // Both the label and the second arrow open the benefit analysis screen.
        findViewById(R.id.arrowlabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBenefitAnalysis();
            }
        });
        findViewById(R.id.arrow2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBenefitAnalysis();
            }
        });

        findViewById(R.id.getcashbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteFriendActivity.this, GetCashActivity.class);
                // Mode 1 makes GetCashActivity withdraw from friend earnings and drop its
                // condition and role panels.
                intent.putExtra("mType",1);
                startActivity(intent);
            }
        });
        findViewById(R.id.invitefriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedirectSDK.getInstance().shareImage();
            }
        });
        TextView friendinvitetxt = findViewById(R.id.friendcnt);
        // The friend count is shown as a plain number; the amounts below are formatted with
        // getYuanByFen.
        friendinvitetxt.setText( ShareInfoModel.getInstance().getFriendCnt() + "");

        TextView friendbenefittxt = findViewById(R.id.friendbenefitcnt);
        // The same "totalProfitMoney" value is the balance GetCashActivity uses in friend mode.
        friendbenefittxt.setText(StringUtil.getYuanByFen(ShareInfoModel.getInstance().getLongValue("totalProfitMoney")));

        TextView friendbenefittxtyear = findViewById(R.id.yearbenefitcnt);
        friendbenefittxtyear.setText(StringUtil.getYuanByFen( ShareInfoModel.getInstance().getPreYearTotal()));

        TextView friendbenefittxttoday = findViewById(R.id.friendbenefittodaycnt);
        friendbenefittxttoday.setText(StringUtil.getYuanByFen( ShareInfoModel.getInstance().getTodayTotal()));

        TextView friendbenefittxtdirect = findViewById(R.id.friendbenefitdirectcnt);
        friendbenefittxtdirect.setText(StringUtil.getYuanByFen( ShareInfoModel.getInstance().getLongValue("directInvitationProfitMoney")));

        TextView spreadtxt = findViewById(R.id.spreadcnt);
        spreadtxt.setText(StringUtil.getYuanByFen( ShareInfoModel.getInstance().getLongValue("spreadProfitMoney")));

        // Without a teacher the teacher fields keep their layout text.
        if( ShareInfoModel.getInstance().hasTeacher()){
            JSONObject teacher = ShareInfoModel.getInstance().getTeacherInfo();
            // The avatar arrives through this callback on a worker thread and is set on the UI
            // thread, while the text fields below are set right away.
            NetworkUtil.HttpIMGCallback callback = new NetworkUtil.HttpIMGCallback() {
                @Override
                public void onResult(byte[] result) {
                    // a failed download (null) keeps the layout's placeholder
                    if (result != null) runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtil.setIVCircleDrawable(InviteFriendActivity.this, R.id.headicon, BitmapFactory.decodeByteArray(result, 0, result.length));
                        }
                    });
                }
            };
            // Starts the download of the icon at the teacher's "headIcon" value; the two fields
            // below are filled without waiting for it.
            NetworkUtil.getImage(teacher.getString("headIcon"),callback);
            TextView teacherfriendtxt = findViewById(R.id.roleinfoname2);
            teacherfriendtxt.setText(teacher.getIntValue("friendNum")+"");

            TextView teacherbenefittxt = findViewById(R.id.roleinfoname4);
            // The teacher's profit uses the same formatting as the player's own totals.
            teacherbenefittxt.setText(StringUtil.getYuanByFen( teacher.getLongValue("totalProfitMoney")));
        }

    }
    /**
     * Shared by two click targets so they open the same screen.
     */
    private void openFriendRecord() {
        Intent intent = new Intent(InviteFriendActivity.this, InviteFriendRecordActivity.class);
        startActivity(intent);
    }

    /**
     * Shared by the label and arrow2 so they open the same screen.
     */
    private void openBenefitAnalysis(){
        Intent intent = new Intent(InviteFriendActivity.this, BenefitDetailActivity.class);
        startActivity(intent);
    }
}
