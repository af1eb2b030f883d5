/*
 * Login screen. Its single button calls RedirectSDK.loginWeChat with this activity. Key presses
 * are swallowed, so the back key cannot leave this screen.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lanterel.baseui.controller.RedirectSDK;

public class LoginWeChatActivity extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_wechat);
        initView();
    }



    private void initView() {
        Button loginButton = findViewById(R.id.login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedirectSDK.getInstance().loginWeChat(LoginWeChatActivity.this);
            }
        });
    }

    /**
     * Because super is never called, every key skips Activity's default handling, not just the
     * back key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 防止返回键退出
        return false;
    }

}
