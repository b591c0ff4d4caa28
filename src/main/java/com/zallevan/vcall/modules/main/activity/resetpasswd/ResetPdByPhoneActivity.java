/*
 * First step of a phone-based password reset: the typed account is sent with reset type 2, and on
 * success SetPdByPhoneActivity is opened to finish the reset. The account travels to that screen
 * as the intent action. An OK result from it sets RESULT_OK here and closes this screen, which in
 * turn closes ResetPasswdActivity. The field named mailEditText holds the account on this screen.
 * Both the toolbar's right button and the keyboard's Done action submit it. Pressing back while
 * the progress dialog is up closes the screen as cancelled.
 */
package com.zallevan.vcall.modules.main.activity.resetpasswd;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.main.MainHelper;
import com.zallevan.vcall.modules.main.dto.send.ResetPassword;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.Toolbar;
import com.zallevan.vcall.view.VProgressDialog;

public class ResetPdByPhoneActivity extends BaseSessionActivity {
    /**
     * Used here only for starting SetPdByPhoneActivity and for recognising its result.
     */
    private static final int RESET_PASSWD_REQUEST_CODE = 10;

    @ViewInject(R.id.reset_passwd_by_phone_title)
    private Toolbar toolbar;
    
    @ViewInject(R.id.reset_paswd_by_phone_value_et)
    private EditText mailEditText;
    
    private ProgressDialog progressDialog;
    
    private View.OnClickListener resetByMail = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            submitAccount();
        }
    };
    
    private View.OnClickListener returnBack = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };
    
    /**
     * Back during the request ends this screen with RESULT_CANCELED, so the chooser stays open.
     * Returning false still lets the dialog handle the key.
     */
    private DialogInterface.OnKeyListener progressDialogKey = new DialogInterface.OnKeyListener() {
        
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_BACK){
                setResult(RESULT_CANCELED);
                finish();
            }
            return false;
        }
    };

    /**
     * Only the Done action submits. Other actions return false and keep the default behaviour.
     */
    private TextView.OnEditorActionListener onEnterPress = new TextView.OnEditorActionListener(){

        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
            boolean handled = false;
            if (id == EditorInfo.IME_ACTION_DONE) {
                submitAccount();
                handled = true;
            }
            return handled;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pd_by_phone);
        ViewUtils.inject(this);
        mailEditText.setOnEditorActionListener(onEnterPress);
        initToolBar();
    }
    
    @Override
    protected boolean isNeedCheckToken() {
        return false;
    }

    private void initToolBar(){
        toolbar.rightBt.setOnClickListener(resetByMail);
    }
    
    /**
     * An exactly empty field shows the user_null_error message inline and sends nothing. Any other
     * text, even blanks, is sent as the user id.
     */
    protected void submitAccount() {
        String mailString = mailEditText.getText().toString();
        if("".equals(mailString)){
            mailEditText.setError(getString(R.string.user_null_error));
        } else {
            ResetPassword resetPassword = new ResetPassword();
            // 2 = reset by phone
            resetPassword.setResetType(2);
            resetPassword.setUserId(mailString);
            VProgressDialog progressDialog = showProgress();
            progressDialog.setOnKeyListener(progressDialogKey);
            MainHelper.resetPassword(resetPassword, new GotResultCallback<BaseResultWithAuth>() {
                
                @Override
                public void onSuccess(BaseResultWithAuth result) {
                    // The next screen is started before the progress indicator is hidden, so the
                    // indicator stays up until the step is handed over.
                    toNext();
                    hideProgress();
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
     * Reads the field again rather than reusing the value that was sent. For example, typing
     * "alice" produces an intent whose action is "alice", and SetPdByPhoneActivity receives the
     * account that way.
     */
    public void toNext(){
        String mailString = mailEditText.getText().toString();
        // the entered account is passed on as the intent action
        Intent intent = new Intent(mailString);
        intent.setClass(ResetPdByPhoneActivity.this, SetPdByPhoneActivity.class);
        startActivityForResult(intent, RESET_PASSWD_REQUEST_CODE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result under RESET_PASSWD_REQUEST_CODE is forwarded. A cancelled next step
        // returns the user here to try again.
        if(RESULT_OK == resultCode){
            switch (requestCode) {
                case RESET_PASSWD_REQUEST_CODE:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
}
