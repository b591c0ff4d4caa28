/*
 * Change-password screen that shows the login id, and puts the cached current user's name in the
 * toolbar when one exists. On submit the new password is checked on the device: it must be
 * non-empty, at least six characters long and equal to the repeat field. Only then are the old and
 * new passwords sent through `SettingHelper.modifyPasswd` behind a progress indicator. Success
 * shows a toast and passes control to `MainActivity.relogin`; failure toasts the message.
 */
package com.zallevan.vcall.modules.setting.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.modules.setting.SettingHelper;
import com.zallevan.vcall.modules.setting.dto.ChangPassword;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.Toolbar;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseSessionActivity {
    @ViewInject(R.id.modify_default_passwd_current_user_value_tv)
    private TextView nameTextView;
    @ViewInject(R.id.modify_default_passwd_current_passwd_value_et)
    private EditText formerPassEt;
    @ViewInject(R.id.modify_default_passwd_new_passwd_value_et)
    private EditText newPassEt;
    @ViewInject(R.id.modify_default_passwd_repeat_passwd_value_et)
    private EditText repeatPassEt;
    @ViewInject(R.id.modify_passwd_toolbar)
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ViewUtils.inject(this);
        initView();
        initToolbar();
    }

    private void initToolbar() {
        // The title stays empty while the contacts cache holds no current user.
        MyContacts me = ContactsCache.getInstance().getMe();
        if (me != null) {
            toolbar.setTitle(me.getName());
        }
    }

    private void initView() {
        // The current user label shows the login id stored in `Parmater`.
        nameTextView.setText(Parmater.getLoginId());
    }

    @OnClick(R.id.modify_default_passwd_btn)
    public void onSubmit(View view) {
        attempSaveNewPassword();
    }

    /**
     * 尝试保存新密码
     */
    protected void attempSaveNewPassword() {
        // The old password gets no check on the device and is sent exactly as typed, even if
        // empty.
        String orginPasswd = formerPassEt.getText().toString();
        String newPasswd = newPassEt.getText().toString();
        String repeatPasswd = repeatPassEt.getText().toString();


        // 检查第一次输入密码
        if ("".equals(newPasswd)) {
            newPassEt
                    .setError(getString(R.string.personal_null_password));
        } else if (newPasswd.length() < 6) {
            newPassEt
                    .setError(getString(R.string.personal_password_shorter));
        } else if (!newPasswd.equals(repeatPasswd)) {
            repeatPassEt
                    .setError(getString(R.string.personal_diffrence_password));
        } else {// 基本单一检查通过
            showProgress("");
            ChangPassword changPassword = new ChangPassword();
            changPassword.setNewPassword(newPasswd);
            changPassword.setOldPassword(orginPasswd);
            // Both callbacks hide the progress indicator shown just above.
            SettingHelper.modifyPasswd(changPassword ,
                    new GotResultCallback<BaseResultWithAuth>() {

                        @Override
                        public void onSuccess(BaseResultWithAuth result) {
                            hideProgress();
                            Util.sendToast(R.string.personal_change_password_success);

                            // After a successful change, control passes to `MainActivity.relogin`
                            // with this activity.
                            MainActivity.relogin(ModifyPasswordActivity.this);
                        }

                        @Override
                        public void onFailed(Exception e, String msg) {
                            Util.sendToast(msg);
                            hideProgress();
                        }
                    });
        }
    }

    /**
     * 关闭
     */
    protected void finishActivity() {
        // Wraps `finish()` for the back-key listener below.
        finish();
    }

    /**
     * 退出事件处理
     */
    private DialogInterface.OnKeyListener onAlertBackKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the back key closes the activity; other keys do nothing here.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finishActivity();
            }
            // Returning `false` leaves the event unconsumed, so the dialog's own key handling
            // still runs.
            return false;
        }

    };
}
