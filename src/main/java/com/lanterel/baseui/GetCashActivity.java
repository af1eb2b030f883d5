/*
 * Runs a withdrawal screen in one of two modes chosen by the "mType" intent extra: 0 uses the
 * player's own balance and adds a condition panel and role info, while 1 uses friend earnings and
 * removes both panels. initUI reads the balance into curCash, and freshCashTable filters the item
 * columns, lays them out and selects a default cell. selectCashItem records the choice; in mode 0
 * it calls freshCondition, whose per-flag helpers set canGet and the tip texts. The withdraw
 * button then checks the selection, the balance and canGet before calling RedirectSDK.getCash, and
 * a reported "ok" redraws the balance and table.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanterel.baseui.controller.ModelController;
import com.lanterel.baseui.controller.RedirectSDK;
import com.lanterel.baseui.model.CashTableModel;
import com.lanterel.baseui.model.CashTableModel.CashItemFlag;
import com.lanterel.baseui.model.CashTableModel.CashTableItem;
import com.lanterel.baseui.model.ShareInfoModel;
import com.lanterel.baseui.util.StringUtil;
import com.lanterel.baseui.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class GetCashActivity extends Activity {
    /**
     * The cell view now highlighted; selectCashItem uses it to restore the previous cell's
     * background and hide its realcnt label before highlighting a new one.
     */
    private ViewGroup selectedCashItem = null;
    /**
     * Gates the withdraw button. It is set by the freshCondition paths, which run only when mType
     * is 0; friend mode sets it once, as its items have no condition.
     */
    private boolean canGet = false;
    /**
     * Detail and button texts for the tip shown when canGet is false; only the failing branches of
     * the condition helpers assign them, so they hold the text of the latest failed check.
     */
    private String unreachTipTitle;
    private String unreachTipDetail;
    private String unreachTipBtn;
    private CashTableItem selectedItem;
    /**
     * Balance compared against the selected item's getCash(); in friend mode it is scaled by
     * freshCurCash to match.
     */
    private int curCash = 0;
    /**
     * Read from the intent in initUI and defaults to 0 when the extra is absent; the shown caller
     * InviteFriendActivity passes 1.
     */
    private int mType = 0;
    private TextView title;
    private TextView cashTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_cash);
        // Looked up before initUI because the friend branch overwrites both texts.
        title = findViewById(R.id.mycashtitle);
        cashTitle= findViewById(R.id.getcashmyrestlabel);
        initUI();
    }


    private void initUI() {
        initClickEvent();
        // Read after initClickEvent, which is fine because the listeners only read mType when
        // clicked.
        mType=getIntent().getIntExtra("mType",0);
        if(mType==1){
            LinearLayout scrollContent=findViewById(R.id.scrollcontent);
            LinearLayout conLinearLayout=findViewById(R.id.conLinearLayout);
            // Friend mode has no condition panel. For that reason selectCashItem skips
            // freshCondition unless mType is 0, and only the friend balance check gates a withdrawal.
            canGet = true;
            scrollContent.removeView(conLinearLayout);
            LinearLayout roleLinearLayout=findViewById(R.id.roleLinearLayout);
            scrollContent.removeView(roleLinearLayout);
            title.setText(R.string.friendgetcashtitle);
            cashTitle.setText(R.string.friendgetcashresttitle);
        }else {
            freshRoleInfo();
        }
        freshCurCash();
        freshCashTable();
    }


    private void freshCurCash() {
        TextView my_rest = findViewById(R.id.getcashmyrest);
        // Mode 0 formats the value with getYuanByJiao; mode 1 formats the friend total with
        // getYuanByFen.
        String cash=mType==0?  StringUtil.getYuanByJiao(ModelController.getInstance().getCurCashRest()): StringUtil.getYuanByFen(ShareInfoModel.getInstance().getLongValue("totalProfitMoney"));
        my_rest.setText(cash);
        // The friend total is divided by 10 with integer division so it is on the same scale as
        // the mode 0 value: 1234 becomes 123. The displayed text keeps every digit.
        curCash = mType==0? ModelController.getInstance().getCurCashRest(): (int) (ShareInfoModel.getInstance().getLongValue("totalProfitMoney") / 10);
    }

    private void initClickEvent() {
        ImageButton getcashbtn = findViewById(R.id.getcashbtn);
        getcashbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is selected when the table was removed as empty, so the click does
                // nothing.
                if (selectedItem == null) {
                    return;
                }
                // Friend mode gets its own balance check and tip. It runs before the canGet test,
                // which friend mode always passes.
                if(mType==1 && curCash < selectedItem.getCash()){
                    RedirectSDK.getInstance().openCommonTip(GetCashActivity.this, R.string.commontip, R.string.getcash_friend_fail, R.string.getcash_friend_fail_btn);
                    return;
                }
                if (canGet) {
                    // A met condition is not enough; the balance must also cover the item, for
                    // example curCash 50 fails against an item of 100.
                    if (curCash < selectedItem.getCash()) {
                        RedirectSDK.getInstance().openCommonTip(GetCashActivity.this, R.string.commontip, R.string.getcash_fail, R.string.getcash_fail_btn);
                        return;
                    }
                    // "ok".equals tolerates a null result. The refresh re-filters the table, which
                    // drops the item just cashed unless it is a benefit item, and selects the
                    // default cell again.
                    RedirectSDK.getInstance().getCash(selectedItem, new RedirectSDK.DrawMoneyCallback() {
                        @Override
                        public void onResult(String verify) {
                            if ("ok".equals(verify)) {
                                freshCurCash();
                                freshCashTable();
                            }

                        }
                    });
                } else {
                    // The title is rebuilt here, while the detail and button come from whichever
                    // condition helper last failed.
                    unreachTipTitle = getString(R.string.commontip);
                    RedirectSDK.getInstance().openCommonTip(GetCashActivity.this, unreachTipTitle, unreachTipDetail, unreachTipBtn);
                }
            }
        });
        ImageButton getcashbackbtn = findViewById(R.id.getcashbackbtn);
        getcashbackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View getcashrecordtxt = findViewById(R.id.getcashrecordtxt);
        getcashrecordtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetCashActivity.this, GetCashRecordActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Rebuilds the item grid for the current mode, then selects the default cell. The layout
     * provides the rows; this method only removes rows and shows or hides cells, never adds any.
     */
    private void freshCashTable() {
        List<ArrayList<CashTableItem>> cashTableBeans;
        if(mType==1){
            cashTableBeans = CashTableModel.getInstance().getFriendBeans();
        }else {
            cashTableBeans = CashTableModel.getInstance().getTableBeans();
        }
        // This call also filters the lists in place, so the sizes read below are post-filter.
        int rowCnt = getCashTableRowCnt(cashTableBeans);
        TableLayout cashitemtb = findViewById(R.id.cashitemtb);
        // With no items left the whole table is detached and no cell is selected, so selectedItem
        // keeps its previous value.
        if (rowCnt == 0) {
            ConstraintLayout tableParent = findViewById(R.id.constraint2);
            tableParent.removeView(cashitemtb);
            return;
        }
        // Each pass removes the row at index 1 until rowCnt rows remain. For 4 rows and a rowCnt
        // of 2 it removes twice, keeping original rows 0 and 3. Because rows are never re-added,
        // later calls cannot show more rows than remain.
        for (int i = cashitemtb.getChildCount(); i > rowCnt; i--) {
            cashitemtb.removeViewAt(1);
        }
        // Assumes exactly three column lists and at least three cells per row; cells past a
        // column's length are hidden rather than removed, so the grid stays aligned.
        for (int i = 0; i < 3; i++) {
            ArrayList<CashTableItem> cashTableItems = cashTableBeans.get(i);
            int itemCnt = cashTableItems.size();
            for (int j = 0; j < rowCnt; j++) {
                TableRow row = (TableRow) cashitemtb.getChildAt(j);
                ViewGroup cashItem = (ViewGroup) row.getChildAt(i);
                if (j < itemCnt) {
                    UIUtil.show(cashItem);
                    freshCashTableItem(cashItem, cashTableItems.get(j));
                } else {
                    UIUtil.hide(cashItem);
                }
            }
        }
        // The top cell of the first column that holds an item is selected by default. This also
        // sets selectedItem and canGet for the initial view.
        int first = 0;
        while (cashTableBeans.get(first).isEmpty()) first++;
        // The search above stops within three steps because a non-zero rowCnt guarantees at least
        // one column has an item.
        TableRow row = (TableRow) cashitemtb.getChildAt(0);
        ViewGroup cashItem = (ViewGroup) row.getChildAt(first);
        selectCashItem(cashItem, cashTableBeans.get(first).get(0));

    }

    /**
     * Returns the height of the tallest column after filtering; sizes 2, 4 and 1 give 4.
     */
    private int getCashTableRowCnt(List<ArrayList<CashTableItem>> cashTableBeans) {
        filterCashTable(cashTableBeans);
        int column1 = cashTableBeans.get(0).size();
        int column2 = cashTableBeans.get(1).size();
        int column3 = cashTableBeans.get(2).size();
        return Math.max(Math.max(column1, column2), column3);
    }

    // removes items already cashed out, except those with flag 5
    private void filterCashTable(List<ArrayList<CashTableItem>> cashTableBeans) {
        for (int j = 0; j < cashTableBeans.size(); j++) {
            ArrayList<CashTableItem> column = cashTableBeans.get(j);
            // Walks each column backwards so a removal does not shift entries that are still to be
            // visited. The lists passed in are changed directly.
            for (int i = column.size() - 1; i >= 0; i--) {
                CashTableItem item = column.get(i);
                if (item.getFlag() == CashItemFlag.BENEFIT) {
                    continue;
                }
                // Any item with a non-zero cash-out count is removed; BENEFIT items skip this
                // check and stay listed however often they were cashed.
                int cnt = ModelController.getInstance().getCashItemCnt(item.getId());
                if (cnt > 0) {
                    column.remove(i);
                }
            }
        }
    }

    /**
     * Fills one cell's amount and corner badge and binds its click to selectCashItem with this
     * item.
     */
    private void freshCashTableItem(ViewGroup cashItem, final CashTableItem item) {
        TextView cash_cnt = cashItem.findViewById(R.id.cashcnt_tv);
        cash_cnt.setText(item.getCashLabel());

        View little_corner = cashItem.findViewById(R.id.littlecorner);
        TextView little_corner_txt = cashItem.findViewById(R.id.littlecornerlabel);
        View big_corner = cashItem.findViewById(R.id.bigcorner);
        TextView big_corner_txt = cashItem.findViewById(R.id.bigcornerlabel);

        // The default branch covers every flag not listed below, such as NEWPLAYER, ORDER and
        // BENEFIT, and shows the small badge with the flag label. SIGN gets the big badge; COMMON
        // and the friend flags show none.
        switch (item.getFlag()) {
            default:
                UIUtil.show(little_corner);
                UIUtil.show(little_corner_txt);
                UIUtil.hide(big_corner);
                UIUtil.hide(big_corner_txt);

                little_corner_txt.setText(item.getFlagLabel());
                break;
            case CashItemFlag.SIGN:
                UIUtil.hide(little_corner);
                UIUtil.hide(little_corner_txt);
                UIUtil.show(big_corner);
                UIUtil.show(big_corner_txt);

                big_corner_txt.setText(item.getFlagLabel());
                break;
            case CashItemFlag.COMMON:
            case CashItemFlag.FRIENDCOL1:
            case CashItemFlag.FRIENDCOL2:
            case CashItemFlag.FRIENDCOL3:
                UIUtil.hide(little_corner);
                UIUtil.hide(little_corner_txt);
                UIUtil.hide(big_corner);
                UIUtil.hide(big_corner_txt);
                break;
        }

        cashItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCashItem((ViewGroup) v, item);
            }
        });
    }


    /**
     * Moves the highlight from the previous cell to this one, then updates selectedItem.
     */
    private void selectCashItem(ViewGroup cashItem, CashTableItem item) {
        ImageView selected_iv = cashItem.findViewById(R.id.cashitembg_iv);
        if (this.selectedCashItem != null) {
            ImageView previous_iv = this.selectedCashItem.findViewById(R.id.cashitembg_iv);
            previous_iv.setImageResource(R.mipmap.cashitembg);

            UIUtil.hide(this.selectedCashItem.findViewById(R.id.realcnt));
        }
        selected_iv.setImageResource(R.mipmap.cashitemselected);
        this.selectedCashItem = cashItem;
        // freshCondition receives the item directly, so calling it before selectedItem is assigned
        // changes nothing.
        if(mType==0){
            freshCondition(item);
        }
        this.selectedItem = item;
        int flag = selectedItem.getFlag();
        // The realcnt label is shown only for friend-column flags with a non-empty label; the next
        // selection hides it again.
        if ((CashItemFlag.FRIENDCOL1 == flag || CashItemFlag.FRIENDCOL2 == flag || CashItemFlag.FRIENDCOL3 == flag) && !selectedItem.getFlagLabel().equals("")) {
            TextView realcnt = cashItem.findViewById(R.id.realcnt);
            UIUtil.show(realcnt);
            realcnt.setText(selectedItem.getFlagLabel());
        }
    }


    /**
     * Replaces the condition panel with the layout for the item's flag. The helpers' findViewById
     * calls find views in that newly inflated layout.
     */
    private void freshCondition(final CashTableItem item) {
        int flag = item.getFlag();
        LinearLayout conlayout = findViewById(R.id.conLinearLayout);
        // Clears the previous panel so that only one inflated layout matches those view ids. Flags
        // not listed leave the panel empty and canGet unchanged.
        conlayout.removeAllViewsInLayout();
        switch (flag) {
            case CashItemFlag.COMMON:
                canGet = true;
                View.inflate(this, R.layout.getcashcondition3, conlayout);
                break;
            case CashItemFlag.SIGN:
                View.inflate(this, R.layout.getcashcondition1, conlayout);
                freshSignCondition(item);
                break;
            case CashItemFlag.NEWPLAYER:
            case CashItemFlag.ORDER:
                View.inflate(this, R.layout.getcashcondition2, conlayout);
                freshOrderCondition(item);
                break;
            case CashItemFlag.BENEFIT:
                View.inflate(this, R.layout.getcashcondition1, conlayout);
                freshBenefitCondition(item);
                break;
        }
    }


    /**
     * Compares the player's ordered level with the item's required level.
     */
    private void freshOrderCondition(CashTableItem item) {
        int order = ModelController.getInstance().getCurOrderedLvl();
        int condition = item.getCondition();
        String detail = item.getTask();
        TextView condtip = findViewById(R.id.condtip);
        // The task text is a format string that receives the current level.
        condtip.setText(String.format(detail, order));
        TextView leafbtntxt = findViewById(R.id.leafbtntxt);
        // With condition 5 and level 3 the item is locked, and the leaf button closes this screen;
        // with level 5 or more the button is disabled and marked complete.
        if (condition <= order) {
            canGet = true;
            leafbtntxt.setText(R.string.complete);
            findViewById(R.id.leafbtn).setEnabled(false);
        } else {
            canGet = false;
            leafbtntxt.setText(R.string.goonfarm);
            ImageView leafbtn = findViewById(R.id.leafbtn);
            leafbtn.setEnabled(true);
            leafbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            unreachTipDetail=getString(R.string.getcash_order_fail);
            unreachTipBtn=getString(R.string.goonfarm);
        }
    }

    /**
     * Shows sign-in progress toward the item's day count and sets canGet from it.
     */
    private void freshSignCondition(final CashTableItem item) {

        // Expects at least three labels, for the start, middle and end markers.
        String[] progressLabel = item.getProgressLabel();
        TextView progresstip1 = findViewById(R.id.progresstip1);
        progresstip1.setText(progressLabel[0]);

        TextView progresstip3 = findViewById(R.id.progresstip3);
        progresstip3.setText(progressLabel[1]);

        TextView progresstip5 = findViewById(R.id.progresstip5);
        progresstip5.setText(progressLabel[2]);

        ImageView icon = findViewById(R.id.progressicon);
        icon.setImageResource(R.mipmap.meirirenwu);

        int condition = item.getCondition();
        int sign = ModelController.getInstance().getSignDays();
        TextView progresstip2 = findViewById(R.id.progresstip2);
        progresstip2.setText(sign + "");

        TextView progresstip4 = findViewById(R.id.progresstip4);
        progresstip4.setText(Math.max(condition - sign, 0) + "");

        ProgressBar progress = findViewById(R.id.condprogressBar);
        // Integer percentage capped at 100, with condition as the divisor, so it must be positive.
        // Sign 3 with condition 7 gives 42 and a locked item. The percentage reaches 100 only when
        // sign is at least condition.
        int singleProgress = sign * 100 / condition;
        singleProgress = Math.min(singleProgress, 100);
        progress.setProgress(singleProgress);

        if(singleProgress==100){
            canGet=true;
        }else {
            canGet=false;
            unreachTipDetail = getString(R.string.getcash_sign_fail);
            unreachTipBtn = getString(R.string.igetit);
        }

        TextView condtip = findViewById(R.id.condtip);
        condtip.setText(item.getTask());

        TextView condend = findViewById(R.id.condend);
        String lastDays = getString(R.string.getcashtip2_end);
        condend.setText(lastDays);

        TextView leafbtntxt = findViewById(R.id.leafbtntxt);

        // When the player has not signed today, the button plays an ad video and a reported "ok"
        // redraws this panel from fresh model data.
        if (ModelController.getInstance().isSigned()) {
            leafbtntxt.setText(R.string.todaysign);
            findViewById(R.id.leafbtn).setEnabled(false);
        } else {
            leafbtntxt.setText(R.string.todayunsign);
            ImageView leafbtn = findViewById(R.id.leafbtn);
            leafbtn.setEnabled(true);
            leafbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedirectSDK.getInstance().showAdVideo(new RedirectSDK.ShowADVideoCallback() {
                        @Override
                        public void onResult(String verify) {
                            if(verify.equals("ok")){
                                freshSignCondition(item);
                            }
                        }
                    });

                }
            });

        }

    }

    /**
     * Shows leaf progress toward the requirement of this item's next cash-out and sets canGet from
     * it.
     */
    private void freshBenefitCondition(final CashTableItem item) {
        TextView condtip = findViewById(R.id.condtip);
        condtip.setText(item.getTask());

        TextView condend = findViewById(R.id.condend);
        String lastDays = getString(R.string.getcashtip3_end);
        condend.setText(lastDays);

        String[] progressLabel = item.getProgressLabel();
        TextView progresstip1 = findViewById(R.id.progresstip1);
        progresstip1.setText(progressLabel[0]);

        TextView progresstip3 = findViewById(R.id.progresstip3);
        progresstip3.setText(progressLabel[1]);

        TextView progresstip5 = findViewById(R.id.progresstip5);
        progresstip5.setText(progressLabel[2]);

        // The required leaf count depends on which cash-out this would be. Two earlier cash-outs
        // give cashCnt 3 and the requirement getLeaveCnt(3).
        int cashCnt = ModelController.getInstance().getCashItemCnt(item.getId()) + 1;
        int condition = CashTableModel.getInstance().getLeaveCnt(cashCnt);
        int leaveCnt = ModelController.getInstance().getLeaves();
        TextView progresstip2 = findViewById(R.id.progresstip2);
        progresstip2.setText(leaveCnt + "");

        TextView progresstip4 = findViewById(R.id.progresstip4);
        progresstip4.setText(Math.max(condition - leaveCnt, 0) + "");

        ProgressBar progress = findViewById(R.id.condprogressBar);
        // With 150 leaves against a requirement of 200, the bar shows 75 and the tip reports 200
        // and 50.
        int singleProgress = leaveCnt * 100 / condition;
        singleProgress = singleProgress > 100 ? 100 : singleProgress;
        progress.setProgress(singleProgress);

        // Integer division makes this true exactly when leaveCnt is at least condition, so canGet
        // agrees with the button branch below.
        canGet =singleProgress==100?true:false;
        TextView leafbtntxt = findViewById(R.id.leafbtntxt);
        if (condition <= leaveCnt) {
            leafbtntxt.setText(R.string.complete);
            findViewById(R.id.leafbtn).setEnabled(false);
        } else {
            leafbtntxt.setText(R.string.leafbtn);
            ImageView leafbtn = findViewById(R.id.leafbtn);
            leafbtn.setEnabled(true);
            leafbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedirectSDK.getInstance().openWindow("EverydayBenefit");
                }
            });
            unreachTipDetail=String.format(getString(R.string.getcash_leaf_fail),condition,condition-leaveCnt);
            unreachTipBtn=getString(R.string.getcash_leaf_fail_btn);
        }


    }

    /**
     * Used only in mode 0; fills the nickname and the round avatar from the SDK's bitmap.
     */
    private void freshRoleInfo() {
        TextView nickname = findViewById(R.id.roleinfoname);
        nickname.setText(ModelController.getInstance().getNickName());
        UIUtil.setIVCircleDrawable(this, R.id.headicon, RedirectSDK.getInstance().getAvatarBitmap());
    }


    /**
     * Any returning result, whatever its codes, redraws the balance and the table, which also
     * resets the selection to the default cell.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        freshCurCash();
        freshCashTable();
    }
}
