/*
 * Binds the daily benefit tasks to rows. Each row's look and action depend on its taskType and on
 * the state that ModelController stores for its id. State 0 runs the task: type 1 calls
 * showAdVideo and type 2 calls openWebAd, and an "ok" result records state 1. State 1 claims the
 * reward: it records state 2, adds leaves and coins, removes the row, and sends message 10000 to
 * the handler. A rebind after each change picks up the new state.
 */
package com.lanterel.baseui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.baseui.R;
import com.lanterel.baseui.controller.ModelController;
import com.lanterel.baseui.controller.RedirectSDK;
import com.lanterel.baseui.model.EverydayBenefitModel;
import com.lanterel.baseui.util.UIUtil;

import java.util.List;

public class EverydayBenefitAdapter extends RecyclerView.Adapter<EverydayBenefitAdapter.ViewHolder> {

    private final List<EverydayBenefitModel.BenefitItem> mValues;

    private Context mContext;

    /**
     * Used only on a claim, to send message 10000. The handler must be non-null, or the claim
     * throws after the rewards have already been added.
     */
    private Handler mHandler;

    /**
     * items is kept by reference, so claiming removes entries from the caller's list as well. handler
     * receives message 10000 after each claim.
     */
    public EverydayBenefitAdapter(List<EverydayBenefitModel.BenefitItem> items, Context context, Handler handler) {
        mValues = items;
        mContext = context;
        mHandler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.everyday_benefit_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        String text = holder.mItem.title;
        holder.title.setText(text);
        String task = holder.mItem.task;
        holder.taskContent.setText(task);

        // Type 3 rows hide the reward icons and counts and use the middle button with goLabel2.
        // All other types use the lower button, goLabel and the counts. For example, a type 3 row
        // in state 0 shows btnMid labelled gotodo2.
        final boolean showRewards = holder.mItem.taskType != 3;
        final int state = ModelController.getInstance().getDailyState(holder.mItem.id);
        // Only state 1 gets the iget label. Every other state, including 2, gets a go label that
        // depends on the type.
        String content = "";
        if(state == 1){
            content = mContext.getString(R.string.iget);
        }else{
            content = mContext.getString(holder.mItem.taskType == 3? R.string.gotodo2 : R.string.gotodo);
        }
        // Every view is shown or hidden explicitly on each bind, because a recycled holder would
        // otherwise keep the visibility left by its previous item.
        if(showRewards){
            UIUtil.show(holder.luckicon);
            UIUtil.show(holder.luckcnt);
            UIUtil.show(holder.coinicon);
            UIUtil.show(holder.coincnt);
            UIUtil.show(holder.btnDown);
            UIUtil.show(holder.goLabel);

            UIUtil.hide(holder.btnMid);
            UIUtil.hide(holder.goLabel2);

            // Counts are shown with an "x" prefix, so a leavesCnt of 5 becomes "x5".
            text = "x" + holder.mItem.leavesCnt;
            holder.luckcnt.setText(text);
            text = "x" + holder.mItem.coinCnt;
            holder.coincnt.setText(text);

            text = content;
            holder.goLabel.setText(text);

        }else{

            UIUtil.hide(holder.luckicon);
            UIUtil.hide(holder.luckcnt);
            UIUtil.hide(holder.coinicon);
            UIUtil.hide(holder.coincnt);
            UIUtil.hide(holder.btnDown);
            UIUtil.hide(holder.goLabel);

            UIUtil.show(holder.btnMid);
            UIUtil.show(holder.goLabel2);

            text = content;
            holder.goLabel2.setText(text);

        }

        // The lucky flag only changes whichever button this row uses. It also shows or hides the
        // lucky label and background, which are likewise reset on every bind.
        ImageButton btn = showRewards ? holder.btnDown : holder.btnMid;
        if(holder.mItem.isLucky ){
            UIUtil.show(holder.luckLabel);
            UIUtil.show(holder.luckBg);
            btn.setImageResource(R.mipmap.benefityellowbtn);
        }else{
            UIUtil.hide(holder.luckLabel);
            UIUtil.hide(holder.luckBg);
            btn.setImageResource(R.mipmap.benefitgreenbt);
        }


        // The listener captures state as it was read at bind time. After a state change,
        // notifyDataSetChanged rebinds the row, which reads the new state and installs a new
        // listener. A type 3 row in state 0 and any row in state 2 do nothing when clicked.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(state == 0){
                    if(holder.mItem.taskType == 1){
                        // 看广告
                        RedirectSDK.getInstance().showAdVideo(new RedirectSDK.ShowADVideoCallback() {
                            @Override
                            public void onResult(String res) {
                                // Any result other than "ok" leaves the state at 0, so the row
                                // stays open to try again.
                                if(res.equals("ok")){
                                    // 记录状态
                                    ModelController.getInstance().recordDailyState(holder.mItem.id, 1);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }else if (holder.mItem.taskType == 2){
                        // 转至广告
                        RedirectSDK.getInstance().openWebAd(mContext, new RedirectSDK.ShowADWebCallback() {
                            @Override
                            public void onResult(String res) {
                                if(res.equals("ok")){
                                    // 记录状态
                                    ModelController.getInstance().recordDailyState(holder.mItem.id, 1);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }else if(state == 1){
                    // 领取
                    // 加能量
                    ModelController.getInstance().recordDailyState(holder.mItem.id, 2);
                    ModelController.getInstance().addLeaves(holder.mItem.leavesCnt);
                    // 加钱
                    RedirectSDK.getInstance().handleAddCoin(holder.mItem.coinCnt);
                    // 删除该item
                    mValues.remove(holder.mItem);
                    notifyDataSetChanged();
                    // 通知刷新头部叶子
                    Message msg = new Message();
                    // Only what is set, so the message carries no counts. The receiver has to read
                    // any new totals itself.
                    msg.what = 10000;
                    mHandler.sendMessage(msg);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's views. mItem is the item currently bound and is read by the click listener
     * when the click happens.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView luckLabel,title;
        public final ImageView luckBg,luckicon,coinicon;
        public final ImageButton btnDown,btnMid;
        public final TextView taskContent;
        public final TextView luckcnt,coincnt,goLabel,goLabel2;
        public EverydayBenefitModel.BenefitItem mItem;

        public ViewHolder(View view) {
            super(view);
            luckBg = view.findViewById(R.id.benefitluckflag);
            luckLabel = view.findViewById(R.id.benefitlucklabel);
            title = view.findViewById(R.id.everydlistitemtitle);
            taskContent = view.findViewById(R.id.everydlistitemtask);
            luckicon = view.findViewById(R.id.luckicon);
            luckcnt = view.findViewById(R.id.luckcnt);
            coinicon = view.findViewById(R.id.coinicon);
            coincnt = view.findViewById(R.id.coincnt);
            btnDown = view.findViewById(R.id.benefititembtn);
            btnMid = view.findViewById(R.id.benefititembtn2);
            goLabel = view.findViewById(R.id.benefitgo);
            goLabel2 = view.findViewById(R.id.benefitgo2);
        }
    }
}
