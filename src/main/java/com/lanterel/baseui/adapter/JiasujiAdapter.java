/*
 * Binds each JiasujiItem from a caller-supplied list to a jiasuji_item row and runs a small
 * per-task state machine kept in ModelController. In state 0 the row shows the go-to-do label, and
 * a tap plays an ad video (taskType 1) or opens a web ad (taskType 2). A reply of "ok" then
 * records state 1, where the row shows the get label. A tap in state 1 records state 2, credits
 * rewardCnt through RedirectSDK and removes the item from the list. Every state change calls
 * notifyDataSetChanged so rows rebind and pick up the new state.
 */
package com.lanterel.baseui.adapter;

import android.content.Context;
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
import com.lanterel.baseui.model.JiasujiModel;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link JiasujiModel.JiasujiItem}.
 */
public class JiasujiAdapter extends RecyclerView.Adapter<JiasujiAdapter.ViewHolder> {

    /**
     * The caller's list is stored as is, so removing a claimed item in the click handler also
     * changes the caller's list.
     */
    private final List<JiasujiModel.JiasujiItem> mValues;
    /**
     * Used for label string lookups and as the context passed to openWebAd.
     */
    private Context mContext;

    public JiasujiAdapter(List<JiasujiModel.JiasujiItem> items, Context context) {
        mValues = items;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.jiasuji_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is kept on the holder so click callbacks, which fire later, read whatever item
        // the holder shows at that moment rather than a captured position.
        holder.mItem = mValues.get(position);
        // Only taskType 1 shows the ad icon; setting null clears an icon left over from a recycled
        // row.
        if (holder.mItem.taskType == 1)
            holder.jiasujiicon.setImageResource(R.mipmap.playadicon);
        else
            holder.jiasujiicon.setImageDrawable(null);

        holder.jiasujitask.setText(holder.mItem.title);
        holder.jisujireward.setText(holder.mItem.task);
        // For example, rewardCnt 5 shows "x5".
        holder.jiasujicnt.setText("x"+ holder.mItem.rewardCnt);

        // Read once at bind time and captured by the listener; after each recorded change
        // notifyDataSetChanged rebinds the row, so the listener sees the new state. Only state 1
        // shows the get label, while states 0 and 2 show the go-to-do label.
        final int state = ModelController.getInstance().getQuickState(holder.mItem.id);
        String go = state == 1 ? mContext.getString(R.string.iget) : mContext.getString(R.string.gotodo);
        holder.jiasujigo.setText(go);

        holder.jiasujibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 starts the task; a taskType other than 1 or 2 does nothing on tap.
                if (state == 0){
                    if (holder.mItem.taskType == 1) {
                        RedirectSDK.getInstance().showAdVideo(new RedirectSDK.ShowADVideoCallback() {
                            @Override
                            public void onResult(String msg) {
                                // Only an exact "ok" moves the task to state 1; any other reply
                                // leaves it at 0, so it can be tried again.
                                if (msg.equals("ok")) {
                                    ModelController.getInstance().recordQuickState(holder.mItem.id, 1);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    else if (holder.mItem.taskType == 2){
                        RedirectSDK.getInstance().openWebAd(mContext, new RedirectSDK.ShowADWebCallback() {
                            @Override
                            public void onResult(String msg) {
                                if (msg.equals("ok")) {
                                    ModelController.getInstance().recordQuickState(holder.mItem.id, 1);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
                else if (state == 1){
                    //领取奖励,并在界面上移除
                    ModelController.getInstance().recordQuickState(holder.mItem.id, 2);
                    // State 2 was saved just above, and a tap in state 2 does nothing, so the
                    // reward is handed over once before the item leaves the list.
                    RedirectSDK.getInstance().handleAddJiasuji(holder.mItem.rewardCnt);
                    // Removed by object rather than by position.
                    mValues.remove(holder.mItem);
                    notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView jiasujiicon;
        public final TextView jiasujitask;
        public final TextView jisujireward;
        public final TextView jiasujicnt;
        public final ImageView jisujismallicon;
        public final ImageButton jiasujibtn;
        public final TextView jiasujigo;

        /**
         * Item currently bound to this row, set in onBindViewHolder.
         */
        public JiasujiModel.JiasujiItem mItem;

        public ViewHolder(View view) {
            super(view);
            jiasujiicon = view.findViewById(R.id.jiasujiicon);
            jiasujitask = view.findViewById(R.id.jiasujitask);
            jisujireward = view.findViewById(R.id.jisujireward);
            jiasujicnt = view.findViewById(R.id.jiasujicnt);
            jisujismallicon = view.findViewById(R.id.jisujismallicon);
            jiasujibtn = view.findViewById(R.id.jiasujibtn);
            jiasujigo = view.findViewById(R.id.jiasujigo);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + jiasujitask.getText() + "'";
        }
    }
}
