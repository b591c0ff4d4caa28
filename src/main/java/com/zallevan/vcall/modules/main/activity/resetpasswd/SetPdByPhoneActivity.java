/*
 * Lets a user set a new password with a code sent by SMS. The intent's action string gives the
 * user id, and the form checks the code and two password entries before a ResetPassword request
 * goes to MainHelper.setNewPassword. A 60-second countdown runs on the resend label when the
 * screen opens and again after each successful resend; at zero the label becomes a resend button.
 * timeCount and reSendTask are the state shared between startReSendTimer and the task. The task
 * runs on the Timer thread but changes that state only inside runOnUiThread.
 */
package com.zallevan.vcall.modules.main.activity.resetpasswd;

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

import java.util.Timer;
import java.util.TimerTask;

public class SetPdByPhoneActivity extends BaseSessionActivity {
    /**
     * Milliseconds; used as both the first delay and the period of the countdown task.
     */
    private static final int ONE_SECOND = 1000;
    /**
     * Number of ticks. With the first tick one second after scheduling, the label first shows 59
     * and turns back into a resend button after 60 seconds.
     */
    private final static int  RE_SEND_TIME = 60;
    private static final String RESET_TYPE_PHONE = "2";
    @ViewInject(R.id.set_passwd_by_phone_resend_tv)
    private TextView reSendTextView;
    @ViewInject(R.id.set_passwd_by_phone_code_et)
    private EditText codeEditText;
    @ViewInject(R.id.set_passwd_by_phone_new_password_et)
    private EditText newPdEditText;
    @ViewInject(R.id.set_passwd_by_phone_repeat_password_et)
    private EditText repeatPdEditText;
    @ViewInject(R.id.set_passwd_by_phone_title)
    private Toolbar toolbar;
    /**
     * Holds the intent's action string, sent as userId in both requests; it is null if the intent
     * has no action.
     */
    private String mailString;
    private int timeCount;
    private ReSendTask reSendTask;
    /**
     * One Timer serves the whole activity; each countdown schedules a new task on it instead of
     * creating another Timer.
     */
    private Timer timer = new Timer();
    private static final int PASSWORD_MIN_LENGTH = 6;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pd_by_phone);
        // Fills the @ViewInject fields, including toolbar, which is not looked up again below, so
        // initToolBar must run after this.
        ViewUtils.inject(this);
        mailString = getIntent().getAction();
        reSendTextView = (TextView)findViewById(R.id.set_passwd_by_phone_resend_tv);
        codeEditText = (EditText)findViewById(R.id.set_passwd_by_phone_code_et);
        newPdEditText = (EditText)findViewById(R.id.set_passwd_by_phone_new_password_et);
        repeatPdEditText = (EditText)findViewById(R.id.set_passwd_by_phone_repeat_password_et);
        reSendTextView.setOnClickListener(resendClickListener);
        repeatPdEditText.setOnEditorActionListener(onEnterPress);
        // Starts the countdown on the resend label as soon as the screen opens.
        startReSendTimer();
        initToolBar();
    }

    @Override
    protected boolean isNeedCheckToken() {
        return false;
    }

    private void initToolBar() {
        // The toolbar's right button submits the form, as the keyboard's Done action does.
        toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPasswd();
            }
        });
    }

    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reSendCode();
        }
    };

    private View.OnClickListener returnBack =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    private View.OnClickListener submitPasswd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitNewPasswd();
        }
    };

    /**
     * Checks run in this order: code not empty, new password not empty, at least 6 characters,
     * repeat equal. The first failing check sets an error on its field and returns, so only one
     * error shows. For example, "abc12" passes the empty check but gets the too-short error.
     */
    private void submitNewPasswd() {
        String codeString = codeEditText.getText().toString();
        String newPdString = newPdEditText.getText().toString();
        String repeatPdString = repeatPdEditText.getText().toString();
        if("".equals(codeString)){
            codeEditText.setError(getString(R.string.code_null_error));
            return;
        }
        if("".equals(newPdString)){
            newPdEditText.setError(getString(R.string.personal_null_password));
            return;
        }
        if(newPdString.length() < PASSWORD_MIN_LENGTH){
            newPdEditText.setError(getString(R.string.personal_password_shorter));
            return;
        }
        if(!newPdString.equals(repeatPdString)){
            repeatPdEditText.setError(getString(R.string.personal_diffrence_password));
            return;
        }
        // The code the user typed goes in phoneUnique, and mailString is reused as the user id.
        ResetPassword resetPassword = new ResetPassword();
        resetPassword.setResetType(ResetPassword.RESET_TYPE_PHONE);
        resetPassword.setUserId(mailString);
        resetPassword.setPhoneUnique(codeString);
        resetPassword.setPassword(newPdString);

        VProgressDialog progressDialog = showProgress();
        // Pressing back while the request runs finishes the activity with RESULT_CANCELED through
        // progressDialogKey.
        progressDialog.setOnKeyListener(progressDialogKey);
        MainHelper.setNewPassword(resetPassword, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth result) {
                // On success, shows a toast, hides the progress, and returns RESULT_OK to the
                // caller.
                Util.sendSuccessVToast(R.string.reset_passwd_by_phone_success);
                hideProgress();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                // On failure, shows the server's message and leaves the form filled so the user
                // can try again.
                Util.sendToast(msg);
                hideProgress();
            }
        });
    }

    /**
     * Asks for a new SMS code. The label is disabled and shows the sending text until the callback
     * arrives.
     */
    private void reSendCode() {
        ResetPassword resetPassword = new ResetPassword();
        resetPassword.setResetType(ResetPassword.RESET_TYPE_PHONE);
        resetPassword.setUserId(mailString);
        reSendTextView.setEnabled(false);
        reSendTextView.setText(getString(R.string.sending_SMS));
        MainHelper.resetPassword(resetPassword, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth result) {
                // Success restarts the count from 60; the label stays disabled until that count
                // reaches zero.
                startReSendTimer();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                // Failure restores the resend text and enables the label at once, with no
                // countdown.
                Util.sendToast(msg);
                reSendTextView.setText(getString(R.string.re_send_SMS));
                reSendTextView.setEnabled(true);
            }
        });
    }

    /**
     * Resets the count before scheduling. The old task is cancelled so two tasks never decrement
     * the same timeCount in one second.
     */
    private void startReSendTimer(){
        timeCount = RE_SEND_TIME;
        if(reSendTask != null){
            reSendTask.cancel();
        }
        reSendTask = new ReSendTask();
        timer.schedule(reSendTask, ONE_SECOND, ONE_SECOND);
    }

    // Counts down once per second; re-enables the resend button when it reaches zero
    private class ReSendTask extends TimerTask {
        @Override
        public void run() {
            // Timer callbacks run off the UI thread. Posting here keeps view updates and every
            // change to timeCount on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timeCount--;
                    // Only an exact zero ends the count. Starting from 60, the 60th tick gets
                    // here; cancel stops the task held in reSendTask, which is this one unless a
                    // newer one replaced it.
                    if(timeCount == 0){
                        reSendTextView.setText(getString(R.string.re_send_SMS));
                        reSendTextView.setEnabled(true);
                        reSendTask.cancel();
                    }else{
                        // Shows the seconds left, for example "57" after the third tick.
                        reSendTextView.setText(""+timeCount);
                    }
                }
            });
        }
    }

    private DialogInterface.OnKeyListener successDialogKey = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back finishes the activity with RESULT_OK. Returning false leaves the key for the
            // dialog's own handling as well.
            if(keyCode == KeyEvent.KEYCODE_BACK){
                setResult(RESULT_OK);
                finish();
            }
            return false;
        }
    };

    private DialogInterface.OnKeyListener progressDialogKey = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back leaves the screen with RESULT_CANCELED while the request is still pending.
            // Returning false leaves the key for the dialog as well.
            if(keyCode == KeyEvent.KEYCODE_BACK){
                setResult(RESULT_CANCELED);
                finish();
            }
            return false;
        }
    };

    private TextView.OnEditorActionListener onEnterPress = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
            boolean result = false;
            // Only the Done action submits and consumes the event; other actions return false so
            // default handling runs.
            if(id == EditorInfo.IME_ACTION_DONE){
                submitNewPasswd();
                result = true;
            }
            return result;
        }
    };
}
