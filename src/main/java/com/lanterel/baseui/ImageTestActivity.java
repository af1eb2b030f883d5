/*
 * Test screen that renders the bitmap returned by UIUtil.getShareImage for a fixed address string
 * into an ImageView, with a back button that closes it.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanterel.baseui.util.UIUtil;

public class ImageTestActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_test);
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageTestActivity.this.finish();
            }
        });
        ImageView show = findViewById(R.id.show);
        Bitmap image = UIUtil.getShareImage(this, "http://www.baidu.com");
        show.setImageBitmap(image);
    }
}
