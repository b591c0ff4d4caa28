/*
 * Lets the user choose between resetting a password by phone or by mail, each handled on its own
 * screen. Both screens are started with the same request code, so an OK result from either one
 * closes this chooser as well. A cancelled result leaves the chooser open so the user can try the
 * other method.
 */
package com.zallevan.vcall.modules.main.activity.resetpasswd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;

public class ResetPasswdActivity extends BaseSessionActivity {

    private static final int RESET_PASSWD_REQUEST_CODE = 10;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passwd);
        ViewUtils.inject(this);
    }

    @Override
    protected boolean isNeedCheckToken() {
        return false;
    }
    
    @OnClick(R.id.use_phone_reset_passwd_bt)
    public void onPhoneClick(View v){
        Intent intent = new Intent(this, ResetPdByPhoneActivity.class);
        startActivityForResult(intent, RESET_PASSWD_REQUEST_CODE);
    }
    
    @OnClick(R.id.use_mail_reset_passwd_bt)
    public void onClickMail(View v){
        Intent intent = new Intent(this, ResetPdByMailActivity.class);
        startActivityForResult(intent, RESET_PASSWD_REQUEST_CODE);
    }
    
    /**
     * The result is handled before the call to super, so finish has already been requested when
     * the base class sees the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(RESULT_OK == resultCode){
            switch (requestCode) {
                case RESET_PASSWD_REQUEST_CODE:
                    finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
