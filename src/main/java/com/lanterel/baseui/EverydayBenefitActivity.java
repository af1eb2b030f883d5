/*
 * A daily benefit screen with a list of benefit rows from EverydayBenefitModel. Its progress bar
 * compares the user's leaves with the target for the next step of the daily benefit item. When the
 * bar is full, tapping the red bag asks RedirectSDK for the cash and refreshes on success. The
 * adapter gets mHandler, and a message with what 10000 refreshes the progress.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.baseui.adapter.EverydayBenefitAdapter;
import com.lanterel.baseui.controller.ModelController;
import com.lanterel.baseui.controller.RedirectSDK;
import com.lanterel.baseui.model.CashTableModel;
import com.lanterel.baseui.model.EverydayBenefitModel;

public class EverydayBenefitActivity extends Activity {
    protected RecyclerView benefitRecyclerView;
    /**
     * Created in onCreate and passed to the adapter; it stays null until onCreate runs.
     */
    public Handler mHandler;

    /**
     * Static, so it outlives each instance, and the tip opens only on the first onCreate in a
     * process.
     */
    private static boolean openTipShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_benefit);
        // Created on the main thread, so handleMessage and its updateProgress call run on the UI
        // thread; other what values are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 10000)
                {
                    updateProgress();
                }
            }
        };

        benefitRecyclerView = findViewById(R.id.benefitlist);
        benefitRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        benefitRecyclerView.setAdapter(
                new EverydayBenefitAdapter(EverydayBenefitModel.getInstance().getTableBeans(), this, mHandler));

        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateProgress();

        if (!openTipShow)
        {
            openTipShow = true;
            // The flag is set before the tip starts, so recreating this screen does not show the
            // tip again.
            startActivity(new Intent(EverydayBenefitActivity.this, EverydayBenefitTipActivity.class));
        }
    }

    private void updateProgress()
    {
        final CashTableModel.CashTableItem task = CashTableModel.getInstance().getDailyBenefit();
        // The recorded count for this item plus one: with 2 recorded, getLeaveCnt is asked for
        // step 3.
        int step = ModelController.getInstance().getCashItemCnt(task.getId()) + 1;
        int totalLeaves = CashTableModel.getInstance().getLeaveCnt(step);
        int curLeaves = ModelController.getInstance().getLeaves();

        ProgressBar bar = findViewById(R.id.benefitprogressBar);
        TextView label = findViewById(R.id.benefitprogressLabel);

        // Integer percent capped at 100. For example, 30 of 40 gives 75, and 50 of 40 gives 125,
        // then 100. A totalLeaves of 0 throws.
        int percent = curLeaves * 100 / totalLeaves;
        percent = percent > 100 ? 100 : percent;
        // canGet is fixed at this update. The click listener is replaced on every refresh so it sees
        // the current value.
        boolean canGet = percent == 100;
        bar.setProgress(percent);
        label.setText(curLeaves + "/" + totalLeaves);
        findViewById(R.id.benefitredbag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canGet)
                    RedirectSDK.getInstance().getCash(task, new RedirectSDK.DrawMoneyCallback() {
                        @Override
                        public void onResult(String result) {
                            // Only an ok result rereads the counts; any other result leaves the
                            // bar and the listener as they were.
                            if ("ok".equals(result))
                                updateProgress();
                        }
                    });
            }
        });
    }
}
