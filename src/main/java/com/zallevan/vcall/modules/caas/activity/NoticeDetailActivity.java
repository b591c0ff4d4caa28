/*
 * Shows the details of one notification record that the caller passes as an intent extra. onCreate
 * first splits the record's callee statuses into answered (hasRec) and not answered (notRec). The
 * toolbar, the content view and the list adapter all read those two lists. The content area shows
 * either a voice player or bold-titled text. The list shows unanswered callees first, then
 * answered ones, each group under its own header. The toolbar's resend action turns the unanswered
 * callees into cached contacts and opens NewNoticeActivity with the same voice and text.
 */
package com.zallevan.vcall.modules.caas.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CallStatusEnum;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.view.Toolbar;
import com.zallevan.vcall.view.VAlertDialog;
import com.zallevan.vcall.view.VoiceRecord.VoicePlayView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 通知记录详细信息界面
 */
public class NoticeDetailActivity extends BaseSessionActivity {

	/**
	 * Puts the record in the extra key "callRecordInfo", which onCreate reads back.
	 */
	public static void start(Activity activity, CaasHistoryRecord recordInfo) {
		Intent it = new Intent(activity, NoticeDetailActivity.class);
		it.putExtra("callRecordInfo", recordInfo);
		activity.startActivity(it);
	}

	@ViewInject(R.id.called_lv)
	private ListView calledLv;
	@ViewInject(R.id.caller_value_tv)
	private TextView callerName;
	@ViewInject(R.id.content_value_tv)
	private TextView contentText;
	@ViewInject(R.id.content_value_vpv)
	private VoicePlayView contentVoice;
	@ViewInject(R.id.notice_detail_toobar)
	private Toolbar toolbar;

	/**
	 * Statuses whose call state did not map to ANSWERED. sortStatus fills this list, and it is
	 * shown first in the list view.
	 */
	private List<CaasCallerStatus> notRec = new ArrayList<CaasCallerStatus>();
	/**
	 * Statuses mapped to ANSWERED. They are listed after every entry of notRec.
	 */
	private List<CaasCallerStatus> hasRec = new ArrayList<CaasCallerStatus>();

