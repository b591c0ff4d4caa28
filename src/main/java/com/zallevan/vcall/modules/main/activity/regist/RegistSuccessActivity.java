/*
 * Shows the result of a registration in one of two forms, chosen by whether the caller reported a
 * new domain, and reports RESULT_OK when the button is pressed. For a new domain, tips 1 and 2 and
 * the first button label are shown; otherwise only tip 3 and the second label appear. In the
 * new-domain case the result intent carries ACTION_AUTO_LOGIN, which RegistPasswordActivity checks
 * before adding the password.
 */
package com.zallevan.vcall.modules.main.activity.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;

public class RegistSuccessActivity extends BaseActivity {

    public static final String ACTION_AUTO_LOGIN = "action_auto_login";

    @ViewInject(R.id.finish_button)
    private Button finishBt;

    @ViewInject(R.id.tip1)
    private TextView tip1;

    @ViewInject(R.id.tip2)
    private TextView tip2;

    @ViewInject(R.id.tip3)
    private TextView tip3;

    private boolean isNewDomain = false;

    public static void start(Activity activity, boolean isNewDomain, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RegistSuccessActivity.class).putExtra("isNewDomain", isNewDomain), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_success);
        ViewUtils.inject(this);
        // If the extra is missing, the screen falls back to the new-domain form.
        isNewDomain = getIntent().getBooleanExtra("isNewDomain", true);
        initByIsNewDomain();
    }

    private void initByIsNewDomain() {
        tip1.setVisibility(isNewDomain ? View.VISIBLE : View.GONE);
        tip2.setVisibility(isNewDomain ? View.VISIBLE : View.GONE);
        tip3.setVisibility(isNewDomain ? View.GONE : View.VISIBLE);
        finishBt.setText(isNewDomain ? R.string.regist_password_success_bt : R.string.regist_password_success_bt2);
    }

    @Override
    protected boolean onBackKeyDown() {
        return true;
    }

    @OnClick(R.id.finish_button)
    protected void onFinishClick(View view) {
        // A result intent is always returned, but its action is set only for a new domain, so the
        // caller can tell the two cases apart by the action alone.
        Intent data = new Intent();
        if (isNewDomain) {
            data.setAction(ACTION_AUTO_LOGIN);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
