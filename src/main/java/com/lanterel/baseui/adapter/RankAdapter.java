/*
 * Shows a ranking list built from rank_item rows. The row count comes from a list of 100
 * placeholder names built in the constructor. Each row's name, coin count, red-bag value and
 * avatar are read from RankModel by position. The constructor calls RankModel.UIFreshRand before
 * any row is bound, so RankModel's data is in place for the first bind.
 */
package com.lanterel.baseui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.baseui.R;
import com.lanterel.baseui.model.RankModel;
import com.lanterel.baseui.util.UIUtil;

import java.io.File;
import java.util.ArrayList;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {

    private Context context;

    public RankAdapter(Context context){
        this.context = context;
        // Only its size is used: getItemCount returns 100, and positions 0 to 99 are the indexes
        // passed to RankModel.
        mValues = new ArrayList<>();
        //some test value
        RankModel.getInstance().UIFreshRand();
        for (int i=0; i<100; i++){
            mValues.add("name" + i);
        }
    }

    private ArrayList<String> mValues;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rank_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Positions 0 to 2 show the rank1 to rank3 images. From position 3 on, the 1-based rank is
        // shown as text, so position 3 shows "4". Each branch hides the other view so recycled
        // rows stay consistent.
        if (position > 2){
            UIUtil.show(holder.iv_queue2);
            holder.iv_queue2.setText("" + (position+1));
            UIUtil.hide(holder.iv_queue);
        }else{
            UIUtil.hide(holder.iv_queue2);
            UIUtil.show(holder.iv_queue);
            int resId = R.mipmap.rank3;
            if (position == 0) resId = R.mipmap.rank1;
            else if (position == 1) resId = R.mipmap.rank2;
            holder.iv_queue.setImageResource(resId);
        }

        holder.name.setText(RankModel.getInstance().getName(position));
        holder.coincnt.setText(""+RankModel.getInstance().getCoin(position));
        // Dividing by 1f guarantees a float argument, which %.2f requires; for example 12 is shown
        // as "12.00".
        holder.redbagcnt.setText(String.format("%.2f",RankModel.getInstance().getRedbag(position) / 1f));

        // The separator is joined in before formatting, so position 0 loads
        // avatarholder/avatar_fake1.png from assets and position 99 loads avatar_fake100.png.
        UIUtil.setIVCircleDrawable(context, holder.icon,
                UIUtil.getAssetBitmap(context,String.format("avatarholder" + File.separator + "avatar_fake%d.png",position + 1)));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ImageView iv_queue;
        /**
         * A TextView that holds the numeric rank for positions from 3 on.
         */
        public final TextView iv_queue2;
        public final ImageView icon;
        public final TextView name;
        public final TextView coincnt;
        public final TextView redbagcnt;

        public ViewHolder(View mView) {
            super(mView);
            this.mView = mView;
            iv_queue = mView.findViewById(R.id.iv_queue);
            iv_queue2 = mView.findViewById(R.id.iv_queue2);
            icon = mView.findViewById(R.id.icon);
            name = mView.findViewById(R.id.name);
            coincnt = mView.findViewById(R.id.coincnt);
            redbagcnt = mView.findViewById(R.id.redbagcnt);
        }

    }
}
