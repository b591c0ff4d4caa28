/*
 * First registration step. It loads an image captcha tied to a temporary token, requests an SMS
 * code using the mobile number, captcha text and token, then submits the mobile number and SMS
 * code for checking. On success the returned token goes into a RegistUser, and
 * RegistPasswordActivity opens with request 2100. When that step returns with action
 * action_auto_login, the mobile number is added to the result and passed up as RESULT_OK. After a
 * successful send, a Timer counts down 60 seconds before the send button works again, and a new
 * captcha is loaded when it ends or when a send fails.
 */
package com.zallevan.vcall.modules.main.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.main.MainHelper;
import com.zallevan.vcall.modules.main.dto.result.GetTempTokenResult;
import com.zallevan.vcall.modules.main.dto.result.VerifyCodeResult;
import com.zallevan.vcall.modules.main.dto.send.RegistUser;
import com.zallevan.vcall.modules.main.dto.send.SendVerifyCode;
import com.zallevan.vcall.modules.main.dto.send.VerifyCode;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class RegistActivity extends BaseActivity {
	/**
	 * Length in seconds of the countdown before the send button is re-enabled.
	 */
	private static final int RE_SEND_VERIFY_CODE_TIME_DURING = 60;
	/**
	 * Replaced by each successful getTempToken call and null until the first one returns. It is
	 * used in the captcha URL and in the SMS request.
	 */
	private String tempToken = null;
	@ViewInject(R.id.img_number_et)
	private EditText imgNumberEt;
	@ViewInject(R.id.number_iv)
	private ImageView verifyIv;
	@ViewInject(R.id.mobile_et)
	private EditText mobileEt;
	@ViewInject(R.id.sms_code_et)
	private EditText smsCodeEt;
	@ViewInject(R.id.send_code_bt)
	private Button sendCodeBt;
	@ViewInject(R.id.regist_next_button)
	private Button nextBt;

	private Timer showSendTimeTimer;
	/**
	 * Seconds left in the countdown. The Timer thread decrements it and the main thread reads it.
	 */
	private int leftTime = RE_SEND_VERIFY_CODE_TIME_DURING;

	@OnClick(R.id.send_code_bt)
	protected void onClickSendCode(View v) {
		attempSendCode();
	}

	@OnClick(R.id.regist_next_button)
	protected void onClickNext(View v) {
		attempVerifyCode();
	}

	@OnClick(R.id.number_iv)
	protected void onClickVerifyImage(View v) {
		initImageVerifyCode();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		ViewUtils.inject(this);

		initViews();
		// Sets Next's initial state to match the empty fields. After this the watcher keeps it
		// current.
		refreshNextBtStatus();
		initImageVerifyCode();
	}

	private void initViews() {
		mobileEt.addTextChangedListener(textWatcher);
		smsCodeEt.addTextChangedListener(textWatcher);
	}

	/**
	 * Created as a field initializer, so it already exists when initViews registers it during
	 * onCreate.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			refreshNextBtStatus();
		}
	};

	private void initImageVerifyCode() {

		MainHelper mainHelper = new MainHelper();
		mainHelper.getTempToken(new GotResultCallback<GetTempTokenResult>() {

			@Override
			public void onSuccess(GetTempTokenResult result) {
				// A new token belongs to a new image, so any captcha text typed for the previous
				// image is cleared.
				tempToken = result.getData();
				imgNumberEt.setText("");
				// The timestamp makes each URL distinct, even when the same token is loaded again.
				BitmapUtil.displayImage(
						verifyIv,
						"/out/trial/getKaptchaImage?tempToken=" + tempToken + "&"
								+ System.currentTimeMillis(),
						getResources().getDrawable(R.drawable.verify_loading),
						getResources().getDrawable(R.drawable.verify_failed));
			}

			@Override
			public void onFailed(Exception e, String msg) {
				Util.sendToast(msg);
				verifyIv.setImageDrawable(getResources().getDrawable(
						R.drawable.verify_failed));
			}

		});
	}

	private void attempSendCode() {
		String mobileNumber = mobileEt.getText().toString();
		// A badly formatted number stops here. No request is sent, and the send button stays
		// enabled.
		if (!ContactNumberHelper.checkMobileNumFormat(mobileNumber)) {
			Util.sendToast(R.string.regist_mobile_not_valid);
			return;
		}

		// The captcha text is not checked on the device. The server judges it together with
		// tempToken.
		String imgCode = imgNumberEt.getText().toString();
		SendVerifyCode sendVerifyCode = new SendVerifyCode();
		sendVerifyCode.setTempToken(tempToken);
		sendVerifyCode.setMobile(mobileNumber);
		sendVerifyCode.setImgCode(imgCode);

		MainHelper mainHelper = new MainHelper();
		mainHelper.sendVerifyCode(sendVerifyCode,
				new GotResultCallback<BaseResultWithAuth>() {

					@Override
					public void onSuccess(BaseResultWithAuth result) {
						// The countdown starts only after the server accepts the request.
						startShowReSendCount();
						Util.sendToast(R.string.regist_mobile_send_success);
						hideProgress();
					}

					@Override
					public void onFailed(Exception e, String msg) {
						// On failure the button is turned back on and a new captcha is loaded, so
						// the user must type the new image's text before retrying.
						enableSendBt();
						initImageVerifyCode();
						Util.sendToast(msg);
						hideProgress();
					}
				});

		// The send button is disabled once the request has been issued. The success path leaves it
		// disabled for the countdown, and the failure path re-enables it.
		showProgress(R.string.send_progress);
		disableSendBt();
	}

	private void disableSendBt() {
		sendCodeBt.setEnabled(false);
	}

	private void enableSendBt() {
		sendCodeBt.setEnabled(true);
		// Restores the label that the countdown text replaced.
		sendCodeBt.setText(R.string.get_regist_code);
	}

	private void startShowReSendCount() {
		// Cancels any earlier countdown, so two timers never decrement leftTime together.
		if (showSendTimeTimer != null) {
			showSendTimeTimer.cancel();
		}

		showSendTimeTimer = new Timer();

		// The first tick comes only after 1000 ms, so the full 60 is shown right away.
		leftTime = RE_SEND_VERIFY_CODE_TIME_DURING;
		showResendText(leftTime);

		// Ticks every second after a one-second delay. The first tick takes leftTime from 60 to
		// 59, and the sixtieth tick reaches 0 and takes the else branch.
		showSendTimeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The decrement runs on the Timer thread, while the view updates are posted to the
				// main thread through BaseApp.doInMain.
				leftTime--;
				BaseApp.doInMain(new Runnable() {

					@Override
					public void run() {
						if (leftTime > 0) {
							showResendText(leftTime);
						} else {
							enableSendBt();
							initImageVerifyCode();
							// Stops this timer from inside its own tick, so no further decrements
							// follow.
							showSendTimeTimer.cancel();
						}
					}
				});
			}
		}, 1000, 1000);

	}

	private void showResendText(int leftTime) {
		// The string formats the remaining seconds, for example 59.
		sendCodeBt.setText(getString(R.string.get_regist_code_wating, leftTime));
	}

	// 验证电话、验证码
	private void attempVerifyCode() {
		String mobileNumber = mobileEt.getText().toString();
		if (!ContactNumberHelper.checkMobileNumFormat(mobileNumber)) {
			Util.sendToast(R.string.regist_mobile_not_valid);
			return;
		}

		// The code must be all digits: 1234 passes and 12a4 fails. The pattern also matches an
		// empty string, but blank text keeps Next disabled.
		String code = smsCodeEt.getText().toString();
		if (!checkVerifyCode(code)) {
			Util.sendToast(R.string.regist_verify_code_not_valid);
			return;
		}

		VerifyCode verifyCode = new VerifyCode();
		verifyCode.setMobile(mobileNumber);
		verifyCode.setRemoteCode(code);
		showProgress();
		MainHelper mainHelper = new MainHelper();
		mainHelper.verifyCode(verifyCode,
				new GotResultCallback<VerifyCodeResult>() {

					@Override
					public void onSuccess(VerifyCodeResult result) {
						// Refreshes the captcha and clears the SMS code before moving on to the
						// password step.
						initImageVerifyCode();
						smsCodeEt.setText("");
						verifySuccess(result.getData());
						hideProgress();
					}

					@Override
					public void onFailed(Exception e, String msg) {
						hideProgress();
						Util.sendToast(msg);
					}

				});
	}

	/**
	 * The string returned by verification becomes the RegistUser token. Request 2100 is handled in
	 * onActivityResult.
	 */
	private void verifySuccess(String verifyStr) {
		RegistUser registUser = new RegistUser();
		registUser.setToken(verifyStr);
		RegistPasswordActivity.start(this, registUser, 2100);
	}

	private boolean checkVerifyCode(String number) {
		// Null is treated as an invalid code.
		if (number == null) {
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(number).matches();
	}

	/**
	 * Next is enabled only when mobile and SMS code are both non-blank; verification does not use
	 * the captcha, so it is not required here.
	 */
	private void refreshNextBtStatus() {
		nextBt.setEnabled(StringUtil.isNotBlank(mobileEt.getText().toString())
				&& StringUtil
						.isNotBlank(smsCodeEt.getText().toString()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for 2100 finishes this screen. Only the action_auto_login action sets
		// RESULT_OK; otherwise the result is left as it was.
		switch (requestCode) {
		case 2100:
			if (data != null && "action_auto_login".equals(data.getAction())) {
				// Adds the typed mobile number under registed_userid. HelperActivity passes this
				// data on to its own caller.
				data.putExtra("registed_userid", mobileEt.getText()
						.toString());
				setResult(RESULT_OK, data);
			}
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown, so no further ticks post UI updates after the screen is destroyed.
		if (showSendTimeTimer!=null) {
			showSendTimeTimer.cancel();
			showSendTimeTimer = null;
		}
	}

}
