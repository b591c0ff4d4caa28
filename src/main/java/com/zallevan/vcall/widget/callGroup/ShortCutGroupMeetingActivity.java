/*
 * Handles a tap on a group-meeting shortcut: it parses the member list from the selectContactids
 * extra as a JSON array of contacts and asks in a dialog whether to start a voice or a video
 * meeting with them. A missing, empty or unparseable list shows a toast and finishes at once.
 * Otherwise the activity only hosts that dialog and finishes when it is dismissed.
 */
package com.zallevan.vcall.widget.callGroup;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.activity.NewVideoMeetingActivity;
import com.zallevan.vcall.modules.meeting.activity.NewVoiceMeetingActivity;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 是创建快捷群组会议后的点击跳转类
 * 
 * 
 */
public class ShortCutGroupMeetingActivity extends BaseSessionActivity {
	public void onCreate1(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String str = getIntent().getStringExtra("selectContactids");
		List<MyContacts> contactses = new ArrayList<MyContacts>();

		try {
			contactses = JSONUtils.fromJsonArray(str, MyContacts.class);
			if (contactses == null || contactses.size() == 0) {
				Util.sendToast(R.string.meeting_widget_group_is_null);
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Util.sendToast(R.string.meeting_widget_group_is_null);
			finish();
			return;
		}

		selectMeetingType(contactses);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String str = getIntent().getStringExtra("selectContactids");
		List<MyContacts> contactses = new ArrayList<MyContacts>();

		try {
			// Any parse exception is handled like an empty list, so a malformed extra ends in the
			// same toast and finish.
			contactses = JSONUtils.fromJsonArray(str, MyContacts.class);
			if (contactses == null || contactses.size() == 0) {
				Util.sendToast(R.string.meeting_widget_group_is_null);
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Util.sendToast(R.string.meeting_widget_group_is_null);
			finish();
			return;
		}

		selectMeetingType(contactses);
	}

	/**
	 * Item order fixes the meaning of which: 0 starts a voice meeting and 1 a video meeting, each
	 * only when the matching function permission is present; without it nothing is started.
	 */
	private void selectMeetingType(final List<MyContacts> contactses) {
		String[] items = new String[] { getString(R.string.alert_type_0),
				getString(R.string.alert_type_1) };
		int[] icons = new int[] { R.drawable.ico_contacts_select_multi_call,
				R.drawable.ico_contacts_select_video_meeting };
		BlueButtonDialog dialog = new BlueButtonDialog.Builder(this)
				.setTitle(R.string.meeting_widget_select_meeting_type)
				.setItems(items, icons, new BlueButtonDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 发起语音会议
							if (FunctionAuthCache.isVoiceMeetingHasAuth()) {
								NewVoiceMeetingActivity.start(
										ShortCutGroupMeetingActivity.this,
										null, contactses);
							}
							break;
						case 1:
							// 发起视频会议
							if (FunctionAuthCache.isVideoMeetingHasAuth()) {
								NewVideoMeetingActivity.start(
										ShortCutGroupMeetingActivity.this,
										null, contactses);
							}
							break;
						default:
							break;
						}
					}
				}).create();

		// Finishing here ties this activity's lifetime to the dialog, whatever item was chosen or
		// if the dialog was simply dismissed.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ShortCutGroupMeetingActivity.this.finish();
			}
		});
		dialog.show();
	}
}
