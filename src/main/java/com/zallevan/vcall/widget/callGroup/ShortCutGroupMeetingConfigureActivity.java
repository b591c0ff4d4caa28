/*
 * Configures a group-meeting launcher shortcut: it opens the contact picker as soon as it is
 * created, requires at least two selected members, asks for a shortcut name and hands both to
 * CreateShortGroupMeetingCallHelper. The helper's outcome becomes this activity's result, the
 * shortcut intent on success or RESULT_CANCELED on failure, and the activity then finishes.
 */
package com.zallevan.vcall.widget.callGroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.SelectContactsActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.InputDialog;

import java.util.List;

/**
 * 是快捷群组会议配置页面
 * 
 * 
 */

public class ShortCutGroupMeetingConfigureActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		selectContacts();
	}

	private void selectContacts() {
		Intent intent = new Intent(this, SelectContactsActivity.class);
		startActivityForResult(intent, 3000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3000:
			switch (resultCode) {
			case RESULT_OK:
				// Only a RESULT_OK reply with data is acted on, and only when this activity was
				// launched with ACTION_CREATE_SHORTCUT; the picker returns a key whose selection
				// is loaded back through BaseContactsActivity.Selected.
				if (data != null
						&& Intent.ACTION_CREATE_SHORTCUT.equals(getIntent()
								.getAction())) {
					String key = data
							.getStringExtra("ext.meeting.select.contacts.key");
					List<MyContacts> attends = BaseContactsActivity.Selected
							.loadSelected(key);
					// No selection or fewer than two members shows a toast and finishes without
					// setting a result.
					if (attends == null || attends.size() < 2) {
						Util.sendToast(R.string.group_member_need_more_then2);
						finish();
						return;
					}
					popupMeetingName(attends);
				}
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private void popupMeetingName(final List<MyContacts> attends) {
		new InputDialog.Builder(this)
				.setTitle(R.string.create_meeting_short_cut_name_dialog_title)
				.setInputType(InputType.TYPE_CLASS_TEXT)
				.setOnValueSetListener(new InputDialog.OnValueSetListener() {
					@Override
					public boolean onSet(String text) {
						// A blank name is refused with a toast by returning false; cancelling the
						// dialog finishes the activity.
						if (StringUtil.isBlank(text)) {
							Util.sendToast(R.string.group_name_can_not_be_null);
							return false;
						}
						createShortCut(text, attends);
						return true;
					}

					@Override
					public void onCancel() {
						finish();
					}

				}).show();
	}

	private void createShortCut(final String name,
			final List<MyContacts> memberContacts) {
		new CreateShortGroupMeetingCallHelper(this).createShortCut(name,
				memberContacts, new CreateShortGroupMeetingCallHelper.OnCreateShortCut() {
					@Override
					public void onSuccess(Intent shortcutIntent) {
						setResult(RESULT_OK, shortcutIntent);
						finish();
					}

					@Override
					public void onFailed() {
						setResult(RESULT_CANCELED);
						finish();
					}
				});
	}
}
