/*
 * Sends a password reset request by mail for the account typed into the field and reports the
 * outcome as a toast. Both the toolbar's right button and the keyboard's Done action lead to
 * resetPasswd. An empty field shows an inline error and sends nothing. While the request runs, a
 * progress dialog is shown, and pressing back in it closes this screen with RESULT_CANCELED. A
 * successful request only shows a toast and leaves the screen open.
 */
package com.zallevan.vcall.modules.main.activity.resetpasswd;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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

public class ResetPdByMailActivity extends BaseSessionActivity {
    
    @ViewInject(R.id.reset_passwd_by_mail_title)
    private Toolbar toolbar;
    
    @ViewInject(R.id.reset_paswd_by_mail_value_et)
    private EditText mailEditText;
    
    private ProgressDialog progressDialog;
    
    private View.OnClickListener resetByMail = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            resetPasswd();
        }
    };
    
    private DialogInterface.OnClickListener successDialogOk = new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(RESULT_OK);
            finish();            
        }
    };
    
    /**
     * Back in the progress dialog ends the whole screen as cancelled, not just the dialog.
     * Returning false leaves the key to the dialog's own handling as well.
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
     * Only the Done action is handled. Any other action returns false so the field keeps its
     * default behaviour.
     */
    private TextView.OnEditorActionListener onEnterPress = new TextView.OnEditorActionListener(){

        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
            boolean handled = false;
            if (id == EditorInfo.IME_ACTION_DONE) {
                resetPasswd();
                handled = true;
            }
            return handled;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pd_by_mail);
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
    
    protected void resetPasswd() {
        String mailString = mailEditText.getText().toString();
        // Only an exactly empty field is rejected, so input made only of spaces is still sent.
        if("".equals(mailString)){
            mailEditText.setError(getString(R.string.mail_null_error));
        } else {
            ResetPassword resetPassword = new ResetPassword();
            // 1 = reset by mail
            resetPassword.setResetType(1);
            // The typed text is sent as the user id, and reset type 1 tells the server it is a
            // mail reset.
            resetPassword.setUserId(mailString);
            VProgressDialog progressDialog = showProgress();
            // The back-key listener is attached to each new progress dialog, since one is shown
            // for each request.
            progressDialog.setOnKeyListener(progressDialogKey);
            MainHelper.resetPassword(resetPassword, new GotResultCallback<BaseResultWithAuth>() {
                
                @Override
                public void onSuccess(BaseResultWithAuth result) {
                    // Success keeps the user on this screen with a toast, and no result is set
                    // here.
                    Util.sendSuccessVToast(R.string.reset_passwd_by_mail_success);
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
}