	private CaasHistoryRecord record;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice_detail);
		ViewUtils.inject(this);
		record = (CaasHistoryRecord) getIntent().getSerializableExtra(
				"callRecordInfo");
		// Without a record the activity closes before any view or list touches it.
		if (record == null) {
			finish();
		} else {
			// sortStatus must run first, because initToolBar and the adapter both read notRec and
			// hasRec.
			sortStatus();
			initToolBar();
			initViews(record);
		}

	}

	private void initToolBar() {
		// The resend button shows only when at least one callee has not answered and the current
		// user's id equals the record's user id.
		toolbar.showRightTextBt(notRec != null && notRec.size() > 0 && Parmater.getCurrUserId().equals(record.getUserId()));
		toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without voice notice authorization, a tap does nothing.
				if (FunctionAuthCache.isVoiceNoticeHasAuth()) {
					popupResendAlert();
				}
			}
		});
	}

	private void popupResendAlert() {
		new VAlertDialog.Builder(this).setTitle(R.string.notice_resend_notice)
				.setPositiveButton(getString(R.string.btn_ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resendToNotRec();
					}
				}).setNegativeButton(getString(R.string.btn_cancel),null).show();
	}

	/**
	 * 重新通知未接收到的通知人
	 */
	public void resendToNotRec() {
		List<MyContacts> myContactses = new ArrayList<MyContacts>();
		if (notRec != null) {
			for (CaasCallerStatus status : notRec) {
				if (status != null) {
					// Callees that are not in the contacts cache are skipped, so the new notice
					// can have fewer recipients than notRec holds.
					MyContacts contacts = ContactDataUpdate.ContactsListCache.findContacts(status.getCallee());
					if (contacts != null) {
						myContactses.add(contacts);
					}
				}
			}
		}
		// Reuses the record's voice name, voice URL and text, so the new notice carries the same
		// content.
		NewNoticeActivity.start(this, myContactses, record.getVoiceName(), record.getVoiceUrl(), record.getContent());
	}

	private void sortStatus() {
		// Any state that does not map to ANSWERED counts as not received, whatever the actual
		// state is.
		for (CaasCallerStatus status : record.getCallerStatus()) {
			CallStatusEnum callStatusEnum = CallStatusEnum
					.getFromStatus(status.getCallState());
			if (callStatusEnum.equals(CallStatusEnum.ANSWERED)) {
				hasRec.add(status);
			} else {
				notRec.add(status);

			}
		}
	}

	private void initViews(CaasHistoryRecord record) {
		String content = record.getContent();
		String voiceUrl = record.getVoiceUrl();
		// A non-blank voice URL wins. The text content is shown only when there is no voice.
		if (StringUtil.isNotBlank(voiceUrl)) {
			contentVoice.setPlayUrl(voiceUrl);
			contentVoice.setImage(
					getResources().getDrawable(R.drawable.ico_voice_play),
					getResources().getDrawable(R.drawable.ico_voice_stop));
			contentVoice.setVisibility(View.VISIBLE);
		} else {
			contentText.setText(formatContent(content));
			contentText.setVisibility(View.VISIBLE);
		}
		initList();
	}

	/**
	 * Builds "title content" with a single space between them. The bold and black-colour spans
	 * cover only the title characters: a 3-character title gets spans over indices 0 to 3, and the
	 * content keeps the default style.
	 */
	private SpannableString formatContent(String content) {

		String title = getString(R.string.notice_text_content_title);
		SpannableString ss = new SpannableString(title + " " + content);
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.text_color_black)), 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss;
	}

	private void initList() {
		ReceiverAdapter receiverAdapter = new ReceiverAdapter();
		calledLv.setAdapter(receiverAdapter);
	}

	private class ReceiverAdapter extends BaseAdapter {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.notice_detail_called_list_row, null);
				viewHolder = new ViewHolder();
				viewHolder.photoView = (ImageView) convertView
						.findViewById(R.id.photo_iv);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.name_tv);
				viewHolder.statusView = (TextView) convertView
						.findViewById(R.id.status_tv);
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.title_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CaasCallerStatus status;
			// Both lists form one sequence. With 2 unanswered and 3 answered, positions 0 and 1
			// read notRec, and positions 2 to 4 read hasRec 0 to 2.
			if (position < notRec.size()) {
				status = notRec.get(position);
				viewHolder.statusView.setText(R.string.notice_receiver_status_no);
				viewHolder.statusView
						.setTextColor(getResources().getColor(R.color.common_color_red));
			} else {
				status = hasRec.get(position - notRec.size());
				viewHolder.statusView.setText(R.string.notice_receiver_status_yes);
				viewHolder.statusView
						.setTextColor(getResources().getColor(R.color.text_color_gary));
			}
			// getCount() - hasRec.size() equals notRec.size(), so a header appears on the first
			// row and on the first answered row. When notRec is empty both tests hit position 0,
			// and the check below labels that header with the received count.
			if (position == 0 || position == (getCount() - hasRec.size())) {
				viewHolder.titleView.setVisibility(View.VISIBLE);
				if(notRec.size() == 0 || position != 0) {
					viewHolder.titleView.setText(getString(R.string.notice_detail_received, hasRec.size()));
				} else {
					viewHolder.titleView.setText(getString(R.string.notice_deatil_not_received, notRec.size()));
				}
			} else {
				viewHolder.titleView.setVisibility(View.GONE);
			}

			// A callee not in the contact cache is shown by number alone with the default photo.
			MyContacts contact = ContactDataUpdate.ContactsListCache.findContacts(status
					.getCallee());
			if (contact != null) {
				BitmapUtil.displayUserPhoto(viewHolder.photoView, contact);
				viewHolder.nameView.setText(contact.getName() + " (" + status.getCalleeNbr() + ")");
			} else {
				viewHolder.photoView.setImageDrawable(getResources()
						.getDrawable(R.drawable.nophoto));
				viewHolder.nameView.setText(status.getCalleeNbr());
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView photoView;
			TextView nameView;
			TextView statusView;
			TextView titleView;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (notRec != null) {
				count += notRec.size();
			}
			if (hasRec != null) {
				count += hasRec.size();
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (contentVoice != null) {
			contentVoice.stopVoice();
		}
	}
}
