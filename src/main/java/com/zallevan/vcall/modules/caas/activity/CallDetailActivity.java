/*
 * Shows one call record passed in the intent: caller, number display mode, total duration,
 * recording count and a list of callee rows. Rows with a blank callee are removed from the record
 * before the views and the adapter read it. The recall button opens a dialog offering a new
 * multi-call, a voice notice, an SMS or a mail to the same callees. The multi-call path builds a
 * StartMultiCall request from the record and the contacts cache, shows progress, and on success
 * either opens the call panel or shows a toast.
 */
package com.zallevan.vcall.modules.caas.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.CallStatusEnum;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.StartMultiCall;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.MailUtil;
import com.zallevan.vcall.utils.PhoneUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallDetailActivity extends BaseSessionActivity {

	/**
	 * Puts the record in under the same key that onCreate reads back with getSerializableExtra.
	 */
	public static void start(Activity ac, CaasHistoryRecord record) {
		Intent it = new Intent(ac, CallDetailActivity.class);
		it.putExtra("callRecordInfo", record);
		ac.startActivity(it);
	}

	@ViewInject(R.id.caller_value_tv)
	private TextView callerName;
	@ViewInject(R.id.show_num_mode_value_tv)
	private TextView displayNumber;
	@ViewInject(R.id.during_value_tv)
	private TextView duringTv;
	@ViewInject(R.id.record_value_tv)
	private TextView recordTv;
	@ViewInject(R.id.called_lv)
	private NoScrollListView calledLv;
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;

	@OnClick(R.id.record_value_tv)
	private void onClickRecord(View v) {
		// The tag holds the split recording URLs set in initViews. It stays null when the record
		// has no URL, so the click then does nothing.
		String[] urls = (String[]) recordTv.getTag();
		if (urls != null) {
			RecordFileListActivity.start(CallDetailActivity.this, urls);

		}
	}

	private CaasHistoryRecord record;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_detail);
		// This binds the @ViewInject fields and @OnClick handlers. It must come after
		// setContentView and before initViews touches any view.
		ViewUtils.inject(this);
		record = (CaasHistoryRecord) getIntent().getSerializableExtra("callRecordInfo");
		// Without a record there is nothing to show, so the screen closes before any view is
		// filled.
		if (record == null) {
			finish();
			return;
		}
		// This must run before initViews, so that both the adapter count and the recall targets
		// skip rows with a blank callee.
		removeBlankStatus();
		initViews(record);
		// The reset is posted to the view's queue so that it runs after the pending layout of the
		// callee list, which leaves the screen at the top.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	private void removeBlankStatus() {
		if (record.getCallerStatus() != null) {
			// The loop deletes through the iterator's remove, because removing from the list
			// directly while iterating would throw ConcurrentModificationException. It changes the
			// record's own list.
			for (Iterator<CaasCallerStatus> iterator = record.getCallerStatus().iterator(); iterator.hasNext();) {
				CaasCallerStatus status = iterator.next();
				if (StringUtil.isBlank(status.getCallee())) {
					iterator.remove();
				}
			}
		}
	}

	@OnClick(R.id.btn_recall)
	public void onRecall(View v) {
		popupSelectConfirmDialog();
	}

	/**
	 * Offers recall by multi-call, notice, SMS or mail to the same callees.
	 */
	protected void popupSelectConfirmDialog() {
		// This is null only when the record has no caller status list, and then no dialog is
		// shown.
		final List<MyContacts> calleContacts = getCalleeContacts(record.getCallerStatus());
		if (calleContacts != null) {

			// The order of the string array entries must match the four icons and the switch cases
			// 0 to 3 below.
			new BlueButtonDialog.Builder(this).setItems(getResources().getStringArray(R.array.call_detail_recall_alert_types), new int[] {
					R.drawable.ico_contacts_select_multi_call, R.drawable.ico_contacts_select_voice_notice, R.drawable.ico_contacts_select_sms, R.drawable.ico_contacts_select_mail }, new BlueButtonDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent it = new Intent();
					switch (which) {
					case 0: {
						atempStartCall();
						break;
					}
					case 1: {
						NewNoticeActivity.start(CallDetailActivity.this, calleContacts);
						break;
					}
					case 2: {
						PhoneUtil.sendSms(CallDetailActivity.this, getMemberMobiles(calleContacts), "");
						break;
					}
					case 3: {
						MailUtil.sendMailTo(CallDetailActivity.this, getMemberMails(calleContacts));
						break;
					}
					}
				}

				// Each number is prefixed with PhoneUtil.splite, and substring(1) strips one
				// leading character. For numbers a and b with a one-character separator S, the
				// result is aSb. An empty or null list returns null.
				private String getMemberMobiles(List<MyContacts> contacts) {
					String s = null;
					if (contacts != null) {
						StringBuffer sb = new StringBuffer();
						for (MyContacts cont : contacts) {
							sb.append(PhoneUtil.splite).append(cont.getMobileNumber());
						}
						if (sb.length() > 1) {
							s = sb.substring(1);
						}
					}
					return s;
				}

				/** 根据特定列表获取邮箱地址 */
				private String getMemberMails(List<MyContacts> contacts) {
					// This works like getMemberMobiles but uses MailUtil.splite. A null or empty
					// list gives null, and a contact whose email is null appends the text "null".
					StringBuffer mails;
					String s;
					if (contacts != null && contacts.size() != 0) {
						mails = new StringBuffer();
						for (int i = 0; i < contacts.size(); i++) {
							MyContacts tempMem = contacts.get(i);
							mails.append(MailUtil.splite).append(tempMem.getEmail());
						}
						s = mails.substring(1);
					} else {
						s = null;
					}

					return s;
				}
			}).show();
		}
	}

	private void atempStartCall() {
		// A caller found in the contacts cache is sent as a user id; otherwise it is sent as a raw
		// number.
		StartMultiCall startMultiCall = new StartMultiCall();
		if (ContactsCache.getInstance().getContactsByUserId(record.getCaller()) != null) {
			startMultiCall.setCaller(record.getCaller());
		} else {
			startMultiCall.setNumCaller(record.getCaller());
		}
		// With no callee rows, nothing is sent and no progress is shown.
		if (record.getCallerStatus() == null || record.getCallerStatus().size() == 0) {
			return;
		}
		List<String> idList = new ArrayList<String>();
		StringBuffer calledIds = new StringBuffer();
		StringBuffer calledIdTypess = new StringBuffer();
		StringBuffer calledNumbers = new StringBuffer();
		// Rows equal to the caller are skipped. Cached contacts go into the id list once each, and
		// unknown ids go into the number list without de-duplication. For example, rows u1, u1,
		// 138 with only u1 cached give called "u1", one type entry and numCalled "138".
		for (CaasCallerStatus status : record.getCallerStatus()) {
			String id = status.getCallee();
			if (StringUtil.null2blank(id).equals(record.getCaller())) {
				continue;
			}
			MyContacts cont = ContactsCache.getInstance().getContactsByUserId(id);
			if (cont == null) {
				calledNumbers.append(",").append(id);
				continue;
			}
			if (!idList.contains(id)) {
				idList.add(id);
				calledIds.append(",").append(id);
				// Every id gets the same record-level type, so the types list stays aligned one to
				// one with the ids list.
				String type = record.getCalledNumTypes(); // 类型3按1提交
				if ("3".equals(type)) {
					type = "1";
				}
				calledIdTypess.append(",").append(type);
			}
		}
		// Each buffer starts with a comma, so substring(1) drops it, and an empty buffer leaves an
		// empty string.
		String calleds = "";
		if (calledIds.length() > 0) {
			calleds = calledIds.substring(1);
		}
		String calledNumberType = "";
		if (calledIdTypess.length() > 0) {
			calledNumberType = calledIdTypess.substring(1);
		}
		String unknowNumbers = "";
		if (calledNumbers.length() > 0) {
			unknowNumbers = calledNumbers.substring(1);
		}
		startMultiCall.setCalled(calleds);
		startMultiCall.setNumTypes(calledNumberType);
		startMultiCall.setNumCalled(unknowNumbers);
		// The caller type gets the same mapping as the callee types, where 3 is submitted as 1.
		String callerNumberType = record.getCallerNumType();
		if ("3".equals(callerNumberType)) {
			callerNumberType = "1";
		}
		startMultiCall.setCallerNumType(callerNumberType);
		startMultiCall.setCallName(record.getCallName());
		startMultiCall.setCallType(0);
		startMultiCall.setDisplayNbrMode(record.getDisplayNbrMode());
		// The progress indicator is hidden in both callbacks, including when the result carries no
		// data.
		showProgress(R.string.create_call_progress);
		new CaasHelper().startCall(startMultiCall, new GotResultCallback<CaasRecordStatusResult>() {

			@Override
			public void onSuccess(CaasRecordStatusResult result) {
				if (result != null && result.getData() != null) {
					// The panel opens only when the current user id ends with the returned caller;
					// otherwise only a success toast appears.
					if (Parmater.getCurrUserId().endsWith(result.getData().getResObj().getCaller())) {
						MultiCallPanelActivity.start(CallDetailActivity.this, result.getData().getResObj());
					} else {
						Util.sendSuccessVToast(R.string.start_call_success);
					}
				}
				hideProgress();
			}

			@Override
			public void onFailed(Exception e, String msg) {
				Util.sendFailedVToast(msg);
				hideProgress();
			}
		});
	}

	/**
	 * Each status maps to a cached contact, or to a LocalContacts placeholder whose name and
	 * mobile are the dialed number. Order and duplicates are kept. A null list gives null, and an
	 * empty list gives an empty result.
	 */
	private List<MyContacts> getCalleeContacts(List<CaasCallerStatus> callerStatus) {
		List<MyContacts> myContactses = null;
		if (callerStatus == null) {
			return myContactses;
		}
		myContactses = new ArrayList<MyContacts>();
		for (CaasCallerStatus status : callerStatus) {
			MyContacts myContacts = ContactsCache.getInstance().getContactsByUserId(status.getCallee());
			if (myContacts == null) {
				myContacts = new LocalContacts();
				myContacts.setAdType(false);
				myContacts.setName(status.getCalleeNbr());
				myContacts.setMobileNumber(status.getCalleeNbr());
			}
			myContactses.add(myContacts);
		}
		return myContactses;
	}

	private void initViews(CaasHistoryRecord record) {
		MyContacts contacts = ContactsCache.getInstance().getContactsByUserId(record.getCaller());
		if (contacts != null) {
			callerName.setText(contacts.getName());
		} else {
			callerName.setText(record.getCallerNumber());
		}
		String modeStr;
		// Mode 0 shows the enterprise name and phone strings, and any other value shows the
		// caller's own number.
		if (record.getDisplayNbrMode() == 0) {
			modeStr = getString(R.string.caas_show_num_type_ent) + " " + getString(R.string.virsical_name) + " " + getString(R.string.virsical_phone);
		} else {
			modeStr = getString(R.string.caas_show_num_type_pres) + " " + record.getCallerNumber();
		}
		displayNumber.setText(modeStr);
		duringTv.setText(TimeUtil.milliToMinute(record.getAllDuring()));
		if (StringUtil.isBlank(record.getRecordUrl())) {
			// With no URL, the row loses its drawables and is disabled, so onClickRecord cannot
			// fire.
			recordTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			recordTv.setEnabled(false);
			recordTv.setText(R.string.no);
		} else {
			// Several recordings are kept as one semicolon-separated string. For example, "a;b"
			// shows a count of 2 and stores both URLs in the tag for onClickRecord.
			String[] urls = record.getRecordUrl().split(";");
			recordTv.setText(urls.length + getString(R.string.ge));
			recordTv.setTag(urls);
		}
		initList();
	}

	private void initList() {
		CalledAdapter adapter = new CalledAdapter();
		calledLv.setAdapter(adapter);
	}

	/**
	 * The adapter reads rows straight from the record's caller status list, as trimmed by
	 * removeBlankStatus. getItem and getItemId carry no data.
	 */
	private class CalledAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (record == null || record.getCallerStatus() == null) {
				return 0;
			}
			return record.getCallerStatus().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates its layout once and caches the child views in a ViewHolder tag.
			// Recycled rows reuse that tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.call_detail_called_list_row, null);
				viewHolder = new ViewHolder();
				viewHolder.photoView = (ImageView) convertView.findViewById(R.id.photo_iv);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);

				viewHolder.startView = (TextView) convertView.findViewById(R.id.start_tv);
				viewHolder.endView = (TextView) convertView.findViewById(R.id.end_tv);
				viewHolder.statusView = (TextView) convertView.findViewById(R.id.status_tv);
				viewHolder.duringView = (TextView) convertView.findViewById(R.id.during_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (record != null && record.getCallerStatus() != null) {
				CaasCallerStatus status = record.getCallerStatus().get(position);
				// This lookup goes through ContactDataUpdate.ContactsListCache rather than
				// ContactsCache. On a miss, a placeholder is built from the row's own callee
				// fields so the photo and name still show.
				MyContacts myContacts = ContactDataUpdate.ContactsListCache.findContacts(status.getCallee());
				if (myContacts == null) {
					myContacts = new LocalContacts();
					myContacts.setAdType(false);
					myContacts.setUserId(status.getCallee());
					myContacts.setMobileNumber(status.getCalleeNbr());
					myContacts.setName(status.getCalleeName());
					myContacts.setPhotoUrl(status.getCalleeIcon());
				}
				BitmapUtil.displayUserPhoto(viewHolder.photoView, myContacts);
				String calleeNumber = status.getCalleeNbr();
				// Type 3 rows show a terminal text in place of a number.
				if ("3".equals(status.getCalleeNbrType())) {
					calleeNumber = getString(R.string.enter_meeting_by_terminal);
				}
				String name;
				// A blank name falls back to the user id, which for a placeholder is the row's
				// callee.
				if (StringUtil.isBlank(myContacts.getName())) {
					name = myContacts.getUserId();
				} else {
					name = myContacts.getName();
				}
				viewHolder.nameView.setText(name + " (" + calleeNumber + ")");
				viewHolder.statusView.setText(CallStatusEnum.getFromStatus(status.getCallState()).getDisplayStatus());
				// The billed duration is preferred, and a zero or negative value falls back to the
				// raw duration.
				long during = status.getBillDuring();
				if (during <= 0) {
					during = status.getDuring();
				}
				viewHolder.duringView.setText(getString(R.string.called_list_during_time) + TimeUtil.milliToMinute(during));
				if (status.getStartTime() == 0) {
					viewHolder.startView.setText(getString(R.string.called_list_start_time) + getString(R.string.no_call_time));
				} else {
					viewHolder.startView.setText(getString(R.string.called_list_start_time) + TimeUtil.getFullDateWithTimeSecond(status.getStartTime()));
				}
				// A start of 0 shows the no-time text. Otherwise the end is start plus the chosen
				// duration, so start 1000 with duration 60000 shows 61000, formatted.
				if (status.getStartTime() == 0 || (status.getStartTime() + during) == 0) {
					viewHolder.endView.setText(getString(R.string.called_list_end_time) + getString(R.string.no_call_time));
				} else {
					viewHolder.endView.setText(getString(R.string.called_list_end_time) + TimeUtil.getFullDateWithTimeSecond(status.getStartTime() + during));
				}
			}
			return convertView;
		}

		private class ViewHolder {

			ImageView photoView;
			TextView nameView;

			TextView startView;
			TextView endView;
			TextView statusView;
			TextView duringView;
		}

	}
}
