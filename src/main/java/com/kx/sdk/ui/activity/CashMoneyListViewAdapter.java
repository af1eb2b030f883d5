/*
 * Grid adapter for six fixed withdrawal amounts, 150 to 400 yuan in steps of 50, with one cell
 * highlighted. selectedIndex and selectedHolder track the highlighted cell. Binding the selected
 * position paints it and remembers its holder. A click moves the highlight by repainting the new
 * holder and the remembered one directly, without rebinding, and then notifies the listener.
 */
package com.kx.sdk.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.sdk.R;

public class CashMoneyListViewAdapter extends RecyclerView.Adapter<CashMoneyListViewAdapter.NormalTextViewHolder> {
    /**
     * Starts at 0, so the first cell is highlighted when it is first bound.
     */
    private int selectedIndex = 0;
    /**
     * Set when the selected position is bound; the click handler dereferences it, which relies on
     * position 0 having been bound first.
     */
    private NormalTextViewHolder selectedHolder = null;


    public interface ListItemSelectListener{
        void onSelectItem(int index);
    }
    private ListItemSelectListener listener;

    CashMoneyListViewAdapter(ListItemSelectListener listener){
        this.listener = listener;
    }


    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_money_item, parent, false);
        final NormalTextViewHolder holder = new NormalTextViewHolder(view);
        holder.layout_cash_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Tapping the cell that is already selected does nothing, so the listener never
                // hears the same index twice in a row.
                if(position!=selectedIndex){
                    holder.layout_cash_money.setBackgroundResource(R.mipmap.cash_money_selected);
                    selectedIndex = position;
                    selectedHolder.layout_cash_money.setBackgroundResource(R.mipmap.cash_money_normal);
                    selectedHolder = holder;

                    listener.onSelectItem(selectedIndex);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(NormalTextViewHolder holder, int position) {
        // For example, position 3 shows 150 + 3 × 50 = 300元.
        holder.tv_cash_money.setText(""+(150+position*50)+"元");
        if(position==selectedIndex) {
            holder.layout_cash_money.setBackgroundResource(R.mipmap.cash_money_selected);
            selectedHolder = holder;
        }else{
            holder.layout_cash_money.setBackgroundResource(R.mipmap.cash_money_normal);
        }

    }

    @Override
    public int getItemCount(){
        // Fixed at six, so the amounts run from 150 up to 400.
        return 6;
    }

    public static class NormalTextViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_cash_money;
        public TextView tv_cash_gold;
        public ViewGroup layout_cash_money;

        NormalTextViewHolder(View itemView) {
            super(itemView);
            tv_cash_money = itemView.findViewById(R.id.tv_cash_money);
            tv_cash_gold = itemView.findViewById(R.id.tv_cash_gold);
            // The gold label is hidden in every row.
            tv_cash_gold.setVisibility(View.INVISIBLE);
            layout_cash_money = itemView.findViewById(R.id.layout_cash_money);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

}
