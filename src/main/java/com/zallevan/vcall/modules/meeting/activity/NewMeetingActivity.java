/*
 * Builds and submits a multi-party call (meeting) request: it collects a subject, a host, an
 * attendee list, a meeting type, an optional schedule and a notification choice, checks them in
 * createStartMeetingData, and sends the resulting StartMultiCall through CaasHelper with one of
 * three result callbacks. Several views double as state holders: the host TextView's tag holds the
 * host contact, and the start and end TextViews' tags hold Calendars. Attendees live in attendGv,
 * and newNumberCalls keeps contacts that are not isAdType so they survive a return from the
 * contact picker. onCreate must run initValues, which sets the host, before initCalleds, so that
 * attendees equal to the host can be removed. The static MeetingCount records whether a meeting is
 * running and blocks a second immediate one.
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.StartMultiCall;
import com.zallevan.vcall.modules.caas.dto.send.StopMultiCall;
import com.zallevan.vcall.modules.caas.fragment.NewBaseFragment;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.ContactDetialActivity;
import com.zallevan.vcall.modules.contact.activity.SelectContactsActivity;
import com.zallevan.vcall.modules.contact.activity.SelectOneContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.ContactsBaseAdapter;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.group.GroupContacts;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.AttendGridView;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.CircleImageView;
import com.zallevan.vcall.view.DateTimePickerDialog;
import com.zallevan.vcall.view.MeetingAttendGridViewInnerScroll;
import com.zallevan.vcall.view.Toolbar;
import com.zallevan.vcall.view.VAlertDialog;
import com.zallevan.vcall.view.VSwitch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Base screen for creating a meeting; subclasses change its behaviour by overriding
 * getMeetingType, getLayoutId, getTitleStr, createDefaultMeetingName, getDefaultCallNumType and
 * onSubmitMeetingSuccess, and reStartMeeting opens NewVideoMeetingActivity or
 * NewVoiceMeetingActivity rather than this class.
 */
public class NewMeetingActivity extends BaseContactsActivity implements View.OnClickListener {
	/**
	 * Intent action for entry from another screen that already holds a selection; initCalleds then
	 * keeps existing number choices, and cancelNewMeeting hands the attendee list back.
	 */
	protected static final String ACTION_NEW_FROM_BASE_MODE = "action_new_from_base_mode";
	/**
	 * Intent action set by reStartMeeting; like the base mode, it keeps the number types already
	 * chosen on the restored contacts.
	 */
	protected static final String ACTION_RESTART_MEETING_MODE = "action_restart_meeting_mode";
	/**
	 * createStartMeetingData rejects a list larger than 199 entries, so 199 attendees pass and 200
	 * fail with this value in the toast.
	 */
	public static final int MAX_MEETING_ATTENDS_COUNT = 200;
	/**
	 * The default start is this many minutes after the screen opens, as set in initTimes.
	 */
	private static final int START_MEETING_DELAY_MINUTE = 60;
	/**
	 * The default length is added on top of the start delay, so the default end is 120 minutes
	 * from now.
	 */
	private static final int DEFAULT_MEETING_DURING_MINUTE = 60;
	@ViewInject(R.id.name_value_et)
	protected EditText nameEt;
	@ViewInject(R.id.host_value_tv)
	protected TextView hostTv;
	@ViewInject(R.id.attend_gv)
	protected MeetingAttendGridViewInnerScroll attendGv;
	@ViewInject(R.id.count_tv)
	protected TextView attendCountTv;
	@ViewInject(R.id.meeting_type_value_tv)
	protected TextView meetingTypeTv;
	/**
	 * Starts at 2 (shown as voice by showMeetingType), is replaced by getMeetingType in onCreate,
	 * and is updated from the type picker result 1100.
	 */
	protected int meetingType = 2;
	@ViewInject(R.id.start_value_tv)
	protected TextView startTv;
	@ViewInject(R.id.end_value_tv)
	protected TextView endTv;
	@ViewInject(R.id.schedule_sw)
	protected VSwitch scheduleSw;
	@ViewInject(R.id.meeting_time_ly)
	protected LinearLayout scheduleLayout;
	@ViewInject(R.id.remind_sw)
	protected VSwitch remindSw;
	@ViewInject(R.id.notify_type_value_tv)
	protected TextView notifyTypeTv;
	/**
	 * Starts at 1, which getNotifyTypeStr shows as mail; it changes with the picker result 1110
	 * and is only sent for scheduled meetings.
	 */
	protected int meetingNotifyType = 1;
	@ViewInject(R.id.new_meeting_toolbar)
	protected Toolbar toolbar;
	@ViewInject(R.id.input_num_et)
	protected AutoCompleteTextView inputNumberEt;
	/**
	 * Suggestion pool for the number field; initSearchContacts clears and refills this same list
	 * object in place instead of assigning a new one.
	 */
	List<MyContacts> searchContacts = new ArrayList<MyContacts>();
	/**
	 * Attendees that are not isAdType, such as typed numbers; they are re-appended when a picker
	 * result replaces the grid list, and are dropped when the grid reports their removal.
	 */
	protected List<MyContacts> newNumberCalls = new ArrayList<>();
	/**
	 * Button that started the current submit; it is disabled while the request runs and re-enabled
	 * by the failure callbacks.
	 */
	private View lastClickStartMeetingButton = null;

	/**
	 * Opens a new meeting screen prefilled from a history record; callType 3 chooses the video
	 * screen, while a null record or any other type chooses the voice screen.
	 */
	public static void reStartMeeting(Activity activity, CaasHistoryRecord callRecord,
			List<MyContacts> selectContacts) {
		Intent intent = new Intent(ACTION_RESTART_MEETING_MODE);
		if (callRecord != null && callRecord.getCallType() == 3) {
			intent.setClass(activity, NewVideoMeetingActivity.class);
		} else { // 语音会议和未知类型按照语音会议处理
			intent.setClass(activity, NewVoiceMeetingActivity.class);
		}
		// Contacts are handed over as a key from Selected.saveSelected, which onCreate resolves
		// with loadSelected when no serialized list is present.
		String key = BaseContactsActivity.Selected.saveSelected(selectContacts);
		intent.putExtra("ext.meeting.select.contacts.key", key);
		intent.putExtra("ext_meeting_detail", callRecord);
		activity.startActivity(intent);
	}

