/*
 * A profile screen: onCreate fills in the nickname, the invite code and the circular avatar, loads
 * a native ad into adframe and wires up the buttons. Back finishes the screen. Either quit control
 * opens a CommonTip2Activity confirmation for a result, and a 400 result on request 1000 logs out.
 * Either invite control opens AvatarInviteActivity. The copy button puts the shown invite code on
 * the clipboard.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterel.baseui.controller.ModelController;
import com.lanterel.baseui.controller.RedirectSDK;
import com.lanterel.baseui.model.ShareInfoModel;
import com.lanterel.baseui.util.UIUtil;

public class AvatarBackActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_back);
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.quittxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askQuit();
            }
        });
        findViewById(R.id.quitnagv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askQuit();
            }
        });
        findViewById(R.id.invitetxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goInvite();
            }
        });
        findViewById(R.id.invitenagv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goInvite();
            }
        });
        findViewById(R.id.copy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyStringToSystem();
            }
        });
        FrameLayout layout = findViewById(R.id.adframe);
        RedirectSDK.getInstance().showNativeAd(this, layout);
        ((TextView) findViewById(R.id.name)).setText(ModelController.getInstance().getNickName());
        ((TextView) findViewById(R.id.invitelabel2)).setText(ShareInfoModel.getInstance().getStringValue("myInviteCode"));
        UIUtil.setIVCircleDrawable(this, R.id.avataricon, RedirectSDK.getInstance().getAvatarBitmap());
    }

    private void goInvite() {
        Intent intent = new Intent(this, AvatarInviteActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 1000 ties the confirmation's result back to onActivityResult; the title extra
     * carries the askquit string.
     */
    private void askQuit() {
        Intent intent = new Intent(this, CommonTip2Activity.class);
        intent.putExtra("title", getString(R.string.askquit));
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both values must match: any other request code or result, such as the user backing out
        // of the tip, leaves the session alone.
        if (requestCode == 1000 && resultCode == 400) {
            logout();
        }
    }

    public void logout() {
        // finish only schedules the screen to close, so the SDK logout below still runs in this
        // call.
        finish();
        RedirectSDK.getInstance().logout();
    }

    public boolean copyStringToSystem() {
        // Copies the text shown in invitelabel2, which onCreate filled with myInviteCode, rather
        // than reading the model again.
        TextView textView = findViewById(R.id.invitelabel2);
        try {
            // API levels above 11 use android.content.ClipboardManager; older levels fall back to
            // the android.text version.
            if (Build.VERSION.SDK_INT > 11) {
                android.content.ClipboardManager manager = (android.content.ClipboardManager)
                        getSystemService(this.CLIPBOARD_SERVICE);
                manager.setText(textView.getText());
            } else {
                android.text.ClipboardManager manager = (android.text.ClipboardManager)
                        getSystemService(this.CLIPBOARD_SERVICE);
                manager.setText(textView.getText());
            }
            Toast.makeText(this, R.string.copy_suc, Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            Toast.makeText(this, R.string.copy_fail, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
