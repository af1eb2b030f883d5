/*
 * Lists every cash-out record from GetCashRecordModel in a vertical RecyclerView, and the back
 * button closes the screen.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.baseui.adapter.GetCashRecordAdapter;
import com.lanterel.baseui.model.GetCashRecordModel;

public class GetCashRecordActivity extends Activity {
    protected RecyclerView recordrecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_record);
        recordrecyclerView = findViewById(R.id.getcashrecordlist);
        recordrecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built once here from getAll, so the list shows the records as they were
        // when the screen opened.
        recordrecyclerView.setAdapter(new GetCashRecordAdapter(GetCashRecordModel.getInstance().getAll(), GetCashRecordActivity.this));
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetCashRecordActivity.this.finish();
            }
        });
    }
}
