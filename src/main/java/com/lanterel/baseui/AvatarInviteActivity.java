/*
 * An invite screen: onCreate shows the direct and spread invite counts and the user's own code
 * from ShareInfoModel, and wires up its controls. The count labels and their arrows open
 * InviteFriendRecordActivity on page 0 or 1. The invite button asks RedirectSDK to share an image,
 * and the copy button copies the code. freshInviteTeacher decides whether the user sees a link to
 * their teacher or a field for entering a teacher's invite code. It runs again after a code is
 * sent.
 */
package com.lanterel.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterel.baseui.controller.RedirectSDK;
import com.lanterel.baseui.model.ShareInfoModel;
import com.lanterel.baseui.util.LogUtil;
import com.lanterel.baseui.util.UIUtil;

public class AvatarInviteActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_back_invite);
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.copy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyStringToSystem();
            }
        });
        findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedirectSDK.getInstance().shareImage();
            }
        });
        ((TextView) findViewById(R.id.directcnt)).setText(Integer.toString(ShareInfoModel.getInstance().getIntValue("directInvitationNum")));
        ((TextView) findViewById(R.id.redirectcnt)).setText(Integer.toString(ShareInfoModel.getInstance().getIntValue("spreadNum")));
        // directcntLabel and arrow both open page 0; redirectcntLabel and arrow2 below both open
        // page 1.
        findViewById(R.id.directcntLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFriendRecord(0);
            }
        });
        findViewById(R.id.arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFriendRecord(0);
            }
        });
        findViewById(R.id.redirectcntLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFriendRecord(1);
            }
        });
        findViewById(R.id.arrow2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFriendRecord(1);
            }
        });
        freshInviteTeacher();

        ((TextView) findViewById(R.id.mycode)).setText(ShareInfoModel.getInstance().getStringValue("myInviteCode"));
    }

    /**
     * Reads hasTeacher each time it runs, shows one of the two views, hides the other and sets a
     * new listener on the visible one. Calling it again after the state changes therefore switches
     * the views.
     */
    private void freshInviteTeacher() {
        boolean hasTeacher = ShareInfoModel.getInstance().hasTeacher();
        LogUtil.log("================hasTeacher:" + hasTeacher);
        TextView teacherLink = findViewById(R.id.myteacher);
        EditText codeInput = findViewById(R.id.myteacher2);
        if (hasTeacher) {
            UIUtil.show(teacherLink);
            UIUtil.hide(codeInput);
            // Tapping the teacher link opens CommonTip3Activity, which reads the teacher info from
            // ShareInfoModel itself, so no extras are passed.
            teacherLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AvatarInviteActivity.this, CommonTip3Activity.class);
                    startActivity(intent);
                }
            });
        } else {
            UIUtil.hide(teacherLink);
            UIUtil.show(codeInput);
            codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the send action submits the code; other editor actions fall through to
                    // return false.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        // The Handler is built on the UI thread inside this listener, so its
                        // handleMessage runs on the UI thread too. It reruns freshInviteTeacher
                        // whatever message arrives.
                        RedirectSDK.getInstance().inputInviteCode(codeInput.getText().toString(), new Handler()
                        {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                freshInviteTeacher();
                            }
                        });

                        // The code was already read into the call above, so clearing the field
                        // here does not change what is sent.
                        codeInput.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0); //强制隐藏键盘
                    }

                    // Returning false leaves the event unconsumed, so TextView still runs its
                    // default handling for the action.
                    return false;
                }
            });
        }
    }

    /**
     * pageIndex is passed as an int extra; this screen only sends 0 or 1.
     */
    public void goFriendRecord(int pageIndex) {
        Intent intent = new Intent(this, InviteFriendRecordActivity.class);
        intent.putExtra("pageIndex", pageIndex);
        startActivity(intent);
    }

    public boolean copyStringToSystem() {
        // Copies the text shown in mycode, which onCreate filled with myInviteCode. The copy logic
        // matches AvatarBackActivity, and any exception gives the failure toast and returns false.
        TextView textView = findViewById(R.id.mycode);
        try {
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
