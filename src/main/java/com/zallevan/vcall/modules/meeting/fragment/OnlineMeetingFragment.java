/*
 * Shows the current user's paged, filterable call-control history (voice meetings, video meetings
 * and notices), plus buttons to create each kind. onCreateView injects the views, builds the list
 * and adapter, wires the filter radio group and registers two broadcast receivers, which onDestroy
 * unregisters. All loading goes through refreshRecords (first page) or loadMoreRecords (next
 * page). Their callbacks replace or append to the shared mRecords list that MeetingListAdapter
 * renders. A Timer started in onResume, only while the meeting tab is current, and cancelled in
 * onPause re-fetches the first page periodically. Tapping a row first fetches that record's latest
 * status and then opens a detail screen.
 */
package com.zallevan.vcall.modules.meeting.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.zallevan.vcall.Manifest;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.activity.NewNoticeActivity;
import com.zallevan.vcall.modules.caas.activity.NoticeDetailActivity;
import com.zallevan.vcall.modules.caas.dto.CaasContralMsgMC;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.CaasPushStatus;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordResult;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistory;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistoryInfo;
import com.zallevan.vcall.modules.caas.fragment.CallControlStatus;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.modules.meeting.activity.MeetingDetailActivity;
import com.zallevan.vcall.modules.meeting.activity.NewSimpleVideoMeetingActivity;
import com.zallevan.vcall.modules.meeting.activity.NewSimpleVoiceMeetingActivity;
import com.zallevan.vcall.utils.ImageUtil;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.MainSwitchTab;
import com.zallevan.vcall.view.NoDataView;
import com.zallevan.vcall.view.NoneFooterViewForMainTab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OnlineMeetingFragment extends BaseFragment {
	@ViewInject(R.id.refresh_lv)
	private PullToRefreshListView listView;
	@ViewInject(R.id.new_voice_meeting_tv)
	private TextView newVoiceMeetingBt;
	@ViewInject(R.id.new_video_meeting_tv)
	private TextView newVideoMeetingBt;
	@ViewInject(R.id.new_notice_tv)
	private TextView newVoiceNoticeBt;
	@ViewInject(R.id.filter_group)
	private RadioGroup filterGroup;
	View rootView;

	private static final int FILTER_LAYOUT_ANIM_DURING = 200;
	/**
	 * Non-null only while periodic refresh runs; startUpdateData checks it so repeated calls never
	 * stack timers, and stopUpdateData cancels and clears it.
	 */
	private Timer updateTimer = null;
	/**
	 * The first timed refresh fires 500 ms after start, then every 30 000 ms.
	 */
	private static final int UPDATE_DELAY = 500;
	private static final int UPDATE_DATA_CYCLE = 30000;
	private String titleString = BaseApp.getContext().getString(R.string.main_tb_meeting);
	/**
	 * Rows rendered by the adapter. The filter change clears it, refreshCallback replaces it, and
	 * loadMoreCallback appends to it. Its last element's callrecordId is the cursor for the next
	 * page.
	 */
	private List<CaasHistoryRecord> mRecords;
	private MeetingListAdapter adapter;
	private CaasHelper smartPhoneHelper;
	/**
	 * Page size used by both the first-page and the next-page requests.
	 */
	private static final int LOAD_RECORDS_COUNT = 12;
	private StatusReceiver
			noticeUpdateReceiver = null;
	/**
	 * Type code sent with every history request; the filter listener sets 7 for all, 2 for voice,
	 * 3 for video and 1 for notices, matching the callType values the adapter checks.
	 */
	private int currentListType = 7; // 所有消息
	private FunctionAuthChangeReceiver functionAuthChangeReceiver;

	/**
	 * 获取这个页签需要显示的标题
	 */
	@Override
	public SpannableStringBuilder getTitle() {
		return new SpannableStringBuilder(titleString);
	}

	public OnlineMeetingFragment() {
		super();
	}

	/**
	 * Public entry point that reloads the first page with the current filter.
	 */
	public void refreshList() {
		refreshRecords();
	}

	/**
	 * Returning true consumes every touch on the filter area, so no touch reaches views laid out
	 * beneath it.
	 */
	@OnTouch(R.id.filter_ll)
	public boolean onTouchFilterLy(View v, MotionEvent event) {
		return true;
	}

	@OnClick(R.id.new_voice_meeting_tv)
	public void onClickNewVoiceMeeting(View v) {
		// Each create button opens its screen only when FunctionAuthCache grants that function;
		// otherwise the click does nothing here.
		if (FunctionAuthCache.isVoiceMeetingHasAuth()) {
            Intent intent = new Intent(getActivity(), NewSimpleVoiceMeetingActivity.class);
            startActivity(intent);
        }
	}

	@OnClick(R.id.new_video_meeting_tv)
	public void onClickNewVideoMeeting(View v) {
		if (FunctionAuthCache.isVideoMeetingHasAuth()) {
            Intent intent = new Intent(getActivity(), NewSimpleVideoMeetingActivity.class);
            startActivity(intent);
        }
	}

	@OnClick(R.id.new_notice_tv)
	public void onClickNewNotice(View v) {
		if (FunctionAuthCache.isVoiceNoticeHasAuth()) {
            // The cast to String picks the String overload of NewNoticeActivity.start for the null
            // argument.
            NewNoticeActivity.start(this.getActivity(), (String) null);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A retained instance keeps fields such as mRecords and currentListType across
		// configuration changes, while the views are still rebuilt through onCreateView.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_online_meeting, container,
				false);
		// Injection must come before the init calls below, since they all use the injected view
		// fields.
		ViewUtils.inject(this, rootView);
		smartPhoneHelper = new CaasHelper();
		initButtons();
		initList();
		initFilter();
		registNoticeUpdateReceiver();
		initFunctionAuthReceiver();
		return rootView;
	}

	private void initFunctionAuthReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// When this action arrives, FunctionAuthChangeReceiver reruns initButtons so the icons
		// follow the new permissions.
		intentFilter
				.addAction("action_update_function_access_update");
		functionAuthChangeReceiver = new FunctionAuthChangeReceiver();
		getActivity().registerReceiver(functionAuthChangeReceiver,
				intentFilter);
	}

	private void initButtons() {
		// Each of the three buttons gets its selector drawable as the top icon when authorised.
		// Otherwise its plain icon is converted to a bitmap, greyed, and converted back to a
		// drawable.
		if (FunctionAuthCache.isVideoMeetingHasAuthNoToast()) {
			newVideoMeetingBt.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.create_video_meeting_selector),
					null, null);
		} else {
			Bitmap videoBitmap= ImageUtil.drawableToBitmapByBD(getResources().getDrawable(R.drawable.ico_create_video_meeting));
			newVideoMeetingBt.setCompoundDrawablesWithIntrinsicBounds(
					null,
					ImageUtil.BitmapToDrawable(ImageUtil.grey(videoBitmap)),
					null, null);
		}
		if (FunctionAuthCache.isVoiceMeetingHasAuthNoToast()) {
			newVoiceMeetingBt.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.create_voice_meeting_selector),
					null, null);
		} else {
			Bitmap videoBitmap= ImageUtil.drawableToBitmapByBD(getResources().getDrawable(R.drawable.ico_create_voice_meeting));
			newVoiceMeetingBt.setCompoundDrawablesWithIntrinsicBounds(
					null,
					ImageUtil.BitmapToDrawable(ImageUtil.grey(videoBitmap)),
					null, null);
		}
		if (FunctionAuthCache.isVoiceNoticeHasAuthNoToast()) {
			newVoiceNoticeBt.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.create_notice_selector),
					null, null);
		} else {
			Bitmap videoBitmap= ImageUtil.drawableToBitmapByBD(getResources().getDrawable(R.drawable.ico_create_notice));
			newVoiceNoticeBt.setCompoundDrawablesWithIntrinsicBounds(
					null,
					ImageUtil.BitmapToDrawable(ImageUtil.grey(videoBitmap)),
					null, null);
		}

	}

	private void registNoticeUpdateReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// StatusReceiver reads the JSON payload of this action from the ext.contral.msg extra.
		intentFilter.addAction("action.receive.contral.msg");
		noticeUpdateReceiver = new StatusReceiver();
		// Only the app's own control broadcasts are taken, as in CallStatusUpdater.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(noticeUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(noticeUpdateReceiver, intentFilter,
					Manifest.permission.RECEIVE_CONTRAL_MSG, null);
		}
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers are created in onCreateView, so the null checks skip unregistering when
		// the view was never built.
		if (noticeUpdateReceiver != null)
			getActivity().unregisterReceiver(noticeUpdateReceiver);
		if (functionAuthChangeReceiver != null)
			getActivity()
					.unregisterReceiver(functionAuthChangeReceiver);

	}

	private void initFilter() {
		filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unmatched id leaves currentListType unchanged, but the list still reloads
				// below.
				switch (checkedId) {
				case R.id.filter_all:
					currentListType = 7;
					break;
				case R.id.filter_voice:
					currentListType = 2;
					break;
				case R.id.filter_video:
					currentListType = 3;
					break;
				case R.id.filter_notice:
					currentListType = 1;
					break;
				default:
					break;
				}

				changeTypeAndRefreshList();
			}
		});
		((RadioButton) rootView.findViewById(R.id.filter_all)).setChecked(true);
	}

	private void changeTypeAndRefreshList() {
		// Clearing and notifying first removes the old filter's rows at once. The indicator is
		// then shown while page 0 is fetched with the new type.
		mRecords.clear();
		adapter.notifyDataSetChanged();
		listView.setRefreshing(true);
		refreshRecords();
	}

	private void initList() {
		mRecords = new ArrayList<CaasHistoryRecord>();
		adapter = new MeetingListAdapter();
		listView.setAdapter(adapter);
		// BOTH enables pull-down, which reloads the first page, and pull-up, which fetches the
		// next page; see onRefreshListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(onRefreshListener);
		listView.setRefreshing();
		listView.setOnItemClickListener(onRecordClick);
		listView.getRefreshableView().addFooterView(new NoneFooterViewForMainTab(getActivity()));
		// NoDataView is shown whenever the adapter count is zero.
		listView.setEmptyView(new NoDataView(getActivity(), listView, null));

	}

	private class MeetingListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while mRecords is still null.
			int count = 0;
			if (mRecords != null) {
				count = mRecords.size();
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
			ViewHolder viewHolder = null;
			// Rows are inflated only when no recycled view is given. Their child views are cached
			// in a ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.meeting_record_list_row, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.hosterView = (TextView) convertView.findViewById(R.id.host_tv);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
				viewHolder.attendView = (TextView) convertView.findViewById(R.id.attend_tv);
				viewHolder.typeIv = (ImageView) convertView.findViewById(R.id.type_iv);
				viewHolder.statusView = (TextView) convertView.findViewById(R.id.status_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CaasHistoryRecord historyRecord = mRecords.get(position);
			if (historyRecord != null) {
				viewHolder.nameView.setText(historyRecord.getCallName());
				// callType 1 is a notice: the row shows a receiver summary and received counts and
				// hides the status text. Any other type is drawn as a meeting with host, attendees
				// and status.
				if (historyRecord.getCallType() == 1) {
					viewHolder.typeIv.setImageDrawable(getResources().getDrawable(R.drawable.ico_history_notice));
					viewHolder.hosterView.setText(getString(R.string.caas_history_list_row_title_notice) + " "
							+ getReceiverNames(historyRecord) + "");
					viewHolder.attendView.setText(createRecStr(historyRecord));
					viewHolder.statusView.setVisibility(View.GONE);
				} else {
					if (historyRecord.getCallType() == 3) {
						viewHolder.typeIv.setImageDrawable(getResources().getDrawable(R.drawable.ico_meeting_type_video));
					} else if (historyRecord.getCallType() == 2) {
						viewHolder.typeIv.setImageDrawable(getResources().getDrawable(R.drawable.ico_meeting_type_voice));
					}
					// Host name falls back in order: the record's callerName, then the contact
					// cache entry for the caller id, then the raw caller number.
					String hosterName = historyRecord.getCallerName();
					if (StringUtil.isBlank(hosterName)) {
						MyContacts contacts = ContactDataUpdate.ContactsListCache.findContacts(historyRecord.getCaller());
						if (contacts != null) {
							hosterName = contacts.getName();
						} else {
							hosterName = historyRecord.getCallerNumber();
						}
					}
					viewHolder.hosterView.setText(getActivity().getString(R.string.meeting_record_list_host_title) + hosterName);
					viewHolder.attendView.setText(getActivity().getString(R.string.meeting_record_list_attend_title) + getAttsNames(historyRecord));
					showStatus(viewHolder.statusView, historyRecord);
				}
				viewHolder.timeView.setText(TimeUtil.getDisplayDateWithTime(historyRecord.getTime()));
			}
			return convertView;
		}

		/**
		 * disconnectTime 0 means the meeting has not ended. Then a non-blank session2 marks it in
		 * progress and a blank one not started; a non-zero value marks it finished. Visibility is
		 * reset because a recycled notice row had the view GONE.
		 */
		private void showStatus(TextView statusView, CaasHistoryRecord historyRecord) {
			statusView.setVisibility(View.VISIBLE);
			if (historyRecord.getDisconnectTime() == 0) {
				if (StringUtil.isNotBlank(historyRecord.getSession2())) {
					statusView.setText(R.string.meeting_status_doing);
					statusView.setTextColor(Color.parseColor("#54dc6b"));
				} else {
					statusView.setText(R.string.meeting_status_not_start);
					statusView.setTextColor(Color.parseColor("#ecb338"));
				}
			} else {
				statusView.setText(R.string.meeting_status_finish);
				statusView.setTextColor(getResources().getColor(R.color.text_color_gary));
			}
		}

		/**
		 * Splits the comma-separated called ids, with calledName as a parallel name list. One id
		 * gives its name, and two or more give the first two joined. Past two, a format resource
		 * wraps that pair with the total count: for called "a,b,c" and names "A,,C" the result
		 * formats "A, " plus b's resolved name with 3. Returns null when called is blank.
		 */
		private String getReceiverNames(CaasHistoryRecord historyRecord) {
			String str = null;
			if (historyRecord != null) {
				String called = historyRecord.getCalled();
				if (!StringUtil.isBlank(called)) {
					String[] calleds = called.split(",");
					String[] calledNames = null;
					String calledName = historyRecord.getCalledName();
					if (StringUtil.isNotBlank(calledName)) {
						calledNames = calledName.split(",");
					}
					if (calleds.length == 1) {
						str = getNameById(calleds, calledNames, 0);
					} else {
						str = getNameById(calleds, calledNames, 0) + ", " + getNameById(calleds, calledNames, 1);
						if (calleds.length > 2) {
							str = getString(R.string.caas_history_list_row_title_called_value, str, calleds.length);
						}
					}

				}
			}
			return str;
		}

		/**
		 * Prefers the non-blank name at index i, which may be missing since names can be shorter
		 * than ids. Otherwise a blank id gives "". A known id gives the cached contact's name, and
		 * an unknown one gives the raw id.
		 */
		private String getNameById(List<String> ids, List<String> names, int i) {
			String s = "";
			if (names.size() > i && StringUtil.isNotBlank(names.get(i))) {
				s = names.get(i);
			} else if (StringUtil.isBlank(ids.get(i))) {
				s = "";
			} else {
				MyContacts contacts = ContactDataUpdate.ContactsListCache.findContacts(ids.get(i));
				if (contacts == null) {
					s = ids.get(i);
				} else {
					s = contacts.getName();
				}
			}
			return s;
		}

		/**
		 * Copies the arrays into lists, with an empty name list when names is null, and delegates;
		 * returns null only when ids is null.
		 */
		private String getNameById(String[] ids, String[] names, int i) {
			String s = null;
			if (ids == null) {
				return s;
			} else {
				List<String> strs = new ArrayList<String>();
				strs.addAll(Arrays.asList(ids));
				List<String> nameStrs = new ArrayList<String>();
				if (names != null) {
					nameStrs.addAll(Arrays.asList(names));
				}
				return getNameById(strs, nameStrs, i);
			}
		}
		 /**
		  * Total is the count of comma-separated called ids. With called "a,b,c,d" and 1 received,
		  * the text says 1 received and 3 not received, and the span colours the trailing
		  * not-received part red. With 5 received against 4, min and max clamp the counts to 4 and
		  * 0. Returns null when the record or called is null.
		  */
		 private SpannableString createRecStr(CaasHistoryRecord historyRecord){
			 SpannableString ss = null;
			 if(historyRecord==null) return ss;
			 String called = historyRecord.getCalled();
			 if(called == null) return ss;
			 // A total equal to received gives the single all-received text instead.
			 int total =called.split(",").length;
			 int received = historyRecord.getReceivedNumber();
			 if(total == received){
				 ss = new SpannableString(getString(R.string.caas_history_list_row_notice_all_received));
			 }else{
				 String recd = getString(R.string.caas_history_list_row_notice_received,Math.min(total,received));
				 String noRec = getString(R.string.caas_history_list_row_notice_not_received,Math.max(total-received,0));
				 ss = new SpannableString(recd+"  "+noRec);
				 ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_color_red)), ss.length()-noRec.length(), ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 }
			 return ss;
		 }

		/**
		 * Builds the attendee summary like getReceiverNames, but first drops the caller from the
		 * called list. Past two remaining, the count passed to the format is the remaining size
		 * plus one: with called "u1,u2,u3,u4" and a matching caller u1, three remain and 4 is
		 * shown.
		 */
		private String getAttsNames(CaasHistoryRecord historyRecord) {
			String str = null;
			if (historyRecord != null) {
				String caller = historyRecord.getCaller();
				String called = historyRecord.getCalled();
				if (!StringUtil.isBlank(called)) {
					List<String> calleds = new ArrayList<String>();
					calleds.addAll(Arrays.asList(called.split(",")));
					List<String> calledNames = new ArrayList<String>();
					String calledName = historyRecord.getCalledName();
					if (StringUtil.isNotBlank(calledName)) {
						calledNames.addAll(Arrays.asList(calledName.split(",")));
					}
					List<Integer> calledNumTypes = historyRecord.getCalledNumTypeArray();
					for (int i = 0; i < calleds.size(); i++) {
						// The caller matches only when the id equals caller and the number type at
						// the same index, turned into a string, equals callerNumType. A record
						// without a type at that index never matches.
						if (StringUtil.null2blank(calleds.get(i)).equals(caller) && calledNumTypes.size() > i && (calledNumTypes.get(i) + "").equals(historyRecord.getCallerNumType())) {
							// Only the first match is removed, and the loop stops right away, so
							// the index shift from remove causes no skipped entries; the parallel
							// name is removed when present.
							calleds.remove(i);
							if (i < calledNames.size()) {
								calledNames.remove(i);
							}
							break;
						}
					}
					if (calleds.size() == 0) {
						return "";
					} else if (calleds.size() == 1) {
						str = getNameById(calleds, calledNames, 0);
					} else {
						str = getNameById(calleds, calledNames, 0) + ", " + getNameById(calleds, calledNames, 1);
						if (calleds.size() > 2) {
							str = getString(R.string.caas_history_list_row_title_called_value, str, calleds.size() + 1);
						}
					}
				}
			}
			return str;
		}

		private class ViewHolder {
			TextView nameView;
			TextView timeView;
			TextView hosterView;
			TextView attendView;
			ImageView typeIv;
			TextView statusView;
		}
	}

	private AdapterView.OnItemClickListener onRecordClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The list's positions count the pull-to-refresh header views, so these are
			// subtracted. The range check then ignores taps on headers and on the footer row after
			// the last record.
			int i = position - ((ListView)listView.getRefreshableView()).getHeaderViewsCount();
			if(i>=0 && i<mRecords.size()){
				itemClick(i);
			}
		}
	};

	/**
	 * A row tap does not open details directly; it first asks the server for the record's current
	 * state.
	 */
	protected void itemClick(int position) {
		CaasHistoryRecord record = mRecords.get(position);
		getRecordStatus(record);
	}

	/**
	 * 获取caas记录当前的状态
	 */
	protected void getRecordStatus(CaasHistoryRecord record) {
		if (record != null) {
			GetCaasHistoryInfo getInfo = new GetCaasHistoryInfo();
			getInfo.setSession(record.getSessionId());
			getInfo.setWorkId(record.getWorkId());
			showProgress();
			// Meetings that are not disconnected yet use getCallStatus, while notices and ended
			// meetings use getHistoryInfo. Both report to statusCallback, which hides the progress
			// shown above.
			if(record.getCallType() != 1 && record.getDisconnectTime() == 0){
				smartPhoneHelper.getCallStatus(getInfo,
						statusCallback);
			}else{
				smartPhoneHelper.getHistoryInfo(getInfo,
						statusCallback);
			}

		}
	}

	/**
	 * 获取用户点击的那条记录的ID来访问通知详情
	 */
	protected void startDetail(int position) {
		CaasHistoryRecord record = mRecords.get(position);
		startDetail(record);
	}

	/**
	 * Notices open NoticeDetailActivity. Meetings open MeetingDetailActivity with request code
	 * 400, and an OK result for that code reloads the list in onActivityResult.
	 */
	protected void startDetail(CaasHistoryRecord record) {
		if (record != null) {
			if (record.getCallType() == 1) {// 跳转到通知详情界面
				NoticeDetailActivity.start(getActivity(), record);
			} else {// 跳转到会议的详情
				MeetingDetailActivity.start(this, record, 400);
			}
		}
	}

	private GotResultCallback<CaasRecordStatusResult> statusCallback = new GotResultCallback<CaasRecordStatusResult>() {

		@Override
		public void onSuccess(CaasRecordStatusResult result) {
			hideProgress();
			// With no data, the progress is only hidden and nothing opens.
			if (result.getData() != null) {
				startDetail(result.getData().getResObj());
			}
		}

		@Override
		public void onFailed(Exception e, String msg) {
			Util.sendToast(msg);
			hideProgress();
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Matches the request code used for MeetingDetailActivity in startDetail.
			case 400:
				refreshRecords();
				break;
			}
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshRecords();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMoreRecords();
		}

	};

	/**
	 * Requests the first page for the current user and filter: offset 0, length 12, isMine 0.
	 * Pull-down, filter changes, the timer, StatusReceiver, refreshList and a detail result all
	 * call it. The local CaasHelper hides the field of the same name.
	 */
	public void refreshRecords() {
		GetCaasHistory getCaasHistory = new GetCaasHistory();
		getCaasHistory.setCaller(Parmater.getCurrUserId());
		getCaasHistory.setType(currentListType);
		getCaasHistory.setIsMine(0);
		getCaasHistory.setOffset(0);
		getCaasHistory.setLength(LOAD_RECORDS_COUNT);
		CaasHelper smartPhoneHelper = new CaasHelper();
		smartPhoneHelper.getHistory(getCaasHistory, refreshCallback);
	}

	protected GotResultCallback<CaasRecordResult> refreshCallback = new GotResultCallback<CaasRecordResult>() {

		@Override
		public void onSuccess(CaasRecordResult result) {
			// A successful result replaces the whole list. A null records list leaves the rows
			// unchanged, but the pull indicator is still closed.
			List<CaasHistoryRecord> records = result.getData().getResObjs();
			if (mRecords != null && records != null) {
				mRecords.clear();
				mRecords.addAll(records);
				adapter.notifyDataSetChanged();
			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onFailed(Exception e, String msg) {
			Util.sendToast(msg);
			listView.onRefreshComplete();
		}
	};

	/**
	 * Uses the last row's callrecordId, parsed as an int, as the offset: with last id "1234" it
	 * asks for 12 records at offset 1234. A non-numeric id is caught, and no request is sent.
	 */
	public void loadMoreRecords() {
		// With nothing loaded there is no last id to page from, so pulling up only closes the indicator.
		if (mRecords == null || mRecords.size() == 0) {
			listView.onRefreshComplete();
			return;
		}
		String lastId = "0";
		try {
			// Reading the last record and building the request happen while holding the mRecords
			// monitor.
			synchronized (mRecords) {
				lastId = (mRecords.get(mRecords.size() - 1)).getCallrecordId();
				GetCaasHistory getCaasHistory = new GetCaasHistory();
				getCaasHistory.setCaller(Parmater.getCurrUserId());
				getCaasHistory.setType(currentListType);
				getCaasHistory.setIsMine(0);
				getCaasHistory.setOffset(Integer.parseInt(lastId));
				getCaasHistory.setLength(LOAD_RECORDS_COUNT);
				CaasHelper smartPhoneHelper = new CaasHelper();
				smartPhoneHelper.getHistory(getCaasHistory, loadMoreCallback);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	protected GotResultCallback<CaasRecordResult> loadMoreCallback = new GotResultCallback<CaasRecordResult>() {

		@Override
		public void onSuccess(CaasRecordResult result) {
			List<CaasHistoryRecord> records = result.getData().getResObjs();
			// An empty or null page only shows the no-more-records toast; otherwise the new rows
			// are appended after the existing ones.
			if (records == null || records.size() == 0) {
				Util.sendToast(R.string.no_more_record);
			} else {
				if (mRecords != null) {
					mRecords.addAll(records);
					adapter.notifyDataSetChanged();
				}
			}
			listView.onRefreshComplete();
		}

		@Override
		public void onFailed(Exception e, String msg) {
			Util.sendToast(msg);
			listView.onRefreshComplete();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Periodic refresh starts only when MainActivity's current page is the meeting tab; the
		// cast requires the host activity to be MainActivity.
		if(((MainActivity)getActivity()).getCurrentPager() == MainSwitchTab.TabIndex.getIndexMeeting()){
			startUpdateData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopUpdateData();
	}

	public void startUpdateData() {
		LogUtil.print("start meeting history update");
		final OnlineMeetingFragment views = this;
		if (updateTimer == null) {
			updateTimer = new Timer();
			// The TimerTask runs on the Timer's own thread, calling refreshRecords through the
			// captured fragment reference.
			updateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					views.refreshRecords();
				}
			}, UPDATE_DELAY, UPDATE_DATA_CYCLE);
		}
	}

	public void stopUpdateData() {
		LogUtil.print("stop meeting history update");
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
	}

	private class StatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Parses the extra's JSON into CaasContralMsgMC. Only an md of "CAS" whose status
			// equals NOTICE_ANSWERED triggers a reload; any exception, such as a missing extra or
			// null field, is swallowed and the broadcast is ignored.
			try {
				String content = intent
						.getStringExtra("ext.contral.msg");
				CaasContralMsgMC msgMc = JSONUtils.fromJson(content,
						CaasContralMsgMC.class);
				if ("CAS".equals(msgMc.getMd())) {
					CaasPushStatus statusMsg = msgMc.getOb();
					if (CallControlStatus.NOTICE_ANSWERED.toString().equals(
							statusMsg.getSt())) {
						LogUtil.print("接收到推送的通知状态更新消息，准备更新列表");
						refreshRecords();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private class FunctionAuthChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {
			LogUtil.print("接收到功能状态变化的广播，准备更新按钮显示效果");
			initButtons();
		}
	}

}