	@Override
	public String getToolbarTitle() {
		return getString(R.string.new_meeting_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout comes from the overridable getLayoutId, so subclasses can supply their own
		// layout, which must contain the same view ids.
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		ViewUtils.inject(this);
		// Assigns the same fields that ViewUtils.inject just filled, using plain findViewById
		// lookups.
		findViews();
		// 是否从历史记录重新召开会议
		CaasHistoryRecord mCaasRecord = (CaasHistoryRecord) getIntent().getSerializableExtra(
				"ext_meeting_detail");
		// Read before initValues so that showMeetingType and the host number choice use the
		// subclass's type.
		meetingType = getMeetingType();
		toolbar.setTitle(getTitleStr());
		toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptSendMeeting(v);
			}
		});
		toolbar.leftBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelNewMeeting();
			}
		});
		setListener();
		// Must run before initCalleds, because it sets the host tag that removeHostFromCalled and
		// isDupHost compare against.
		initValues();
		// 如果是从联系人列表或常用联系人中直接创建会议，直接将联系人加入被叫列表中
		List<MyContacts> calledContacts = (List<MyContacts>) getIntent().getSerializableExtra(
				"ext.meeting.select.contacts");
		// A serialized list in the intent takes precedence; otherwise the list is loaded by key,
		// as reStartMeeting and cancelNewMeeting supply it.
		if (calledContacts == null) {
			String key = getIntent().getStringExtra("ext.meeting.select.contacts.key");
			calledContacts = BaseContactsActivity.Selected.loadSelected(key);
		}
		initCalleds(calledContacts);
		initSearchContacts();
		// Focus is requested 100 ms later on the main thread; the focus listener from
		// initInputNumberAutoComplate then opens the suggestion dropdown.
		BaseApp.doInMain(new Runnable() {
			public void run() {
				inputNumberEt.requestFocus();
			}
		}, 100);
	}

	/**
	 * 初始化被叫
	 */
	private void initCalleds(List<MyContacts> calledContacts) {
		// 去除与发起人重复的被叫
		removeHostFromCalled(calledContacts);
		// 缓存新添加的号码引用
		cacheNumberCalls(calledContacts);
		// 当从其他已临时存的列表重启会议时，不自动设置号码选择
		if (!ACTION_NEW_FROM_BASE_MODE.equals(getIntent().getAction())
				&& !ACTION_RESTART_MEETING_MODE.equals(getIntent().getAction())) {
			// Only a fresh entry gets the default number type forced onto every contact; the base
			// and restart modes keep the types chosen earlier.
			ContactNumberHelper.setSelectForAll(calledContacts, getDefaultCallNumType());
		}
		// initGrid both installs the change listener and sets the list, so the count label
		// reflects the initial attendees.
		initGrid(calledContacts);
	}

	/**
	 * Keeps every contact that is not isAdType from the initial list in newNumberCalls; a null
	 * list is ignored.
	 */
	private void cacheNumberCalls(List<MyContacts> calledContacts) {
		if (calledContacts != null) {
			Iterator<MyContacts> iterator = calledContacts.iterator();
			while (iterator.hasNext()) {
				MyContacts cont = iterator.next();
				if (!cont.isAdType()) {
					newNumberCalls.add(cont);
				}
			}
		}
	}

	protected int getLayoutId() {
		return R.layout.activity_new_meeting;
	}

	/**
	 * Removes, through the iterator, each entry whose id matches the host, so the list passed in
	 * must support removal; null entries are skipped and one toast is shown per removed contact.
	 */
	private void removeHostFromCalled(List<MyContacts> calledContacts) {
		if (calledContacts != null) {
			Iterator<MyContacts> iterator = calledContacts.iterator();
			while (iterator.hasNext()) {
				MyContacts cont = iterator.next();
				if (null != cont && isDupHost(cont)) {
					iterator.remove();
					Util.sendToast(getString(R.string.remove_duplicate_host_alert, cont.getName()));
				}
			}
		}
	}

	/**
	 * Base type 2, shown as voice; subclasses override it, and the value also decides number
	 * selection in addContactsToAttends and selectCalledFromContacts.
	 */
	protected int getMeetingType() {
		return 2;
	}

	protected String getTitleStr() {
		return getString(R.string.new_meeting_title);
	}

	/**
	 * Rebuilds the suggestion pool from the cached personal contacts followed by the local
	 * contacts; either list may be null and is then skipped, and clearing first prevents
	 * duplicates.
	 */
	private void initSearchContacts() {
		List<MyContacts> personalContacts = ContactDataUpdate.getContactsListCache().getContactsLists()
				.getPersonalContacts();
		List<LocalContacts> localContacts = ContactDataUpdate.getContactsListCache().getContactsLists()
				.getLocalContacts();
		searchContacts.clear();
		if (personalContacts != null) {
			searchContacts.addAll(personalContacts);
		}

		if (localContacts != null) {
			searchContacts.addAll(localContacts);
		}
	}

	private void findViews() {
		nameEt = (EditText) findViewById(R.id.name_value_et);
		hostTv = (TextView) findViewById(R.id.host_value_tv);
		attendGv = (MeetingAttendGridViewInnerScroll) findViewById(R.id.attend_gv);
		attendCountTv = (TextView) findViewById(R.id.count_tv);
		meetingTypeTv = (TextView) findViewById(R.id.meeting_type_value_tv);
		startTv = (TextView) findViewById(R.id.start_value_tv);
		endTv = (TextView) findViewById(R.id.end_value_tv);
		scheduleSw = (VSwitch) findViewById(R.id.schedule_sw);
		scheduleLayout = (LinearLayout) findViewById(R.id.meeting_time_ly);
		remindSw = (VSwitch) findViewById(R.id.remind_sw);
		notifyTypeTv = (TextView) findViewById(R.id.notify_type_value_tv);
		toolbar = (Toolbar) findViewById(R.id.new_meeting_toolbar);
		inputNumberEt = (AutoCompleteTextView) findViewById(R.id.input_num_et);
	}

	/**
	 * Each row's icon and its value view route to onClick, so a tap on either opens the same
	 * picker.
	 */
	private void setListener() {
		findViewById(R.id.name_action_iv).setOnClickListener(this);
		findViewById(R.id.host_action_iv).setOnClickListener(this);
		findViewById(R.id.host_value_tv).setOnClickListener(this);
		findViewById(R.id.add_attend_iv).setOnClickListener(this);
		findViewById(R.id.start_value_tv).setOnClickListener(this);
		findViewById(R.id.end_value_tv).setOnClickListener(this);
		findViewById(R.id.meeting_type_action_iv).setOnClickListener(this);
		findViewById(R.id.meeting_type_value_tv).setOnClickListener(this);
		findViewById(R.id.notify_type_action_iv).setOnClickListener(this);
		findViewById(R.id.notify_type_value_tv).setOnClickListener(this);
	}

	private void initValues() {
		// 选择框
		scheduleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Hiding the time layout does not clear the start and end tags;
				// createStartMeetingData reads them only while the switch is checked.
				scheduleLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		// 会议发起者
		MyContacts hoster = ContactsCache.getInstance().getMe();
		// When there is no current user contact the host tag stays null, and
		// createStartMeetingData later stops with a caller error.
		if (hoster != null) {
			int selectType = getDefaultCallNumType();
			// The default number type is passed through checkNumberTypeWithSip before it is stored
			// on the host, so the host shows a number type that the contact actually has.
			selectType = ContactNumberHelper.checkNumberTypeWithSip(hoster, selectType);
			hoster.setSelectType(selectType);
			showHoster(hoster);
		}
		// 会议主题
		nameEt.setText(createDefaultMeetingName());
		// The grid is given the subclass's type, not the field, which may later change through the
		// type picker.
		attendGv.setMeetingType(getMeetingType());
		// 会议类型
		showMeetingType();
		showMeetingNotifyType();
		// 时间
		initTimes();
		// Must follow the field assignments; the adapter is built on searchContacts, which
		// initSearchContacts fills after initValues returns.
		initInputNumberAutoComplate(inputNumberEt);
	}

	protected void initInputNumberAutoComplate(final AutoCompleteTextView inpNumEdit) {
		// With a threshold of 1, suggestions appear after the first typed character.
		inpNumEdit.setThreshold(1);
		inpNumEdit.setDropDownHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		inpNumEdit.setDropDownWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		final NewBaseFragment.NewNumberSearchAdapter searchAdapter = new NewBaseFragment.NewNumberSearchAdapter(this
				, searchContacts);
		inpNumEdit.setAdapter(searchAdapter);

		inpNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Shifts the dropdown left by the field's own left position; any exception
					// here is only printed and the focus change still goes ahead.
					try {
						((AutoCompleteTextView) v).setDropDownHorizontalOffset(0 - v.getLeft());
						((AutoCompleteTextView) v).showDropDown();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
		inpNumEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)

			{
				// A chosen suggestion goes through the same duplicate and host checks as other
				// additions; the field is cleared even when the contact is rejected.
				MyContacts myContacts = searchAdapter.getItem(position);
				addContactsToAttends(myContacts);

				inpNumEdit.dismissDropDown();
				//清空输入框
				inpNumEdit.setText("");
			}
		});
	}

	/**
	 * 将一个调用人加入到被叫队列
	 */
	private boolean addContactsToAttends(MyContacts myContacts) {
		// Returns true only when the contact was actually put into the grid.
		boolean added = false;
		if (myContacts != null) {
			// The contact's select type is changed on the passed object itself: video meetings
			// (type 3) check it with SIP using 3, other meetings check it with 1.
			if (getMeetingType() == 3) {
				myContacts.setSelectType(ContactNumberHelper.checkNumberTypeWithSip(myContacts, 3));
			} else {
				myContacts.setSelectType(ContactNumberHelper.checkNumberType(myContacts, 1));
			}
			// Any match, whether by id (1) or by number (-1), counts as already added; only 0
			// continues to the host check.
			if (isInCalledList(myContacts) == 0) {
				if (isDupHost(myContacts)) {
					Util.sendToast(R.string.called_has_be_set_to_host);
				} else {
					attendGv.addAttends(myContacts);
					added = true;
				}
			} else {
				Util.sendToast(R.string.caller_has_be_add_in_list);
			}
		}
		return added;
	}

	/**
	 * False when either contact is null; otherwise compares the host's id, passed through
	 * null2blank, with the candidate's id.
	 */
	private boolean isDupHost(MyContacts myContacts) {
		MyContacts hostContact = (MyContacts) hostTv.getTag();
		return myContacts != null && null != hostContact
				&& StringUtil.null2blank(hostContact.getId()).equals(myContacts.getId());
	}

	/**
	 * Rejects numbers that fail checkNumFormat; otherwise it wraps the number as a contact that is
	 * not isAdType with select type 1 and caches it in newNumberCalls before trying to add it.
	 */
	protected boolean addNewNumber(String newNumber) {
		boolean added = false;
		if (!ContactNumberHelper.checkNumFormat(newNumber)) {// 判断手机号码是否支持
			Util.sendToast(R.string.caas_number_not_support);
		} else {
			LocalContacts newNumberContacts = new LocalContacts();
			newNumberContacts.setMobileNumber(newNumber);
			newNumberContacts.setSelectType(1);
			newNumberContacts.setAdType(false);
			newNumberCalls.add(newNumberContacts);
			added = addContactsToAttends(newNumberContacts);
		}
		return added;
	}

	/**
	 * Base returns null, which leaves the subject empty, so createStartMeetingData stops until a
	 * name is entered.
	 */
	protected String createDefaultMeetingName() {
		return null;
	}

	/**
	 * Type 2 shows voice and type 3 shows video, and type 3 also switches the host's number with
	 * setHosterSelectSip; any other value shows blank text.
	 */
	protected void showMeetingType() {
		if (meetingType == 2) {
			meetingTypeTv.setText(R.string.meeting_type_voice);
		} else if (meetingType == 3) {
			meetingTypeTv.setText(R.string.meeting_type_video);
			// 如果是视频会议，一律用SIP
			setHosterSelectSip();
		} else {
			meetingTypeTv.setText("");
		}
	}

	/**
	 * onRemove keeps newNumberCalls in step with the grid, so a removed typed number is not
	 * re-appended after a picker result; onCountChange keeps the count label current.
	 */
	private void initGrid(List<MyContacts> calledContacts) {
		attendGv.setOnAttendChange(new AttendGridView.OnAttendChange() {
			@Override
			public void onRemove(MyContacts contacts) {
				newNumberCalls.remove(contacts);
			}

			@Override
			public void onCountChange(int count) {
				showAttendCount(count);
			}
		});
		attendGv.setAttends(calledContacts);
		// The grid is given the activity's ScrollView.
		attendGv.setParentScrollView((ScrollView) findViewById(R.id.activity_scroll_view));
	}

	/**
	 * Zero hides the label; for example, 3 shows "3" followed by the ren string.
	 */
	private void showAttendCount(int count) {
		attendCountTv.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		attendCountTv.setText(count + getString(R.string.ren));
	}

	/**
	 * Opening the screen at 09:00 gives a start of 10:00 and an end of 11:00; showTime stores each
	 * Calendar in its view's tag for createStartMeetingData.
	 */
	private void initTimes() {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MINUTE, START_MEETING_DELAY_MINUTE);
		showTime(startTv, start);

		Calendar end = Calendar.getInstance();
		end.add(Calendar.MINUTE, START_MEETING_DELAY_MINUTE + DEFAULT_MEETING_DURING_MINUTE);
		showTime(endTv, end);
	}

	/**
	 * The tag set here is the single source of the host for isDupHost, setHosterSelectSip,
	 * createStartMeetingData and isHost; text reads "Name (number)", and a null contact changes
	 * nothing.
	 */
	protected void showHoster(MyContacts myContacts) {
		if (myContacts != null) {
			String number = ContactNumberHelper.getSelectNumber(myContacts, getMeetingType());
			hostTv.setText(myContacts.getName() + " (" + number + ")");
			hostTv.setTag(myContacts);
		}
	}

	/**
	 * Base number type 1, used for the host, for fresh attendee lists and for group members added
	 * from the favourites adapter.
	 */
	protected int getDefaultCallNumType() {
		return 1;
	}

	/**
	 * The picker starts from the Calendar in the view's tag, or from now if none; the chosen value
	 * replaces both the text and the tag.
	 */
	private void setTimeWithPicker(final TextView v) {
		Calendar calendar = (Calendar) v.getTag();
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		new DateTimePickerDialog(this, calendar, new DateTimePickerDialog.ValueSetCallback() {
			@Override
			public void setValue(Calendar calendar) {
				showTime(v, calendar);
			}
		}).show();
	}

	/**
	 * A null Calendar leaves both the tag and the text unchanged.
	 */
	protected void showTime(TextView v, Calendar calendar) {
		if (calendar != null) {
			v.setTag(calendar);
			v.setText(TimeUtil.getFullDateWithTimeWeek(calendar.getTimeInMillis()));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK skip this block; cases 104 and 105 return without calling
		// super, and the rest fall through to it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Result of the host picker started from onClick with SelectOneContactsActivity.
			case 104:
				if (data.hasExtra("selectContact")) {
					MyContacts myContacts = (MyContacts) data.getSerializableExtra("selectContact");
					if (myContacts != null) {
						// A picked contact that is not isAdType and has an unsupported mobile
						// number reopens the picker instead of becoming the host.
						if (!myContacts.isAdType()) {// 判断手机号码是否支持
							if (!ContactNumberHelper.checkNumFormat(myContacts.getMobileNumber())) {
								Intent intent = new Intent();
								intent.setClass(this, SelectOneContactsActivity.class);
								startActivityForResult(intent, 104);
								Util.sendToast(R.string.caas_number_not_support);
								return;
							}
						}

						// A contact already in the attendee list cannot become host; -1 means the
						// same number, 1 the same id, and 0 makes it the host and then offers its
						// numbers.
						switch (isInCalledList(myContacts)) {
						case -1:
							Util.sendToast(R.string.number_has_be_add_in_list);
							return;
						case 0:
							showHoster(myContacts);
							popupNumberSelect(myContacts);
							return;
						case 1:
							Util.sendToast(R.string.caller_has_be_add_in_list);
							return;
						default:
							return;
						}
					}
				}
				return;
			// Result of SelectContactsActivity started by selectCalledFromContacts; its list
			// replaces the grid after the host is removed and the cached typed numbers are
			// appended.
			case 105:
				String key = data.getStringExtra("ext.meeting.select.contacts.key");
				List<MyContacts> calledContacts = BaseContactsActivity.Selected.loadSelected(key);
				if (calledContacts != null) {
					removeHostFromCalled(calledContacts);
					calledContacts.addAll(newNumberCalls);
					attendGv.setAttends(calledContacts);
				}
				return;
			// The new subject text comes back as the intent's action string.
			case 800:// 会议新建主题界面的返回结果
				if (data != null) {
					nameEt.setText(data.getAction());
				}
				break;
			case 1100:
				// Falls back to 2 when the extra is missing; showMeetingType then also updates the
				// host number for type 3.
				meetingType = data.getIntExtra("meeting_type_select_result", 2);
				showMeetingType();
				break;
			case 1110:
				// Falls back to 1 when the extra is missing.
				meetingNotifyType = data.getIntExtra("meeting_notify_type_select_result", 1);
				showMeetingNotifyType();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void showMeetingNotifyType() {
		// 1.邮件 2.短信 3.通知 4.邮件+通知 5.邮件+短信 6.短信+通知 7.邮件+短信+通知 0.无 默认1
		notifyTypeTv.setText(getNotifyTypeStr(meetingNotifyType));
	}

	/**
	 * Static and based on the application context, so it can label stored values; values 0 to 7
	 * map to single or comma-joined labels (for example, 5 gives mail, sms), and any other value
	 * gives the notice label.
	 */
	public static String getNotifyTypeStr(int meetingNotifyType) {
		String mailStr = BaseApp.getContext().getString(R.string.meeting_notify_type_mail);
		String smsStr = BaseApp.getContext().getString(R.string.meeting_notify_type_sms);
		String noticeStr = BaseApp.getContext().getString(R.string.meeting_notify_type_notice);
		String noneStr = BaseApp.getContext().getString(R.string.meeting_notify_type_none);
		
		String notifyStr;
		switch (meetingNotifyType) {
		case 0:
			notifyStr = noneStr;
			break;
		case 1:
			notifyStr = mailStr;
			break;
		case 2:
			notifyStr = smsStr;
			break;
		case 3:
			notifyStr = noticeStr;
			break;
		case 4:
			notifyStr = mailStr + ", " + noticeStr;
			break;
		case 5:
			notifyStr = mailStr + ", " + smsStr;
			break;
		case 6:
			notifyStr = smsStr + ", " + noticeStr;
			break;
		case 7:
			notifyStr = mailStr + ", " + smsStr + ", " + noticeStr;
			break;

		default:
			notifyStr = noticeStr;
			break;
		}
		return notifyStr;
	}

	/**
	 * 在SIP会议时，自动选择发起人SIP号码
	 */
	private void setHosterSelectSip() {
		// Does nothing without a host; otherwise it recomputes the host's type with SIP using 3
		// and refreshes the text.
		MyContacts host = (MyContacts) hostTv.getTag();
		if (host != null) {
			host.setSelectType(ContactNumberHelper.checkNumberTypeWithSip(host, 3));
			showHoster(host);
		}
	}

	/**
	 * Walks the grid and returns the first match: 1 when both contacts are isAdType and the ids
	 * are equal, -1 when neither is and the mobile numbers are equal; mixed pairs never match, and
	 * 0 covers no match or a null argument.
	 */
	protected Integer isInCalledList(MyContacts myContacts) {
		List<MyContacts> calledContacts = attendGv.getAttends();
		if (myContacts != null && calledContacts != null) {
			for (MyContacts cont : calledContacts) {
				if (cont.isAdType() && myContacts.isAdType()) {
					if (cont.getId() != null && cont.getId().equals(myContacts.getId())) {
						return 1;
					}
				} else {
					if (!cont.isAdType() && !myContacts.isAdType()) {
						if (cont.getMobileNumber() != null && cont.getMobileNumber().equals(myContacts.getMobileNumber())) {
							return -1;
						}
					}
				}
			}
		}
		return 0;
	}

	protected void popupNumberSelect(final MyContacts myContacts) {
		// numbers and numberTypes are parallel arrays, so a dialog index taken from the first is
		// looked up in the second.
		final String[] numbers = ContactNumberHelper.getValidNumbersWithSip(myContacts, getMeetingType());
		final Integer[] numberTypes = ContactNumberHelper.getValidNumberTypesWithSip(myContacts);
		// No number gives a toast; exactly one is selected at once with a toast saying there is no
		// alternative; two or more open a dialog that preselects the current choice.
		if (numbers == null || numbers.length == 0) {
			Util.sendToast(R.string.contact_no_number);
		} else if (numbers.length == 1) {
			int numberSelectType = numberTypes[0];
			myContacts.setSelectType(numberSelectType);
			showHoster(myContacts);
			Util.sendToast(R.string.no_other_number_to_select);
		} else {
			int selection = ContactNumberHelper.getSelectNumberIndexWithSip(myContacts);
			new BlueButtonDialog.Builder(this).setTitle(myContacts.getName())
					.setSubTitle(getString(R.string.select_contact_has_multi_number))
					.setItems(numbers, null, selection, new BlueButtonDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 设置号码的类型，由于sip可能有两种，所以这里
							// 需要根据放入数组的方式来提取号码类型
							myContacts.setSelectType(numberTypes[which]);
							showHoster(myContacts);
						}
					}).show();
		}
	}

	/**
	 * Each check shows a toast and returns null on the first failure, in this order: subject,
	 * host, attendee list, size cap, empty lists, the schedule checks, then the running-meeting
	 * check.
	 */
	protected StartMultiCall createStartMeetingData() {
		StartMultiCall startMeeting = new StartMultiCall();
		// 会议名称
		String callName = nameEt.getText().toString();
		if (StringUtil.isBlank(callName)) {
			startMeeting = null;
			Util.sendToast(R.string.call_name_null_error);
			return startMeeting;
		}
		startMeeting.setCallName(callName);
		// 发起人
		MyContacts callerContacts = (MyContacts) hostTv.getTag();
		if (callerContacts == null) {
			startMeeting = null;
			Util.sendToast(R.string.caller_null_error);
			return startMeeting;
		}
		// An isAdType host is sent by id with its selected type, while any other host is sent by
		// mobile number with type "1".
		if (callerContacts.isAdType()) {
			startMeeting.setCaller(callerContacts.getId());
			startMeeting.setCallerNumType("" + callerContacts.getSelectType());
		} else {
			startMeeting.setNumCaller(callerContacts.getMobileNumber());
			startMeeting.setCallerNumType("1");
		}
		// 被叫
		List<MyContacts> calledContacts = attendGv.getAttends();
		if (calledContacts == null) {
			startMeeting = null;
			Util.sendToast(R.string.called_null_error);
			return startMeeting;
		}
		// 被叫人数达到上限
		if (calledContacts.size() > (MAX_MEETING_ATTENDS_COUNT - 1)) {
			Util.sendToast(getString(R.string.attends_count_error, MAX_MEETING_ATTENDS_COUNT));
			startMeeting = null;
			return startMeeting;
		}

		StringBuffer calledSb = new StringBuffer();
		StringBuffer numberTypeSb = new StringBuffer();
		StringBuffer unknowNumberSb = new StringBuffer();
		// For example, id contacts a (type 1) and b (type 3) plus typed number n give called
		// "a,b", numTypes "1,3" and numCalled "n"; substring(1) drops the leading comma.
		for (MyContacts called : calledContacts) {
			if (called.isAdType()) {
				calledSb.append(",").append(called.getId());
				numberTypeSb.append(",").append(called.getSelectType());
			} else {
				unknowNumberSb.append(",").append(called.getMobileNumber());
			}
		}
		if (calledSb.length() < 1 && unknowNumberSb.length() < 1) {
			startMeeting = null;
			Util.sendToast(R.string.called_null_error);
			return startMeeting;
		}
		if (calledSb.length() >= 1) {
			startMeeting.setCalled(calledSb.substring(1));
			startMeeting.setNumTypes("" + numberTypeSb.substring(1));
		} else {
			// With no id contacts there is no called field, but numTypes is still set to "1".
			startMeeting.setNumTypes("1");
		}
		if (unknowNumberSb.length() >= 1) {
			startMeeting.setNumCalled(unknowNumberSb.substring(1));
		}
		// 编号显示模式
		startMeeting.setDisplayNbrMode(0);
		// 会议类型
		startMeeting.setCallType(meetingType);
		// 是否定时会议
		if (scheduleSw.isChecked()) {
			// Type 2 means scheduled and 1 immediate; a schedule must start more than 10 minutes
			// ahead and within 365 days, with a length of 5 minutes to 13 hours, and both times
			// must pass TimeUtil.isOnday.
			startMeeting.setConferenceType(2);
			// 定时的开始时间
			Calendar start = (Calendar) startTv.getTag();
			// 定时会议结束时间
			Calendar end = (Calendar) endTv.getTag();
			// 定时会议开始时间必须大于当前时间
			if (start.getTimeInMillis() <= System.currentTimeMillis()) {
				Util.sendToast(R.string.meeting_schedule_must_after_now);
				return null;
			}
			// 定时会议开始时间必须大于当前时间10分钟
			if (start.getTimeInMillis() - System.currentTimeMillis() <= 10 * 60 * 1000l) {
				Util.sendToast(R.string.meeting_schedule_must_more_than_10_minute);
				return null;
			}
			// 开始时间在有效期限内
			if (start.getTimeInMillis() - System.currentTimeMillis() > 365l * 24 * 3600 * 1000) {
				Util.sendToast(R.string.meeting_start_must_in_this_year);
				return null;
			}
			// 定时会议开始时间必须小于结束时间
			if (start.after(end)) {
				Util.sendToast(R.string.meeting_start_must_before_end);
				return null;
			}
			// 定时会议持续时间必须大于5分钟
			if (end.getTimeInMillis() - start.getTimeInMillis() < 5 * 60 * 1000l) {
				Util.sendToast(R.string.meeting_during_must_more_than_5min);
				return null;
			}
			// 定时会议持续时间必须小于13小时
			if (end.getTimeInMillis() - start.getTimeInMillis() > 13 * 60 * 60 * 1000l) {
				Util.sendToast(R.string.meeting_during_must_less_than_13hour);
				return null;
			}
			// 定时会议开始时间和结束时间在同一天
			if (!TimeUtil.isOnday(start.getTimeInMillis(), end.getTimeInMillis())) {
				Util.sendToast(R.string.meeting_start_and_must_in_one_day);
				return null;
			}
			startMeeting.setStartTime(start.getTimeInMillis());
			// 定时会议持续时间
			startMeeting.setConferenceTime(end.getTimeInMillis() - start.getTimeInMillis());
			// 开始前提醒
			startMeeting.setAlertBeforeStart(remindSw.isChecked() ? 1 : 0);
			// The reminder switch and the notification type are sent only for scheduled meetings.
			startMeeting.setRemindFlag(meetingNotifyType);
		} else {
			startMeeting.setConferenceType(1);
		}

		// Only immediate meetings are blocked while MeetingCount reports a meeting; the dialog
		// offers to end it, and this call still returns null.
		if (!scheduleSw.isChecked() && MeetingCount.isInMeeting()) {
			MeetingCount.alertMeeting(this);
			return null;
		}

		return startMeeting;
	}

	/**
	 * The button stays disabled until a failure callback runs. Scheduled meetings use
	 * scheduleMeetingCallback, a host number type of "3" uses nowSipMeetingCallback, and
	 * everything else uses nowMeetingCallback.
	 */
	protected void attemptSendMeeting(View v) {
		final StartMultiCall startMeeting = createStartMeetingData();
		if (startMeeting != null) {
			lastClickStartMeetingButton = v;
			lastClickStartMeetingButton.setEnabled(false);
			if (scheduleSw.isChecked()) {
				new CaasHelper().startCall(startMeeting, scheduleMeetingCallback);
			} else if ("3".equals(startMeeting.getCallerNumType())) {
				new CaasHelper().startCall(startMeeting, nowSipMeetingCallback);
			} else {
				new CaasHelper().startCall(startMeeting, nowMeetingCallback);
				// MeetingCount is marked as soon as the request starts, before its result arrives;
				// nowMeetingCallback's failure path resets it.
				if (isHost()) {
					if (startMeeting.getCallType() == 3) {
						MeetingCount.startVideoMeeting();
					} else {
						MeetingCount.startAudioMeeting();
					}
				}
			}

			// Shown after startCall returns; every callback path hides it again.
			showProgress(getString(R.string.start_call_progress), true);
		}
	}

	/**
	 * On success the host first tries a direct SIP login with startImmediately; if the result
	 * lacks credentials it only arms auto-answer. Either way the screen finishes with RESULT_OK.
	 */
	GotResultCallback nowSipMeetingCallback = new GotResultCallback<CaasRecordStatusResult>() {
		@Override
		public void onSuccess(CaasRecordStatusResult result) {
			hideProgress();
			onSubmitMeetingSuccess();

			if (isHost()) {
				// 如果是启动者，直接自动登录并自动接受同意通话
				if (!startImmediately(result)) {
					SipManager.getInstance().prepareAutoAnswer(null);
					Util.sendSuccessVToast(R.string.sip_meeting_create_success);
				}
			}

			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailed(Exception ex, String error) {
			hideProgress();
			Util.sendToast(error);
			lastClickStartMeetingButton.setEnabled(true);
		}
	};

	/**
	 * On success the host is taken to MeetingPanelActivity with the returned call info, and the
	 * screen then finishes; on failure the MeetingCount mark set in attemptSendMeeting is cleared.
	 */
	GotResultCallback nowMeetingCallback = new GotResultCallback<CaasRecordStatusResult>() {
		@Override
		public void onSuccess(CaasRecordStatusResult result) {
			hideProgress();
			Util.sendSuccessVToast(R.string.meeting_create_success);
			if (isHost()) {
				Intent intent = new Intent(NewMeetingActivity.this, MeetingPanelActivity.class);
				intent.putExtra("callInfo", result.getData().getResObj());
				startActivity(intent);
			}
			onSubmitMeetingSuccess();
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailed(Exception ex, String error) {
			hideProgress();
			Util.sendToast(error);
			MeetingCount.stopMeeting();
			lastClickStartMeetingButton.setEnabled(true);
		}
	};
	/**
	 * A scheduled meeting only confirms and finishes; on failure it clears MeetingCount and
	 * re-enables the button.
	 */
	GotResultCallback scheduleMeetingCallback = new GotResultCallback<CaasRecordStatusResult>() {
		@Override
		public void onSuccess(CaasRecordStatusResult result) {
			hideProgress();
			Util.sendSuccessVToast(R.string.meeting_create_success);
			onSubmitMeetingSuccess();
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailed(Exception ex, String error) {
			hideProgress();
			Util.sendToast(error);
			MeetingCount.stopMeeting();
			lastClickStartMeetingButton.setEnabled(true);
		}
	};

	/**
	 * sip会议时是否立即自动登录，如果是则进行SIP登陆
	 */
	private boolean startImmediately(CaasRecordStatusResult result) {
		// Returns false without touching SipManager when the result, its data, its response
		// object, the SIP number or the password is missing or blank; otherwise it saves the
		// credentials, arms auto-answer, starts the login and returns true.
		if (result == null || result.getData() == null || result.getData().getResObj() == null) {
			return false;
		}
		String sipNumber = result.getData().getResObj().getCallerNumber();
		String sipPass = result.getData().getResObj().getCallerSipPass();
		if (StringUtil.isBlank(sipNumber) || StringUtil.isBlank(sipPass)) {
			return false;
		}
		SipManager.getInstance().saveLastSipInfo(sipNumber, sipPass, result.getData().getResObj().getSessionId(), "1");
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
		return true;
	}

	/**
	 * 当前是否是创建者
	 */
	private boolean isHost() {
		// Only called after createStartMeetingData has returned a request, which requires a
		// non-null host tag. A host that is not isAdType is never the current user; otherwise the
		// current user id is tested with endsWith against the host id.
		MyContacts callerContacts = (MyContacts) hostTv.getTag();
		if (!callerContacts.isAdType()) {
			return false;
		}
		return Parmater.getCurrUserId().endsWith(callerContacts.getId());
	}

	/**
	 * 创建会议成功后的事件（被子类重写）
	 */
	protected void onSubmitMeetingSuccess() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both time fields open the same picker, which writes back to whichever view was tapped.
		case R.id.start_value_tv:
			setTimeWithPicker((TextView) v);
			break;
		case R.id.end_value_tv:
			setTimeWithPicker((TextView) v);
			break;
		case R.id.host_value_tv:// 发起人-设置
			// Opens the number choice for the current host taken from the tag.
			MyContacts myContacts = (MyContacts) v.getTag();
			popupNumberSelect(myContacts);
			break;
		case R.id.name_action_iv:// 会议名称-编写
			Intent titleIntent = new Intent(this, MeetingTitleActivity.class);
			startActivityForResult(titleIntent, 800);
			break;
		case R.id.host_action_iv:
			// Request code 104 is handled in onActivityResult as a host change.
			Intent intent = new Intent();
			intent.setClass(this, SelectOneContactsActivity.class);
			startActivityForResult(intent, 104);
			break;
		case R.id.meeting_type_value_tv:
		case R.id.meeting_type_action_iv:
			SelectMeetingTypeActivity.start(this, meetingType, 1100);
			break;
		case R.id.add_attend_iv:
			String newNumber = inputNumberEt.getText().toString();
			// A blank field opens the contact picker; otherwise the typed number is added and the
			// field is cleared whether or not it was accepted.
			if (StringUtil.isBlank(newNumber)) {
				// 选择手机联系人列表中的人作为被叫
				selectCalledFromContacts();
			} else {
				// 添加手动输入的被叫号
				addNewNumber(newNumber);
				inputNumberEt.setText("");
			}
			break;
		case R.id.notify_type_value_tv:
		case R.id.notify_type_action_iv:
			SelectMeetingNotifyTypeActivity.start(this, meetingNotifyType, 1110);
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the current attendees as the preselection and request code 105; video meetings also
	 * pass an action string to the picker.
	 */
	protected void selectCalledFromContacts() {
		SelectContactsActivity.start(this, attendGv.getAttends(), 105, getMeetingType() ==
				3 ? "action_select_by_video_meeting" :
				"");
	}

	@Override
	protected boolean onBackKeyDown() {
		// The cancel result is set before super runs, and super's return value is passed on.
		cancelNewMeeting();
		return super.onBackKeyDown();
	}

	/**
	 * In base mode the current attendees are saved as a key and returned with RESULT_CANCELED so
	 * the calling screen can keep them; the screen finishes in every mode.
	 */
	private void cancelNewMeeting() {
        // 点击返回按钮，如果是通过其他基础界面的新建会议事件进入的，则将已选择的联系人返回给基础界面
        if (ACTION_NEW_FROM_BASE_MODE.equals(getIntent().getAction())) {
            Intent data = new Intent();
            String key = BaseContactsActivity.Selected.saveSelected(attendGv.getAttends());
            data.putExtra("ext.meeting.select.contacts.key", key);
            setResult(RESULT_CANCELED, data);
        }
        finish();
	}

	/**
	 * An inner class, so its add buttons reach the activity's addContactsToAttends and
	 * getDefaultCallNumType; the context must be a BaseContactsActivity because of the cast in the
	 * constructor. getItem returns null and getItemId returns 0.
	 */
	public class FavoriteContactsAdapter extends ContactsBaseAdapter {
		/**
		 * 上下文
		 */
		protected Context context;
		/**
		 * 数据源
		 */
		protected List<MyContacts> mFavorites;

		public FavoriteContactsAdapter(Context context, List<MyContacts> datas) {
			super((BaseContactsActivity) context);
			this.mFavorites = datas;
			this.context = context;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (mFavorites != null) {
				count = mFavorites.size();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 避免本页面EditText获取焦点
			final View currentFocus = ((Activity) context).getCurrentFocus();
			// Focus is cleared on every row bind, not only when a row is first created.
			if (currentFocus != null) {
				currentFocus.clearFocus();
			}
			ViewHolder holder;
			// Recycled rows reuse the holder stored in the view's tag, so click listeners are set
			// again on every bind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.new_meeting_favorite_row, parent, false);
				holder = new ViewHolder();

				holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.contact_list_personal_photo_iv);
				holder.tvName = (TextView) convertView.findViewById(R.id.contact_list_personal_name_tv);
				holder.membersTv = (TextView) convertView.findViewById(R.id.contact_list_personal_sub_name_tv);
				holder.addTv = (TextView) convertView.findViewById(R.id.contact_list_add_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MyContacts contact = mFavorites.get(position);
			if (contact != null) {
				BitmapUtil.displayUserPhoto(holder.ivIcon, contact);
				holder.tvName.setText(contact.getName());
				// For a group, the title gets the member count appended, for example "Team (4)",
				// and the sub line lists members through createGroupMemberStr.
				if (contact instanceof GroupContacts) {
					final GroupContacts groupContacts = (GroupContacts) contact;
					// 显示组中成员的名称
					holder.membersTv.setVisibility(View.VISIBLE);
					holder.membersTv.setText(createGroupMemberStr(groupContacts));
					if (groupContacts.getMembers() != null) {
						String name = holder.tvName.getText().toString();
						holder.tvName.setText(name + " (" + groupContacts.getMembers().size() + ")");
					}
					holder.addTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (groupContacts.getMembers() == null) {
								return;
							}
							// Each member gets the default number type and is added on its own, so
							// duplicates and the host are skipped with one toast per member.
							for (MyContacts cont : groupContacts.getMembers()) {
								cont.setSelectType(getDefaultCallNumType());
								addContactsToAttends(cont);
							}
						}
					});
				} else {
					holder.membersTv.setVisibility(View.GONE);
					holder.addTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addContactsToAttends(contact);
						}
					});
				}
			}
			// A row tap always opens the contact detail, even when the contact at that position is
			// null.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ContactDetialActivity.start(NewMeetingActivity.this, contact);
				}
			});

			return convertView;
		}

		/**
		 * 创建组成员显示，如果有成员则显示出成员名称以及个数
		 */
		private String createGroupMemberStr(GroupContacts contact) {
			// With one member the result is its name and with two it is "A, B". With more, the
			// first two names and the total count go into a formatted string. It is null when the
			// group has no member list or an empty one.
			String memberStr = null;
			if (contact == null || contact.getMembers() == null || contact.getMembers().isEmpty()) {
				memberStr = null;
			} else if (contact.getMembers().size() == 1) {
				memberStr = contact.getMembers().get(0).getName();
			} else {
				memberStr = contact.getMembers().get(0).getName() + ", " + contact.getMembers().get(1)
						.getName();
				if (contact.getMembers().size() > 2) {
					memberStr = context.getString(R.string.caas_history_list_row_title_called_value, memberStr,
							contact.getMembers().size());
				}
			}
			return memberStr;
		}

		public class ViewHolder {
			/** 头像 */
			public CircleImageView ivIcon;
			/** 姓名 */
			public TextView tvName;
			/** 添加 */
			public TextView addTv;
			/** 组成员 */
			public TextView membersTv;
		}
	}

	/**
	 * 记录当前是否处于会议中
	 */
	public static class MeetingCount {
		private static final int IN_VIDEO_MEETING = 0;
		private static final int IN_AUDIO_MEETING = 1;
		private static final int NOT_IN_MEETING = -1;
		/**
		 * Process-wide state shared by every screen instance: attemptSendMeeting sets it for
		 * immediate meetings the host starts, and stopMeeting, called by the failure callbacks,
		 * resets it.
		 */
		private static int hadStartMeeting = NOT_IN_MEETING;
		/**
		 * Session that alertMeeting stops through CaasHelper; it stays null until
		 * saveLastMeetingSession is called.
		 */
		private static String mSession = null;

		public static void startVideoMeeting() {
			hadStartMeeting = IN_VIDEO_MEETING;
		}

		public static void startAudioMeeting() {
			hadStartMeeting = IN_AUDIO_MEETING;
		}

		public static void saveLastMeetingSession(String session) {
			mSession = session;
		}

		public static void stopMeeting() {
			hadStartMeeting = NOT_IN_MEETING;
		}

		public static boolean isInMeeting() {
			// 通过VCall自创建的会议和SIP登陆后的会议两种情况
			return hadStartMeeting != NOT_IN_MEETING|| CallApi.getForegroudCallSession() != null;
		}

		/**
		 * The title names video only when the recorded state is video; audio, or a foreground call
		 * with no recorded state, gets the other label. The end button logs out of SIP and stops
		 * the saved session if there is one.
		 */
		public static void alertMeeting(final Activity activity) {
			VAlertDialog.Builder builder = new VAlertDialog.Builder(activity);
			String meetingType = activity.getString(hadStartMeeting == IN_VIDEO_MEETING ? R.string.alert_type_1
					: R.string.alert_type_0);
			builder.setTitle(activity.getString(R.string.is_in_meeting_alert_msg, meetingType));
			builder.setPositiveButton(activity.getString(R.string.is_in_meeting_alert_end_btn),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 结束掉SIP会议
						SipManager.logoutSip();
						// 如果是其他通过vcall直接发起的会议
						if (StringUtil.isNotBlank(mSession)) {
							new CaasHelper().stop(new StopMultiCall(mSession), null);
						}
					}
				});
			builder.show();
		}
	}
}
