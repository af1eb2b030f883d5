/*
 * Shows one of three lists of invited friends, picked by tab, with data taken from ShareInfoModel.
 * The tab listener and the start-up code both go through setPage. setPage asks the model for the
 * list at an index. An empty list switches the screen to an icon and a label. Any other list goes
 * to the shared adapter together with the index. The first page comes from the "pageIndex" intent
 * extra, which defaults to 0.
 */
package com.lanterel.baseui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.google.android.material.tabs.TabLayout;
import com.lanterel.baseui.adapter.InviteFriendRecordAdapter;
import com.lanterel.baseui.model.ShareInfoModel;
import com.lanterel.baseui.util.LogUtil;
import com.lanterel.baseui.util.UIUtil;

/**
 * The empty-state views and the RecyclerView are shown or hidden as a pair, so at any moment only
 * one of them is visible.
 */
public class InviteFriendRecordActivity extends AppCompatActivity {
    private InviteFriendRecordAdapter adapter;
    ImageView nullicon;
    TextView nulltext;
    private RecyclerView recordrecyclerView;
    TabLayout tb;
    TabLayout.Tab first;
    TabLayout.Tab second;
    TabLayout.Tab third;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_friend_record);

        //返回按钮
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 无记录标签
        nulltext = findViewById(R.id.nulltitle);
        nullicon = findViewById(R.id.nullicon);

        // 标签页
        tb = findViewById(R.id.tabs);
        first = tb.newTab().setText(R.string.invitefriendrecord1);
        second = tb.newTab().setText(R.string.invitefriendrecord2);
        third = tb.newTab().setText(R.string.invitefriendrecord3);
        tb.addTab(first);
        tb.addTab(second);
        tb.addTab(third);

        // Only onTabSelected does any work, so tapping the tab that is already active does not
        // fetch its list again.
        tb.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // 好友列表
        adapter = new InviteFriendRecordAdapter(this);
        recordrecyclerView = findViewById(R.id.friendlist);
        recordrecyclerView.setLayoutManager(new LinearLayoutManager(this));
        recordrecyclerView.setAdapter(adapter);


        // setPage is called directly because the first tab is already selected, and selecting it
        // again only fires onTabReselected. Index 1 selects the second tab, any other nonzero
        // index the third.
        int pageIndex = getIntent().getIntExtra("pageIndex", 0);
        LogUtil.log("======================curPage:" + pageIndex);
        setPage(pageIndex);

        // For any nonzero index, selectTab fires onTabSelected, so setPage runs a second time with
        // the tab's position. For example, pageIndex 5 first asks getFriends for index 5 and then
        // setPage(2) runs.
        if(pageIndex == 0){
            tb.selectTab(first);
        }else{
            tb.selectTab(pageIndex == 1 ? second : third);
        }
    }

    /**
     * Fetches the list for pageIndex and updates the screen. The result's size is read directly,
     * so getFriends must not return null. The index goes on to the adapter, which uses it to
     * decide whether the detail view is shown. scrollToPosition(0) makes a newly loaded list start
     * at its first row.
     */
    private void setPage(int pageIndex){
        JSONArray dataList = ShareInfoModel.getInstance().getFriends(pageIndex);
        if(dataList.size() == 0){
            UIUtil.hide(recordrecyclerView);

            UIUtil.show(nullicon);
            UIUtil.show(nulltext);
            nulltext.setText(getNullLabel(pageIndex));

        }else{
            UIUtil.hide(nullicon);
            UIUtil.hide(nulltext);

            UIUtil.show(recordrecyclerView);

            adapter.changeList(pageIndex, dataList);
            recordrecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Builds the empty-state text from the invitefriendrecord4 prefix followed by that tab's
     * title. For example, index 1 gives the prefix plus invitefriendrecord2. An index outside 0 to
     * 2 matches no case and returns the prefix alone.
     */
    private String getNullLabel(int pageIndex){
        StringBuffer sb = new StringBuffer();
        sb.append(getString(R.string.invitefriendrecord4));
        switch (pageIndex){
            case 0:
                sb.append(getString(R.string.invitefriendrecord1));
                break;
            case 1:
                sb.append(getString(R.string.invitefriendrecord2));
                break;
            case 2:
                sb.append(getString(R.string.invitefriendrecord3));
                break;
        }
        return sb.toString();
    }
}
