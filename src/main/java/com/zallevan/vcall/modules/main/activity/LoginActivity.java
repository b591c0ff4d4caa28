/*
 * Signs the user in from a user id (optionally "user@domain"), a password and a server URL,
 * previewing the user's head photo from that server as the id is typed. A submitted login goes
 * through `MainHelper`; on success the entered values and returned token are stored in `Parmater`,
 * `InitData` runs, and the screen either returns `RESULT_OK` to its caller or opens
 * `MainActivity`. Launch intents can carry an alert message to show first. Results from the guide
 * and registration screens can fill the form and log in automatically.
 */
package com.zallevan.vcall.modules.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.main.AppUpdate;
import com.zallevan.vcall.modules.main.InitData;
import com.zallevan.vcall.modules.main.MainHelper;
import com.zallevan.vcall.modules.main.activity.helper.HelperActivity;
import com.zallevan.vcall.modules.main.activity.regist.RegistActivity;
import com.zallevan.vcall.modules.main.activity.resetpasswd.ResetPasswdActivity;
import com.zallevan.vcall.modules.main.dto.LoginResultWithAuth;
import com.zallevan.vcall.modules.main.dto.send.Login;
import com.zallevan.vcall.utils.AppUtil;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.PlatformUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;

public class LoginActivity extends BaseActivity {
    public static final String EXT_TOKEN = "ext.token";
    public static final String EXT_IS_AUTHOR_LOGIN = "isAuthorLogin";

    /**
     * When the screen is started with this action, a finished login only returns `RESULT_OK` to
     * the caller instead of opening the main screen.
     */
    public static final String ACTION_LOGIN_BY_SHARE_MSG = "startLogin.by.share.msg";

    /**
     * The logo view doubles as the head-photo preview and as the long-press target that reveals
     * the server field.
     */
    @ViewInject(R.id.home_logo_iv)
    private ImageView appNameImage;
    /**
     * Made visible by the third long press on the logo.
     */
    @ViewInject(R.id.login_server_url)
    private EditText mServerURLView;
    @ViewInject(R.id.password)
    private EditText mPasswordView;
    @ViewInject(R.id.user_id)
    private EditText mUserIdView;
    @ViewInject(R.id.sign_in_button)
    private Button submitBtn;
    @ViewInject(R.id.loging_remmber_user_checkbox)
    private CheckBox remmberMeBox;
    @ViewInject(R.id.login_layout)
    private RelativeLayout loginLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        initLoginForm();
        showHelper();

        // Covers the launching intent; `onNewIntent` handles intents delivered later to the same
        // instance.
        showAlert(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showAlert(intent);
    }

    private void showAlert(Intent intent) {
        // The message is shown only when the boolean extra is true; the text itself comes from a
        // separate extra.
        boolean showAlert = intent.getBooleanExtra("ext_if_show_login_alert_msg", false);
        String msg = intent.getStringExtra("ext_show_login_alert_msg");
        if (showAlert) {
            dialog(msg);
        }
    }

    private void CheckNewVersion() {
        // 检测新版本
        AppUpdate appUpdate = new AppUpdate(LoginActivity.this);
        appUpdate.setShowToast(false);
        appUpdate.checkNewVersion();
    }

    private void dialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        // Neither back nor an outside touch closes the alert; only the OK button dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // 显示新手引导界面
    private void showHelper() {
        // Opens the guide when `Parmater.isGuideHasShow()` returns true, using request code 2000,
        // the same code as registration, so `onActivityResult` handles both alike.
        if (Parmater.isGuideHasShow()) {
            startActivityForResult(new Intent(LoginActivity.this, HelperActivity.class), 2000);
            overridePendingTransition(0, 0);
        }
    }

    @OnClick(R.id.login_layout)
    public void onClickLayout(View v) {
        Util.hideKeyboard(LoginActivity.this);
    }

    @OnClick(R.id.sigup)
    public void onClickRegist(View v) {
        // A registration result with the auto-login action fills the form and submits it; see
        // `onActivityResult`.
        startActivityForResult(new Intent(LoginActivity.this, RegistActivity.class), 2000);
    }

