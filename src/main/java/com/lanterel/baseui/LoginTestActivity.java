/*
 * Test login screen. onCreate first connects the login button to RedirectSDK.loginWeChatTest and
 * then passes this activity to RedirectSDK.initTest. Both calls go through the RedirectSDK
 * singleton.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lanterel.baseui.controller.RedirectSDK;

public class LoginTestActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_test);

        initView();

        init();

    }


    private void initView() {
        Button  loginButton = findViewById(R.id.login);


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("TAG", "======loginButton==");
                RedirectSDK.getInstance().loginWeChatTest();
            }
        });

    }
    /**
     * Runs on every onCreate, after the button listener is set, so a recreated activity hands the
     * SDK its new instance.
     */
    private void init() {
        RedirectSDK.getInstance().initTest(this);
    }

}
