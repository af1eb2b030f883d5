/*
 * Lists the table beans held by the JiasujiModel singleton in a vertical RecyclerView through
 * JiasujiAdapter. A close button finishes the activity.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.baseui.adapter.JiasujiAdapter;
import com.lanterel.baseui.model.JiasujiModel;

public class JiasujiActivity extends Activity {


    protected RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiasuji);


        recyclerView = findViewById(R.id.jiasujilist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the list once, when the screen is created. Nothing in this activity
        // tells it to refresh later.
        recyclerView.setAdapter(new JiasujiAdapter(JiasujiModel.getInstance().getTableBeans(),this));

        findViewById(R.id.closebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
