/*
 * A modal that, when ShareInfoModel reports a teacher, downloads the teacher's headIcon image,
 * shows it as a circle in icon, and sets the name from the nikeName field. Without a teacher, only
 * the layout's own contents show. The igetit button closes it.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanterel.baseui.model.ShareInfoModel;
import com.lanterel.baseui.util.NetworkUtil;
import com.lanterel.baseui.util.UIUtil;

public class CommonTip3Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_tip3_modal);
        findViewById(R.id.igetit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (ShareInfoModel.getInstance().hasTeacher()) {
            // Keys are read from fastjson's JSONObject, whose getString gives null for a missing
            // key; the name concatenation then turns that null into the text null.
            JSONObject teacher = ShareInfoModel.getInstance().getTeacherInfo();
            // The name is set right after the download starts, without waiting for the image.
            NetworkUtil.getImage(teacher.getString("headIcon"), new NetworkUtil.HttpIMGCallback() {
                @Override
                public void onResult(byte[] bytes)
                {
                    // The downloaded bytes come on a worker thread; they are decoded and drawn as a
                    // circle into icon on the UI thread. A failed download (null) keeps the icon.
                    if (bytes != null) runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtil.setIVCircleDrawable(CommonTip3Activity.this, R.id.icon, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        }
                    });
                }
            });
            ((TextView)findViewById(R.id.name)).setText(teacher.getString("nikeName") + "");
        }
    }
}
