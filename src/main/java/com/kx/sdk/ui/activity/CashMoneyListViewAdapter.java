package com.kx.sdk.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.sdk.R;

public class CashMoneyListViewAdapter extends RecyclerView.Adapter<CashMoneyListViewAdapter.NormalTextViewHolder> {
    private int selectindex = 0;
    private NormalTextViewHolder selectHolder = null;


    public interface ListItemSelectLister{
        void onSelectItem(int index);
    }
    private ListItemSelectLister lister;

    CashMoneyListViewAdapter(ListItemSelectLister lis){
        lister = lis;
    }


    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_money_item, parent, false);
        final NormalTextViewHolder holder = new NormalTextViewHolder(view);
        holder.layout_cash_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = holder.getAdapterPosition();
                if(i!=selectindex){
                    holder.layout_cash_money.setBackgroundResource(R.mipmap.cash_money_selected);
                    selectindex = i;
                    selectHolder.layout_cash_money.setBackgroundResource(R.mipmap.cash_money_normal);
                    selectHolder = holder;

                    lister.onSelectItem(selectindex);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(NormalTextViewHolder holder, int position) {
        holder.tv_cash_money.setText(""+(150+position*50)+"元");
        if(position==selectindex) {
            holder.layout_cash_money.setBackgroundResource(R.mipmap.cash_money_selected);
            selectHolder = holder;
        }else{
            holder.layout_cash_money.setBackgroundResource(R.mipmap.cash_money_normal);
        }

    }

    @Override
    public int getItemCount(){
        return 6;
    }

    public static class NormalTextViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_cash_money;
        public TextView tv_cash_gold;
        public ViewGroup layout_cash_money;

        NormalTextViewHolder(View itemView) {
            super(itemView);
            tv_cash_money = (TextView) itemView.findViewById(R.id.tv_cash_money);
            tv_cash_gold = (TextView) itemView.findViewById(R.id.tv_cash_gold);
            tv_cash_gold.setVisibility(View.INVISIBLE);
            layout_cash_money = (ViewGroup)itemView.findViewById(R.id.layout_cash_money);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

}
