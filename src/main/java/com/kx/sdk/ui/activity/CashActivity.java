/*
 * Withdrawal screen. It shows the balance converted from gold coins, a three-column grid of six
 * withdrawal amounts, and buttons that open an info dialog or the record list. The activity is its
 * own adapter's selection listener, so picking an amount writes the matching gold cost into
 * tv_need_gold. initView hides that label and onSelectItem changes only its text. The gif and
 * WeChat-head taps open CommonDialogView with a title and a message that the balance must reach
 * 150 yuan.
 */
package com.kx.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.sdk.CONSTANTVALUE;
import com.kx.sdk.R;
import com.kx.sdk.ui.StatusBarUtil;

public class CashActivity extends BaseCommonActivity implements CashMoneyListViewAdapter.ListItemSelectListener {

    private View cash_gif;
    private View iv_wx_head_right;
    private TextView tv_need_gold;
    private Button btn_cash_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        StatusBarUtil.setTransparent(this, true);
        initView();
    }

    /**
     * Called from onCreate after setContentView; super.initView wires the back button before the
     * views of this screen are found.
     */
    protected void initView() {
        super.initView();

        cash_gif = findViewById(R.id.cash_gif);
        cash_gif.setOnClickListener(this);
        iv_wx_head_right = findViewById(R.id.iv_wx_head_right);
        iv_wx_head_right.setOnClickListener(this);

        tv_need_gold = findViewById(R.id.tv_need_gold);

        btn_cash_record = findViewById(R.id.btn_cash_record);
        btn_cash_record.setOnClickListener(this);

        TextView tv_user_gold_num = findViewById(R.id.tv_user_gold_num);
        // The stored gold count converted with goldToMoney, followed by the yuan sign.
        tv_user_gold_num.setText(CONSTANTVALUE.goldToMoney(CONSTANTVALUE.getGoldCoin()) + "元");


        RecyclerView cash_money_list_view = findViewById(R.id.cash_money_list_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        cash_money_list_view.setLayoutManager(gridLayoutManager);
        // The adapter reports selections back to this activity through onSelectItem.
        cash_money_list_view.setAdapter(new CashMoneyListViewAdapter(this));

        tv_need_gold.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the back button; the branches below cover this screen's own
        // views.
        super.onClick(v);

        if (v == cash_gif) {
            Intent i = new Intent();
            i.setClass(this, CommonDialogView.class);
            i.putExtra("title", "提现");
            i.putExtra("message", "余额达到150元方可提现");
            startActivity(i);
        } else if (v == iv_wx_head_right) {
            Intent i = new Intent();
            i.setClass(this, CommonDialogView.class);
            i.putExtra("title", "绑定");
            i.putExtra("message", "余额达到150元方可绑定");
            startActivity(i);
        }else if (v == btn_cash_record) {

            Intent i = new Intent();
            i.setClass(this, CashRecordActivity.class);
            startActivity(i);
        }

    }

    @Override
    public void onSelectItem(int index) {
        // Index 0 stands for 150 and each later index adds 50, so index 2 writes GOLD_TO_MONEY
        // times 250. The first cell starts selected without this method being called.
        tv_need_gold.setText(CONSTANTVALUE.GOLD_TO_MONEY *(index*50+150) + "");
    }
}
