/*
 * Hosts the new voice notice fragment and forwards soft keyboard state changes to it. Three start
 * overloads open it. One passes receivers plus an optional voice file name, voice file URL and
 * text as extras. One passes only receivers, with nulls for the rest. One passes a contact
 * selection key. Reading these extras is left to the hosted fragment or base class.
 */
package com.zallevan.vcall.modules.caas.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.modules.caas.fragment.NewVoiceNoticeFragment;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.view.KeyBoardLayout;

import java.io.Serializable;
import java.util.List;

public class NewNoticeActivity extends BaseSessionActivity {
	public static void start(Activity activity, List<MyContacts> receivers,
							 String voiceFileName, String voiceFileUrl, String text) {
		Intent intent = new Intent(activity, NewNoticeActivity.class);
		// The list goes in as a Serializable extra, so the list and its MyContacts elements must
		// be serializable for the intent to be delivered.
		intent.putExtra("ext_called_contacts", (Serializable) receivers);
		intent.putExtra("ext_notice_voice_file_name", voiceFileName);
		intent.putExtra("ext_notice_voice_file_url", voiceFileUrl);
		intent.putExtra("ext_notice_text_content", text);
		activity.startActivity(intent);
	}

	public static void start(Activity activity, String selectedKey) {
		Intent intent = new Intent(activity, NewNoticeActivity.class);
		intent.putExtra("ext.meeting.select.contacts.key", selectedKey);
		activity.startActivity(intent);
	}

	public static void start(Activity activity, List<MyContacts> receivers) {
		start(activity, receivers, null, null, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_notice);
		ViewUtils.inject(this);
		// Runs after setContentView, because it looks up the fragment and root layout from the
		// inflated view.
		listenerSoftKey();
	}


	private void listenerSoftKey() {
		// The fragment is found once and captured, so the layout must declare it with this id for
		// the forwarded calls to work.
		final NewVoiceNoticeFragment fragment = (NewVoiceNoticeFragment) getSupportFragmentManager().findFragmentById(R.id.new_notice_fragment);
		((KeyBoardLayout) findViewById(R.id.root_ly)).setOnkbdStateListener(new KeyBoardLayout.OnKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				fragment.onKeyBoardStateChange(state);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Shows a short toast when a hardware keyboard becomes visible or hidden. Other values
		// show nothing.
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
		}
	}

}
