/*
 * Shows the rank rules layout. Its igetit button finishes the activity, so the user goes back to
 * whichever screen started it.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class RankRuleTipActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_rule_tip_modal);

        findViewById(R.id.igetit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RankRuleTipActivity.this.finish();
            }
        });
    }
}
