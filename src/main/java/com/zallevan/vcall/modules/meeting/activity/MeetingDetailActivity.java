/*
 * Shows one meeting record, passed in the "callRecordInfo" extra, and lets the user share,
 * restart, enter, control, edit or cancel it, and open its attendees, call records and tasks.
 * initViews splits on disconnect time. Zero counts as not ended: the enter button is enabled,
 * control is enabled for the chair or creator, and restart is disabled. Any other value shows the
 * end time, the total duration and the recording, and enables only restart. Entering goes through
 * a dialog of ways to join. Edit (1000) and create-task (7003) results come back through
 * onActivityResult.
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.CallViewManager;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.send.AddMultiCall;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.dto.send.RemoveMeeting;
import com.zallevan.vcall.modules.sip.AttendPanelActivity;
import com.zallevan.vcall.modules.sip.AttendVideoPanelActivity;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.modules.sip.dto.GetSipNumberResultWithAuth;
import com.zallevan.vcall.modules.sip.dto.SendGetSipNumber;
import com.zallevan.vcall.modules.sip.dto.SipCallInfo;
import com.zallevan.vcall.modules.task.TaskHelper;
import com.zallevan.vcall.modules.task.activity.CreateTaskActivity;
import com.zallevan.vcall.modules.task.activity.MeetingTaskListActivity;
import com.zallevan.vcall.modules.task.dto.send.SendGetMeetingTaskCount;
import com.zallevan.vcall.utils.PhoneUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.InputDialog;
import com.zallevan.vcall.view.Toolbar;
import com.zallevan.vcall.view.VAlertDialog;
import com.zallevan.vcall.view.VoiceRecord.VoicePlayView;

import java.util.Calendar;
import java.util.Iterator;

public class MeetingDetailActivity extends BaseSessionActivity {
	@ViewInject(R.id.meeting_detail_toolbar)
	private Toolbar toolbar;
	
	@ViewInject(R.id.name_value_tv)
	private TextView nameTv;
	
	@ViewInject(R.id.host_value_tv)
	private TextView hostTv;
	
	@ViewInject(R.id.type_value_tv)
	private TextView typeTv;
	
	@ViewInject(R.id.attend_count_tv)
	private TextView attendCountTv;

	@ViewInject(R.id.start_value_tv)
	private TextView startTv;
	
	@ViewInject(R.id.remind_value_tv)
	private TextView remindTv;
	
	@ViewInject(R.id.notify_value_tv)
	private TextView notifyTv;
	
	@ViewInject(R.id.end_ly)
	private LinearLayout endLy;
	
	@ViewInject(R.id.end_value_tv)
	private TextView endTv;
	
	@ViewInject(R.id.time_ly)
	private LinearLayout timeLy;
	
	@ViewInject(R.id.total_value_tv)
	private TextView totalTv;
	
	@ViewInject(R.id.record_ly)
	private RelativeLayout recordLy;
	
	@ViewInject(R.id.record_vpv)
	private VoicePlayView recordVpv;
	
	@ViewInject(R.id.no_record_tv)
	private TextView noRecordTv;
	
	@ViewInject(R.id.task_count_value_tv)
	private TextView taskCountTv;
	
	@ViewInject(R.id.control_btn)
	private Button controlBtn;
	
	@ViewInject(R.id.re_start_btn)
	private Button restartBtn;
	
	@ViewInject(R.id.enter_meeting_btn)
	private Button enterBtn;
	

	/**
	 * Ten minutes in milliseconds. couldEdit allows editing only while the meeting starts more
	 * than this far in the future.
	 */
	public static final long MEETING_EDIT_TIME = 600000L;
	
	/**
	 * Read once in onCreate. Every handler below reads it, and the screen finishes at once when it
	 * is missing.
	 */
	private CaasHistoryRecord record;
	
	/**
	 * Opens the screen for a result. This activity sets RESULT_OK after a removal or after an edit
	 * that returned OK, so the fragment can refresh its list.
	 */
	public static void start(Fragment fragment, CaasHistoryRecord record, int requestCode) {
        Intent it = new Intent(fragment.getActivity(), MeetingDetailActivity.class);
        it.putExtra("callRecordInfo", record);
        fragment.startActivityForResult(it, requestCode);
    }
	
	/**
	 * Opens the screen with no result expected, so removals and edits are not reported back to the
	 * opener.
	 */
	public static void start(Activity activity, CaasHistoryRecord record) {
        Intent it = new Intent(activity, MeetingDetailActivity.class);
        it.putExtra("callRecordInfo", record);
        activity.startActivity(it);
    }
	
	
	private View.OnClickListener onReStart = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NewMeetingActivity.reStartMeeting(MeetingDetailActivity.this, record, CaasHelper.getContactsListByHistoryRecord(record));
			finish();
		}
	};
	
	private View.OnClickListener onStartControl = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			startControlMeeting();
		}
	};
	
	private View.OnClickListener onEnter = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			popupEnterDialog();
		}
	};
	
	/**
	 * The toolbar's modify button uses this listener. Request code 1000 is handled in
	 * onActivityResult, which closes this screen once the edit succeeds.
	 */
	private View.OnClickListener onModify = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			EditMeetingActivity.start(MeetingDetailActivity.this, record, 1000);
		}
	};
	
	/**
	 * The attendee-count row opens the full attendee list for this record.
	 */
	@OnClick(R.id.attend_ly)
	public void onClickAttendLy(View view) {
		MeetingAttendListActivity.start(this, record);
	}
	
	/**
	 * The total-time row opens the per-call records, which exist only for an ended meeting.
	 */
	@OnClick(R.id.total_time_ly)
	public void onClickTotalTimeLy(View view) {
		MeetingCallRecordActivity.start(this, record);
	}
	
	@OnClick(R.id.share_tv)
	public void onClickShareTv(View view) {
		shareMeeting();
	}
	
	@OnClick(R.id.share_iv)
	public void onClickShareIv(View view) {
		shareMeeting();
	}
	
	/**
	 * Restart needs the right that matches the call type: type 3 needs the video meeting right and
	 * type 2 needs the voice meeting right. Any other type does nothing. The screen then finishes,
	 * so the old details are not left behind the new meeting.
	 */
	@OnClick(R.id.re_start_btn)
	public void onClickRestart(View view) {
		if ((record != null && record.getCallType() == 3 && FunctionAuthCache.isVideoMeetingHasAuth())
				|| (record.getCallType() == 2 && FunctionAuthCache.isVoiceMeetingHasAuth())) {
			NewMeetingActivity.reStartMeeting(this, record, CaasHelper.getContactsListByHistoryRecord(record));
			finish();
		}
	}
	
	@OnClick(R.id.enter_meeting_btn)
	public void onClickEnter(View view) {
		popupEnterDialog();
	}
	
	@OnClick(R.id.control_btn)
	public void onClickControl(View view) {
		startControlMeeting();
	}
	
	/**
	 * Creating a task needs the task right. Request code 7003 lets onActivityResult refresh the
	 * task count when the task screen returns OK.
	 */
	@OnClick(R.id.create_task_ly)
	public void onClickCreateTask(View view) {
		if (FunctionAuthCache.isTaskHasAuth()) {
			CreateTaskActivity.start(this, record, 7003);
		}
	}
	
	@OnClick(R.id.task_ly)
	public void onClickTaskCount(View view) {
		MeetingTaskListActivity.start(this, record.getSessionId());
	}

	
	/**
	 * Shares the join URL inside a template chosen by call type, video text for 3 and voice text
	 * otherwise. A blank URL shows an error toast and nothing is shared.
	 */
	private void shareMeeting() {
		String url = record.getJoinMeetingUrl();
		if (StringUtil.isBlank(url)) {
			Util.sendToast(R.string.meeting_no_join_url_error);
		} else {
			String shareText = getString(record.getCallType() == 3 ?
					R.string.meeting_share_text_type_video : R.string.meeting_share_text_type_voice, url);
			PhoneUtil.shareText(this, shareText, getString(R.string.meeting_share_title));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_detail);
		// Must run after setContentView, so the @ViewInject fields and @OnClick methods bind to
		// views from this layout.
		ViewUtils.inject(this);
		record = (CaasHistoryRecord) getIntent().getSerializableExtra("callRecordInfo");
		// Finishing here keeps initViews and every click handler from running without a record.
		if (record == null) {
			finish();
		} else {
			initViews();
		}
	}
	
	private void initViews() {
		if (record != null) {
			// The count arrives asynchronously, so the task label fills in later while the rest of
			// the screen is set up now.
			updateTaskCount();
			initToolbar();
			nameTv.setText(record.getCallName());
			// A caller not found in the contacts cache is shown as its raw id. A cached caller is
			// shown as name plus the number picked for the caller's number type.
			MyContacts host = ContactsCache.getInstance().getContactsByUserId(record.getCaller());
			if (host == null) {
				hostTv.setText(record.getCaller());
			} else {
				// Falls back to type 1 when callerNumType is not an integer. For example, null or
				// "abc" makes parseInt throw and leaves 1.
				int selectType = 1;
				try {
					selectType = Integer.parseInt(record.getCallerNumType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				host.setSelectType(selectType);
				String number = ContactNumberHelper.getSelectNumber(host, record.getCallType());
				hostTv.setText(host.getName() + " (" + number + ")");
			}
			typeTv.setText(record.getCallType() == 3 ? 
					R.string.meeting_type_video : R.string.meeting_type_voice);
			attendCountTv.setText(getAttendsCount() + getString(R.string.ren));
			startTv.setText(TimeUtil.getFullDateWithTimeWeek(record.getTime()));
			remindTv.setText(record.getAlertBeforeStart() == 1 
					? R.string.meeting_remind_yes : R.string.meeting_remind_no);
			notifyTv.setText(NewMeetingActivity.getNotifyTypeStr(record.getRemindFlag()));
			
			// A disconnect time of zero is treated as not yet ended. A record with a non-blank
			// session2 hides the end row. Otherwise the planned end is the start time plus
			// conferenceTime, so both must use the same time unit.
			if (record.getDisconnectTime() == 0) {
				if (StringUtil.isNotBlank(record.getSession2())) {
					endLy.setVisibility(View.GONE);
				} else {
					endTv.setText(TimeUtil.getFullDateWithTimeWeek(record.getTime()
							+ record.getConferenceTime()));
				}
				timeLy.setVisibility(View.GONE);
				restartBtn.setEnabled(false);
				enterBtn.setEnabled(true);
				// Only the current chair or the creator may open meeting control before the
				// meeting ends.
				controlBtn.setEnabled(isHosterOrCreater());
			} else {
				endTv.setText(TimeUtil.getFullDateWithTimeWeek(record.getDisconnectTime()));
				totalTv.setText(TimeUtil.milliToMinute(record.getAllDuring()));
				recordLy.setVisibility(View.VISIBLE);
				// A recording flag of 1 with a blank URL shows the "file being created" text. With
				// a URL present, the player is shown instead.
				if (record.getHaveCallrecord() == 1) {
					if (StringUtil.isBlank(record.getRecordUrl())) {
						noRecordTv.setVisibility(View.VISIBLE);
						noRecordTv.setText(R.string.meeting_record_file_creating);
					} else {
						// The relative path is joined to the server base, and the token is
						// appended with "&" when a query already exists or "?" otherwise. For
						// example, "/rec/a.mp3" gives ".../rec/a.mp3?token=T", while "/rec?id=5"
						// gives ".../rec?id=5&token=T".
						String url = ServerConfigCache.getCaasServerUrl() + record.getRecordUrl();
						if (url.contains("?")) {
							url += "&";
						} else {
							url += "?";
						}
						url += ("token=" + Parmater.getToken());
						recordVpv.setPlayUrl(url);
						recordVpv.setVisibility(View.VISIBLE);
					}
				} else {
					// No recording exists, so the text view keeps its layout default.
					noRecordTv.setVisibility(View.VISIBLE);
				}
				restartBtn.setEnabled(true);
				enterBtn.setEnabled(false);
				controlBtn.setEnabled(false);
			}
			
			// The cancel button appears only for the chair or creator, with a blank session2,
			// while the meeting has not ended. These are the same conditions the removal path
			// assumes.
			if (isHosterOrCreater() && !StringUtil.isNotBlank(record.getSession2()) && record.getDisconnectTime() == 0) {
				findViewById(R.id.remove_bt).setVisibility(View.VISIBLE);
				findViewById(R.id.remove_bt).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertRemoveMeeting();
					}
				});
			}
		}
	}
	
	/**
	 * The "yes" label sits on the negative button and triggers removal. The "no" label on the
	 * positive button only closes the dialog.
	 */
	private void alertRemoveMeeting() {
		new VAlertDialog.Builder(this)
		.setTitle(R.string.cancel_meeting_alert)
		.setNegativeButton(getString(R.string.cancel_meeting_yes), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeMeeting();
			}
		})
		.setPositiveButton(getString(R.string.cancel_meeting_no), null)
		.show();
	}
	
	/**
	 * Sends the session id for removal. On success the screen returns RESULT_OK and finishes, so
	 * the opener can drop the meeting. On failure the server message is toasted and the screen
	 * stays.
	 */
	private void removeMeeting() {
		if (record != null) {
			RemoveMeeting removeMeeting = new RemoveMeeting();
			removeMeeting.setSession(record.getSessionId());
			showProgress();
			new CaasHelper().removeMeeting(removeMeeting, new GotResultCallback<BaseResultWithAuth>() {
				@Override
				public void onSuccess(BaseResultWithAuth result) {
					hideProgress();
					setResult(Activity.RESULT_OK);
					finish();
					hideProgress();
				}

				@Override
				public void onFailed(Exception e, String errMsg) {
					hideProgress();
					Util.sendToast(errMsg);
				}
			});
		}
	}
	
	/**
	 * The modify button appears only for a meeting that has not ended, when the user is chair or
	 * creator and couldEdit allows it.
	 */
	private void initToolbar() {
		if (record.getDisconnectTime() != 0) {
			toolbar.showRightTextBt(false);
		} else {
			if (isHosterOrCreater() && couldEdit(record)) {
				toolbar.showRightTextBt(true);
				toolbar.setRightBtText(R.string.meeting_modify);
				toolbar.rightBt.setOnClickListener(onModify);
			} else {
				toolbar.showRightTextBt(false);
			}
		}
	}
	
	public boolean isHosterOrCreater() {
		return isHoster() || isCreater();
	}
	
	private CaasCallerStatus getLastEnterStatus() {
		long lastEnterTime = 0;
		CaasCallerStatus lastStatus = null;
		for (CaasCallerStatus status : record.getCallerStatus()) {
			if (status != null && Parmater.getCurrUserId().equals(status.getCallee())) {
				if (status.getEnterTime() > lastEnterTime) {
					lastEnterTime = status.getEnterTime();
					lastStatus = status;
				}
			}
		}
		return lastStatus;
	}
	
	/**
	 * Compares against the current chair, which can differ from the creator checked in isCreater.
	 */
	protected boolean isHoster() {
		return Parmater.getCurrUserId().equals(record.getCurrentChair());
	}
	
	protected boolean isCreater() {
		return Parmater.getCurrUserId().equals(record.getUserId());
	}
	
	/**
	 * Editing is refused whenever session2 is non-blank. Otherwise the start must be more than ten
	 * minutes away: a meeting starting 11 minutes from now is editable, one starting in 9 minutes
	 * is not.
	 */
	private boolean couldEdit(CaasHistoryRecord record) {
		boolean couldEdit = false;
		if (!StringUtil.isNotBlank(record.getSession2())) {
			Calendar now = Calendar.getInstance();
			if(record.getTime() - now.getTimeInMillis() > MEETING_EDIT_TIME) {
				couldEdit = true;
			}
		}
		return couldEdit;
	}
	
	/**
	 * Passes the SIP call info from the call view only while that view is showing, otherwise null.
	 * Type 3 opens the video panel. Other types open the SIP attend panel when any participant
	 * uses number type "3", and the plain meeting panel otherwise. The detail screen finishes
	 * afterwards.
	 */
	private void startControlMeeting() {
		SipCallInfo sipCallInfo = null;
		if (CallViewManager.isShowing()) {
			sipCallInfo = CallViewManager.getInstance(this).getSipCallInfo();
		}
		if (record.getCallType() == 3) {
			AttendVideoPanelActivity.start(this, record, CallApi.getForegroudCallSession(), sipCallInfo, null);
		} else {
			if (hasSip()) {
				AttendPanelActivity.start(this, record, CallApi.getForegroudCallSession(), sipCallInfo, null);
			} else {
				MeetingPanelActivity.start(this, record);
			}
		}
		finish();
	}
	
	/**
	 * Stops at the first participant whose number type is "3". A null record or null status list
	 * gives false.
	 */
	private boolean hasSip() {
		boolean hasSip = false;
		if (record != null && record.getCallerStatus() != null) {
			Iterator<CaasCallerStatus> iterator = record.getCallerStatus().iterator();
			while (iterator.hasNext()) {
				if ("3".equals(iterator.next().getCalleeNbrType())) {
					hasSip = true;
					break;
				}
			}
		}
		return hasSip;
	}
	
	/**
	 * Builds the item list as: [0] join by terminal, [1] dial the access number, one call-back
	 * item per valid own number, then "input number", then "meeting control" for the chair only.
	 * For example, a chair with 2 numbers gets 6 items: [2] and [3] are call-backs, [4] is input
	 * and [5] is control. A non-chair gets 5 items with input at [4].
	 */
	private void popupEnterDialog() {
		final MyContacts me = ContactsCache.getInstance().getMe();
		if (me != null) {
			// The types and numbers arrays are read in parallel, so types[which - 2] is the type
			// of the call-back number at that item. A null numbers array becomes empty, leaving
			// only the fixed items.
			final Integer[] types = ContactNumberHelper.getValidNumberTypes(me);
			String[] numbers = ContactNumberHelper.getValidNumbers(me);
			if (numbers == null) {
				numbers = new String[0];
			} 
			String[] items;
			if (isHoster()) {
				items = new String[numbers.length + 4];
			} else {
				items = new String[numbers.length + 3];
			}
			
			if (record.getCallType() == 2) {
				items[0] = getString(R.string.enter_meeting_by_terminal);
			} else {
				items[0] = getString(R.string.enter_meeting_by_terminal_number_for_video);
			}
			
			items[1] = getString(R.string.enter_meeting_by_number);
			for (int i = 0; i < numbers.length; i++) {
				items[i + 2] = getString(R.string.enter_meeting_by_recall_prefix) + numbers[i];
			}
			if (isHoster()) {
				items[items.length - 2] = getString(R.string.enter_meeting_input_number);
				items[items.length - 1] = getString(R.string.meeting_control);
			} else {
				items[items.length - 1] = getString(R.string.enter_meeting_input_number);
			}
			// Copied into a final local so the click listener can find the trailing items by their
			// offset from the end.
			final int itemsLength = items.length;
			new BlueButtonDialog.Builder(this).setTitle(R.string.input_enter_meeting_number)
			.setSubTitle(getString(R.string.enter_meeting_by_recall_sub_title))
			.setItems(items, null, new BlueButtonDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0: {
						// Asks the server for SIP credentials and joins from this device's
						// terminal.
						getSipNumber(me);
						break;
					}
					case 1: {
						// Needs both the access number and the password. The dial string is the
						// number, two commas, then the password digits each followed by a comma,
						// ending in "%23", the URL-encoded "#". For example, "4001" with "12"
						// becomes "4001,,1,2,%23".
						if (StringUtil.isBlank(record.getAccessNumber()) || StringUtil.isBlank(record.getAccessPassword())) {
							Util.sendFailedVToast(R.string.enter_meeting_number);
						} else {
							String callNumber = record.getAccessNumber() + ",," + createEnterPasswd(record.getAccessPassword());
							PhoneUtil.callNumber(MeetingDetailActivity.this, callNumber);
						}
						break;
					}
					// The remaining indexes map to the tail items listed above. Any other index is
					// a call-back number, whose type is set on the cached contact before entering
					// with an empty number.
					default: {
						if (isHoster()) {
							if (which == itemsLength - 2) {
								showInputNumberDialog(me);
							} else if (which == itemsLength - 1) {
								startControlMeeting();
							} else {
								me.setSelectType(types[which - 2]);
								enterMeeting(me, "");
							}
						} else {
							if (which == itemsLength - 1) {
								showInputNumberDialog(me);
							} else {
								me.setSelectType(types[which - 2]);
								enterMeeting(me, "");
							}
						}
					}
					}
				}

				private String createEnterPasswd(String passwd) {
					StringBuffer s = new StringBuffer();
					for (int i = 0; i < passwd.length(); i++) {
						s.append(passwd.charAt(i)).append(",");
					}
					s.append("%23");
					return s.toString();
				}
			}).show();
		}
	}
	
	/**
	 * The listener returns true only for a non-blank value that passes the format check. Blank and
	 * badly formed input show the same toast. Entry uses the contact fetched again from the cache,
	 * not the parameter.
	 */
	private void showInputNumberDialog(final MyContacts me) {
		new InputDialog.Builder(this)
		.setOnValueSetListener(new InputDialog.OnValueSetListener() {
			@Override
			public boolean onSet(String value) {
				boolean set = false;
				if (StringUtil.isBlank(value)) {
					Util.sendToast(R.string.caas_establish_phone_number_null);
				} else {
					if (ContactNumberHelper.checkNumFormat(value)) {
						enterMeeting(ContactsCache.getInstance().getMe(), value);
						set = true;
					} else {
						Util.sendToast(R.string.caas_establish_phone_number_null);
					}
				}
				return set;
			}

			@Override
			public void onCancel() {
			}
		}).setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
		.show();
	}
	
	/**
	 * Does nothing unless a contact or a number is given. Called id, number type and session are
	 * set only when a contact exists, and the typed number, possibly empty, is always sent. After
	 * success only the chair or creator is taken to the meeting panel.
	 */
	private void enterMeeting(MyContacts mine, String number) {
		AddMultiCall addMultiCall = new AddMultiCall();
		if (mine != null || !StringUtil.isBlank(number)) {
			if (mine != null) {
				addMultiCall.setCalled(mine.getId());
				addMultiCall.setNumTypes("" + mine.getSelectType());
				addMultiCall.setSession(record.getSessionId());
			}
			addMultiCall.setNumCalled(number);
			new CaasHelper().enterMeeting(addMultiCall, new GotResultCallback<BaseResultWithAuth>() {
				@Override
				public void onSuccess(BaseResultWithAuth result) {
					Util.sendSuccessVToast(R.string.enter_meeting_success);
					if (isHosterOrCreater()) {
						MeetingPanelActivity.start(MeetingDetailActivity.this, record);
					}
				}

				@Override
				public void onFailed(Exception e, String errMsg) {
					Util.sendToast(errMsg);
				}
			});
		}
	}
	
	/**
	 * Fetches SIP credentials for this session and user, saves them with the session id, and
	 * registers the auto-answer callbacks before starting login. Each auto-answer and login
	 * callback hides the progress shown here.
	 */
	private void getSipNumber(MyContacts me) {
		if (record != null && me != null) {
			showProgress();
			SendGetSipNumber getSipNumber = new SendGetSipNumber();
			getSipNumber.setSessionId(record.getSessionId());
			getSipNumber.setUserId(me.getId());
			getSipNumber.setCallType(record.getCallType());
			new CaasHelper().getSipNumber(getSipNumber, new GotResultCallback<GetSipNumberResultWithAuth>() {
				@Override
				public void onSuccess(GetSipNumberResultWithAuth result) {
					if (record != null && result.getData() != null && result.getData().getResObj() != null) {
						SipManager.getInstance().saveLastSipInfo(result.getData().getResObj().getSip(),
								result.getData().getResObj().getPassword(), record.getSessionId(), "1");
						SipManager.getInstance().prepareAutoAnswer(new SipManager.OnAutoAccept() {
							@Override
							public void onAccept() {
								hideProgress();
								Util.sendSuccessVToast(R.string.sip_enter_meeting_success);
							}

							@Override
							public void onTimeOut() {
								hideProgress();
								Util.sendSuccessVToast(R.string.sip_enter_meeting_failed);
							}
						});
						SipManager.getInstance().startLogin(new SipManager.OnLoginCallback() {
							@Override
							public void onLoginSuccess() {
								hideProgress();
								SipManager.getInstance().onLoginSuccess();
							}

							@Override
							public void onLoginFailed() {
								hideProgress();
							}

						});
					}
				}

				@Override
				public void onFailed(Exception e, String errMsg) {
					Util.sendToast(getString(R.string.get_sip_number_failed) + ":" + errMsg);
					hideProgress();
				}
			});
		}
	}
	
	/**
	 * Counts the contacts built from the record's participants, so it matches what a restart would
	 * invite.
	 */
	private int getAttendsCount() {
		return CaasHelper.getContactsListByHistoryRecord(record).size();
	}
	
	/**
	 * The server returns the task count in the result message. A blank or "0" count shows "no",
	 * removes the arrow and disables the row. Any other count shows the number with a unit and the
	 * next arrow. A failure is handled like zero, plus a toast.
	 */
	private void updateTaskCount() {
        new TaskHelper().getMeetingTaskCount(new SendGetMeetingTaskCount(record.getSessionId()), 
        		new GotResultCallback<BaseResultWithAuth>() {

			@Override
			public void onSuccess(BaseResultWithAuth result) {
				String count = result.getMsg();
				if (StringUtil.isBlank(count) || "0".equals(count)) {
					taskCountTv.setText(R.string.no);
					taskCountTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					taskCountTv.setEnabled(false);
				} else {
					taskCountTv.setText(count + getString(R.string.ge));
					taskCountTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(R.drawable.ico_next), null);
					taskCountTv.setEnabled(true);
				}
			}
			
			@Override
			public void onFailed(Exception e, String errMsg) {
				Util.sendToast(errMsg);
				taskCountTv.setText(R.string.no);
				taskCountTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				taskCountTv.setEnabled(false);
			}
		});
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled. 7003 refreshes the task count. 1000 means the meeting was
		// edited, so this screen passes RESULT_OK up and closes instead of showing old details.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 7003: {
				updateTaskCount();
				break;
			}
			case 1000: {
				setResult(RESULT_OK);
				finish();
				break;
			}
			default: 
				break;
			}
		} 
	}	
	
}
