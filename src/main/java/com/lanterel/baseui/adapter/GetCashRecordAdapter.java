/*
 * Lists cash withdrawal records. The amount comes from cnt divided by 100, the timestamp string is
 * shown as is, and the state code is mapped to a label and a text color.
 */
package com.lanterel.baseui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.baseui.R;
import com.lanterel.baseui.model.GetCashRecordModel;

import java.util.List;

public class GetCashRecordAdapter extends RecyclerView.Adapter<GetCashRecordAdapter.ViewHolder> {

    private final List<GetCashRecordModel.RecordItem> mValues;

    private Context mContext;

    public GetCashRecordAdapter(List<GetCashRecordModel.RecordItem> items, Context context) {
        mValues = items;
        mContext = context;
        // Calls size on the list at construction, so items must be non-null.
        Log.i("TAG","=========="+mValues.size());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.get_cash_record_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // cnt is stored in hundredths and shown with two decimals, so 1234 becomes "12.34".
        // String.format uses the default locale, so some devices show a comma as the decimal
        // separator.
        holder.mCntView.setText(String.format("%.2f", (float)mValues.get(position).cnt/ 100.0f));
        holder.mTimeView.setText(mValues.get(position).timestamp);
        // 设置状态
        String content = "";
        int color = R.color.brown;
        // 1 gives getcashrecordvaliding in green, 2 gives getcashrecordhold5 in brown, 3 gives
        // getcashrecordhold4 in green, and 4 gives getcashrecordfail in brown. Any other code is
        // shown the same way as 2.
        switch (mValues.get(position).state){
            case 1:
                content = mContext.getString(R.string.getcashrecordvaliding);
                color = R.color.green;
                break;
            case 2:
                content = mContext.getString(R.string.getcashrecordhold5);
                color = R.color.brown;
                break;
            case 3:
                content = mContext.getString(R.string.getcashrecordhold4);
                color = R.color.green;
                break;
            case 4:
                content = mContext.getString(R.string.getcashrecordfail);
                color = R.color.brown;
                break;
            default:
                content = mContext.getString(R.string.getcashrecordhold5);
                color = R.color.brown;
        }
        holder.mResultView.setText(content);
        // color holds a resource id and is only resolved to an actual color value here.
        holder.mResultView.setTextColor(mContext.getResources().getColor(color));

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitleView;
        public final TextView mCntView;
        public final TextView mTimeView;
        public final TextView mResultView;
        public GetCashRecordModel.RecordItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.getcashhold1);
            mCntView = view.findViewById(R.id.getcashhold2);
            mTimeView = view.findViewById(R.id.getcashhold3);
            mResultView = view.findViewById(R.id.getcashhold4);
        }

        @Override
        public String toString() {
            // Adds the amount text to the default holder description, which helps tell rows apart
            // when logged.
            return super.toString() + " '" + mCntView.getText() + "'";
        }
    }
}
