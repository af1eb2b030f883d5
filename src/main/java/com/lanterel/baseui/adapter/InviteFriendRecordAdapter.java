/*
 * Shows invited-friend rows from a JSONArray whose entries are themselves arrays. Index 1 holds
 * the name, 2 an image URL that is fetched through NetworkUtil.getImage, and 3 a timestamp in
 * epoch milliseconds. changeList swaps the list and the page type together and redraws every row.
 * Type 2 is the only page that shows the detail view.
 */
package com.lanterel.baseui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.lanterel.baseui.R;
import com.lanterel.baseui.util.NetworkUtil;
import com.lanterel.baseui.util.UIUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InviteFriendRecordAdapter extends RecyclerView.Adapter<InviteFriendRecordAdapter.ViewHolder> {

    /**
     * Starts empty so that getItemCount returns 0 before the first changeList call.
     */
    private JSONArray mValues = new JSONArray();
    private int type = 0;

    private Context mContext;

    public InviteFriendRecordAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_friend_record_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the caller's array by reference. type must match dataList, because it controls whether
     * every row shows the detail view.
     */
    public void changeList(int type,JSONArray dataList){
        this.type = type;
        mValues = dataList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.getJSONArray(position);
        holder.name.setText(holder.mItem.getString(1));
        Date date = new Date(holder.mItem.getLong(3));
        // Formats the milliseconds with the device's default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.timestamp.setText(simpleDateFormat.format(date));
        if(type == 2){
            UIUtil.show(holder.detail);
        }else{
            // The detail view's text is never set here, so when shown it displays whatever the
            // layout defines.
            UIUtil.hide(holder.detail);
        }

        // Kept so the callback can check, by reference identity, that the holder still shows this
        // entry. The icon is not cleared at bind, so a reused row keeps its previous picture until
        // the download finishes.
        final JSONArray item = holder.mItem;
        NetworkUtil.getImage(holder.mItem.getString(2), new NetworkUtil.HttpIMGCallback() {
            @Override
            public void onResult(byte[] imageBytes) {
                // the image comes on NetworkUtil's worker thread; the icon is set on the UI thread,
                // unless the download failed or the holder was recycled for another row meanwhile
                holder.icon.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageBytes != null && holder.mItem == item)
                            UIUtil.setIVCircleDrawable(mContext, holder.icon,BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Inner class. mItem is the entry currently bound, and the image callback compares it before
     * setting the icon.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView icon;
        public final TextView name;
        public final TextView timestamp;
        public final TextView detail;
        public JSONArray mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = mView.findViewById(R.id.name);
            timestamp = mView.findViewById(R.id.timestamp);
            detail = mView.findViewById(R.id.reason);
            icon = mView.findViewById(R.id.icon);
        }


    }
}
