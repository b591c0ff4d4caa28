/*
 * Helper screen for contact details. start opens it only while its shown flag is unset, and
 * onCreate stores that flag first, so later start calls do nothing.
 */
package com.zallevan.vcall.modules.main.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallevan.vcall.R;

public class ContactsDetailHelperActivity extends BaseHelperActivity {

	public static void start(Activity act) {
		if (needShowContactsDetailHelper()) {
			act.startActivity(new Intent(act, ContactsDetailHelperActivity.class));
			act.overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContactsDetailHasShow();
		super.onCreate(savedInstanceState);
		
		// Screens of 16:9 or taller get help_detail_0. Shorter screens get help_detail_1.
		if (is169()) {
			setImage(R.drawable.help_detail_0);
		} else {
			setImage(R.drawable.help_detail_1);
		}
	}
}
