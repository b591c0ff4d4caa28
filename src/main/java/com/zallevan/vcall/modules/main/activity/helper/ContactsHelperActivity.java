/*
 * Helper screen for contacts. start opens it only while its shown flag is unset, and onCreate
 * stores that flag first, so later start calls do nothing.
 */
package com.zallevan.vcall.modules.main.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallevan.vcall.R;

public class ContactsHelperActivity extends BaseHelperActivity {

	public static void start(Activity act) {
		if (needShowContactsHelper()) {
			act.startActivity(new Intent(act, ContactsHelperActivity.class));
			act.overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContactsHasShow();
		super.onCreate(savedInstanceState);

		// Screens of 16:9 or taller get help_contacts_0. Shorter screens get help_contacts_1.
		if (is169()) {
			setImage(R.drawable.help_contacts_0);
		} else {
			setImage(R.drawable.help_contacts_1);
		}
	}
}