    @OnClick(R.id.tv_forgot)
    public void onClickForgot(View v) {
        startActivity(new Intent(LoginActivity.this, ResetPasswdActivity.class));
    }

    private void initLoginForm() {

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id,
                                          KeyEvent keyEvent) {
                // Send or Done on the keyboard submits; other IME actions return false so default
                // handling proceeds.
                if (id == EditorInfo.IME_ACTION_SEND
                        || id == EditorInfo.IME_ACTION_DONE) {
                    sendLoginRequest();
                    return true;
                }
                return false;
            }
        });

        appNameImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The counter is never reset, so the third and every later long press makes the
                // server field visible; returning false leaves the event unconsumed.
                showServerView++;
                Log.i("loginUrl", "prepare show server url, times is=" + showServerView);
                if (showServerView >= 3) {
                    mServerURLView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        mServerURLView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the server field offers the preset address list.
                popupQuicklyInput((EditText) v);
                return false;
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.sign_in_button:
                        // The photo preview is refreshed from the current id before the request
                        // goes out.
                        showPhoto();
                        sendLoginRequest();
                        break;
                    default:
                        break;
                }
            }
        });

        mUserIdView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the user id field refreshes the preview for the finished id.
                if (!hasFocus) {
                    showPhoto();
                }
            }
        });

        // 监听用户输入
        mUserIdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginBtStatus();
                // Typing a trailing "@" previews the photo using the last stored domain before the
                // domain part is typed.
                if (s != null && s.toString().endsWith("@")) {
                    showPhoto();
                }
            }
        });

        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginBtStatus();
            }
        });

        initUserInfo();
    }

    private void initUserInfo() {
        // The server URL is always prefilled; the user id only when remember-me is stored,
        // together with its photo.
        mServerURLView.setText(Parmater.getServerUrl());
        remmberMeBox.setChecked(Parmater.getRemmberMeStatus());
        if (Parmater.getRemmberMeStatus()) {
            mUserIdView.setText(Parmater.getLoginId());
            // 这时候需要自动触发加载头像的操作
            showPhoto();
        }
    }

    /**
     * 更新登录按钮状态
     */
    private void updateLoginBtStatus() {
        // Only the user id and password gate the button; the server URL field is not checked.
        submitBtn.setEnabled(
                StringUtil.isNotBlank(mPasswordView.getText().toString())
                        && StringUtil.isNotBlank(mUserIdView.getText().toString()));
    }

    /**
     * Counts long presses on the logo for revealing the server field.
     */
    private int showServerView = 0;

    protected void popupQuicklyInput(final EditText v) {
        // Fixed presets for the server field; picking one fills the field, moves the cursor to the
        // end and refreshes the photo.
        final String[] urls = new String[]{
                "https://m.portal.example/", "http://192.168.0.178", "http://192.168.0.20", "http://203.0.113.42:2080",
                "http://192.168.6.121:8080/SmartOfficePortal", "http://192.168.0."};
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setItems(urls, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any exception while filling the field is ignored, and the photo is refreshed
                // regardless.
                try {
                    v.setText(urls[which]);
                    v.setSelection(urls[which].length());
                } catch (Exception e) {
                    // nop
                }

                showPhoto();
            }
        });
        builder.show();
    }

    private void showPhoto() {
        String fullIdStr = mUserIdView.getText().toString();
        String userId = "";
        String domain = "";
        // Example: "u1@d1" gives user "u1" and domain "d1"; "u1@" gives user "u1" and the last
        // stored domain; "u1" without "@" gives an empty user and the last stored domain.
        if (StringUtil.isNotBlank(fullIdStr) && fullIdStr.contains("@")) {
            userId = fullIdStr.substring(0, fullIdStr.indexOf("@"));
            if (!fullIdStr.endsWith("@")) {
                domain = fullIdStr.substring(fullIdStr.indexOf("@") + 1,
                        fullIdStr.length());
            }
        }
        if (StringUtil.isBlank(domain)) {
            domain = Parmater.getLastDomain();
        }
        // The current time as the rd parameter makes every request URL unique; the login logo is
        // the fallback drawable and the current drawable is passed alongside it.
        String photoUrl = mServerURLView.getText() + "/resources/headimg/"
                + domain + "/" + userId + ".jpg?rd=" + System.currentTimeMillis();

        BitmapUtil.displayPhoto(appNameImage, photoUrl, getResources().getDrawable(
                        R.drawable.ico_login_logo),
                appNameImage.getDrawable());
    }

    private void sendLoginRequest() {
        // 获取用户的id和服务器连接
        String mUserID = mUserIdView.getText().toString();
        String mPassword = mPasswordView.getText().toString();
        String mServerURL = mServerURLView.getText().toString();
        // 验证用户输入
        if (StringUtil.isBlank(mPassword)) {
            // 密码不能为空
            Util.sendToast(R.string.passwd_null_error);
        } else {
            Login userLogin = new Login();
            userLogin.setUserId(mUserID);
            try {
                // The password plus a fixed suffix is Base64 encoded; if encoding throws, the
                // request is sent with the password unset.
                String encodedPassword = StringUtil.textToBase64(mPassword + "YOUR_PASSWORD_SALT");
                userLogin.setPassword(encodedPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            userLogin.setClientType(PlatformUtil.getClientInfo());
            userLogin.setVersion(AppUtil.getCurrentVersion());

            new MainHelper().login(userLogin, mServerURL, callback);

            // The progress indicator goes up after the request is issued; the callback's two paths
            // replace or hide it.
            showProgress("", false);
        }
    }

    // 登录的回调
    private GotResultCallback<LoginResultWithAuth> callback = new GotResultCallback<LoginResultWithAuth>() {
        @Override
        public void onSuccess(LoginResultWithAuth result) {
            // 登录成功后进行数据的缓存
            saveUserInfo(result);

            Util.hideKeyboard(LoginActivity.this);
            showProgress(getString(R.string.update_data_progress), false);
            new InitData(LoginActivity.this).startUpdate(initDataCallBack, true);

            // 发送日志消息
            CaasHelper caasHelper = new CaasHelper();
            caasHelper.sendLogDebug("login app successful");
        }

        @Override
        public void onFailed(Exception e, String msg) {
            // On failure the server's message is toasted and the form stays editable.
            hideProgress();
            Util.sendToast(msg);
        }

    };

    private InitData.InitDataCallBack initDataCallBack = new InitData.InitDataCallBack() {

        @Override
        public void onFinish() {
            hideProgress();
            // 在分享消息是推过来，不能直接进入主界面
            if (ACTION_LOGIN_BY_SHARE_MSG.equals(getIntent().getAction())) {
                setResult(RESULT_OK);
                finish();
            } else {
                startMainActivity();
            }
        }
    };

    private void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
    }

    private void saveUserInfo(LoginResultWithAuth userInfoResult) {
        // A null result stores nothing. Id, server URL and remember-me are saved for any non-null
        // result; domain, token and user id only when user info is present, and the company name
        // only when its params are. A stored remember-me plus a non-blank token lets
        // `HomeActivity` skip this screen next time.
        if (userInfoResult != null) {
            Parmater.saveLoginId(mUserIdView.getText().toString());
            Parmater.saveServerUrl(mServerURLView.getText().toString());
            Parmater.saveRemmberMeStatus(remmberMeBox.isChecked());
            if (userInfoResult.getUserInfo() != null) {
                Parmater.saveDomain(userInfoResult.getUserInfo().getDomain());
                Parmater.saveToken(userInfoResult.getToken());
                Parmater.saveCurrUserId(userInfoResult.getUserInfo().getId());
                if (userInfoResult.getUserInfo().getParam() != null) {
                    Parmater.savEntName(userInfoResult.getUserInfo().getParam().getEntName());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on `RESULT_OK` for request code 2000 whose returned intent has the
        // "action_auto_login" action; the returned id and password fill the form and log in
        // directly.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2000: {
                    if (data != null &&
                            "action_auto_login".equals(data.getAction())) {
                        String userId = data.getStringExtra("registed_userid");
                        String passwd = data.getStringExtra("registed_passwd");
                        mUserIdView.setText(userId);
                        mUserIdView.setSelection(userId.length());
                        mPasswordView.setText(passwd);
                        sendLoginRequest();
                    }

                }
                break;

                default:
                    break;
            }
        }
    }


}
