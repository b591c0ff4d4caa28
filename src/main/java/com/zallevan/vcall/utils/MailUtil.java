/*
 * Opens the user's mail app on a mailto address with a prefilled body and subject, and shows a
 * toast instead when no app can handle the request.
 */
package com.zallevan.vcall.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zallevan.vcall.R;

public class MailUtil {

	public static String splite = ";";

	public static void sendMailTo(Context context, String email) {
		sendMailTo(context, email, "", "");
	}

	public static void sendMailTo(Context context, String email, String body,
			String subject) {
		try {
			// The address is appended to the mailto scheme as given. Several recipients would have
			// to be already joined in the string.
			Uri uri = Uri.parse("mailto:" + email);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);

			it.putExtra(Intent.EXTRA_TEXT, body);
			// 内容
			it.putExtra(Intent.EXTRA_SUBJECT, subject);
			// 主题

			context.startActivity(it);
		} catch (ActivityNotFoundException e) {
			// This is reached when no installed activity accepts ACTION_SENDTO, and the user sees
			// the send_mail_failed toast.
			Util.sendToast(R.string.send_mail_failed);
		}
	}
}
