/*
 * Collects app-wide UI and app-info helpers built on the application context from BaseApp. They
 * cover plain and icon toasts, the soft keyboard, version lookup and comparison, clipboard copy,
 * alert dialogs and jumping to the launcher. The int-resource overloads resolve a string and pass
 * it to the String overloads, which do the work and log through LogUtil.
 */
package com.zallevan.vcall.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.view.VToast;

public class Util {

	/**
	 * 发送成功的Toast
	 * 
	 * @param id
	 */
	public static void sendSuccessVToast(int id) {
		// Resolves the string resource, then uses the icon path that also logs the message. The
		// String overload below builds the VToast itself and does not log.
		sendVToast(BaseApp.getContext().getString(id),
				R.drawable.ico_toast_successful);
	}

	/**
	 * 发送成功的Toast
	 * 
	 * @param message
	 */
	public static void sendSuccessVToast(String message) {
		new VToast(BaseApp.getContext()).makeText(message,
				R.drawable.ico_toast_successful).show();
	}

	/**
	 * 发送失败的Toast
	 * 
	 * @param id
	 */
	public static void sendFailedVToast(int id) {
		sendVToast(BaseApp.getContext().getString(id),
				R.drawable.ico_toast_failed);
	}

	/**
	 * 发送失败的Toast
	 * 
	 * @param message
	 */
	public static void sendFailedVToast(String message) {
		new VToast(BaseApp.getContext()).makeText(message,
				R.drawable.ico_toast_failed).show();
	}

	/**
	 * 发送Toast
	 */
	public static void sendVToast(int id, int imageId) {
		sendVToast(BaseApp.getContext().getString(id), imageId);
	}

	/**
	 * 发送Toast
	 */
	public static void sendVToast(String message, int imageId) {
		// VToast is built on the application context, so it can be shown without an Activity.
		new VToast(BaseApp.getContext()).makeText(message, imageId).show();
		LogUtil.print("Send VToast: " + message);
	}

	/**
	 * 发送Toast
	 */
	public static void sendToast(int id) {
		sendToast(BaseApp.getContext().getString(id));
	}

	/**
	 * 发送Toast
	 * 
	 * @param message
	 *            String
	 */
	public static void sendToast(String message) {
		// Blank messages are dropped silently, so no empty toast appears and nothing is logged.
		if (StringUtil.isNotBlank(message)) {
			Toast.makeText(BaseApp.getContext(), message, Toast.LENGTH_LONG)
					.show();
			LogUtil.print("Toast: " + message);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard(Activity context) {
		// getCurrentFocus returns null when no view has focus. The resulting exception is
		// swallowed, so the call then does nothing.
		try {
			((InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(context.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示键盘
	 */
	public static void showKeyboard(Activity context) {
		// Passes whatever view currently has focus, which may be null when nothing is focused.
		showKeyboard(context, context.getCurrentFocus());
	}

	/**
	 * 显示键盘
	 */
	public static void showKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Returns the empty string if the package lookup fails, and otherwise this app's own
	 * versionName.
	 */
	public static String getVersion(Context context) {
		String versionName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns 0 on failure, which callers cannot tell apart from a real version code of 0.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getCurrAppVersion() {
		return getVersion(BaseApp.getContext());
	}

	public static int getCurrVersionCode() {
		return getVersionCode(BaseApp.getContext());
	}

	/**
	 * 更新判断
	 * 
	 * @param versionCurr
	 *            当前的版本号
	 * @param versionDown
	 *            下载的版本号
	 * @return true 有更新
	 */
	public static boolean isNewVersion(String versionCurr, String versionDown)
			throws Exception {
		boolean isVersion = false;
		// The version is split at its last dot. The part before it is compared piece by piece,
		// then the last piece as an integer. For example, "1.2.3" vs "1.2.10" compares "1.2" as
		// equal, then 3 < 10, so the result is true.
		int majorCmp = compareVersionParts(versionCurr.substring(0,
				versionCurr.lastIndexOf(".")), versionDown.substring(0,
				versionDown.lastIndexOf(".")));
		// A larger prefix on the current side, for example "1.3.0" vs "1.2.9", gives majorCmp 1,
		// and the result is false whatever the last pieces are.
		if (majorCmp < 0) {
			isVersion = true;
		} else if (majorCmp == 0) {
			// A version without a dot makes substring throw, and a non-numeric piece makes
			// parseInt throw. Both reach the caller through the declared throws clause.
			int currMinorVer = Integer.parseInt(versionCurr
					.substring(versionCurr.lastIndexOf(".") + 1));
			int downMinorVer = Integer.parseInt(versionDown
					.substring(versionDown.lastIndexOf(".") + 1));
			if (currMinorVer < downMinorVer) {
				isVersion = true;
			}
		}
		return isVersion;
	}

	private static int compareVersionParts(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// Missing pieces count as 0, so "1.2" and "1.2.0" compare as equal. Whitespace around each
		// piece is trimmed before parsing.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void copyText2Clipboard(String url) {
		// On SDK levels above 12 this uses the android.text ClipboardManager and its setText.
		// Otherwise it uses the android.content manager with a plain-text ClipData that has no
		// label.
		if (12 < Build.VERSION.SDK_INT) {
			ClipboardManager cmb = (ClipboardManager) BaseApp.getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(url);
			// After writing, the text is read back to choose between the success and failure
			// toasts.
			if (cmb.getText().toString().trim() != null) {
				sendToast(R.string.copy_doc_url_success);
			} else {
				sendToast(R.string.copy_doc_url_failed);
			}
		} else {
			android.content.ClipboardManager cmb = (android.content.ClipboardManager) BaseApp
					.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText(null, url));
			if (cmb.getPrimaryClip().getItemAt(0).getText() != null) {
				sendToast(R.string.copy_doc_url_success);
			} else {
				sendToast(R.string.copy_doc_url_failed);
			}
		}
	}

	public static void alertError(Context context, String error) {
		alertError(context, error, null);
	}

	public static void alertError(Context context, String error,
			DialogInterface.OnClickListener positiveListener) {
		// The dialog cannot be dismissed with the back key, so the user must press OK, which runs
		// positiveListener when it is not null.
		new AlertDialog.Builder(context).setTitle(R.string.alert_title_error)
				.setMessage(error).setCancelable(false)
				.setPositiveButton(R.string.btn_ok, positiveListener).show();

	}

	/**
	 * Unlike alertError, this dialog can be cancelled and has no listener on OK.
	 */
	public static void alertInfo(Context context, String info) {
		new AlertDialog.Builder(context).setTitle(R.string.alert_title_info)
				.setMessage(info).setPositiveButton(R.string.btn_ok, null)
				.show();
	}

	/**
	 * 返回手机主屏幕
	 */
	public static void toHomeScreen(Activity activity) {
		try {
			// Launches the HOME category, which shows the launcher and leaves the app's tasks in
			// the background rather than finishing them.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same intent as toHomeScreen, but it takes any Context and does not catch failures.
	 * FLAG_ACTIVITY_NEW_TASK is what allows a non-Activity context to start it.
	 */
	public static void returnToHome(Context context) {
		Intent intentBack = new Intent(Intent.ACTION_MAIN);
		intentBack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentBack.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(intentBack);
	}
}
