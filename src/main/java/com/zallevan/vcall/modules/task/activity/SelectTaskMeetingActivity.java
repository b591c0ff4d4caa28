/*
 * Lets the user pick one of their meeting history records to attach to a task, or choose none. The
 * list always starts with a fixed no-meeting row followed by mRecords, the only record store.
 * Pulling down reloads the first page into mRecords, and pulling up appends the next page, keyed
 * by the last record's id. Tapping a row returns RESULT_OK and closes the screen; the chosen
 * record is attached as an extra unless the first row was tapped. The adapter renders each record
 * either as a notice row with received counts or as a voice or video meeting row with host,
 * attendees and status.
 */
package com.zallevan.vcall.modules.task.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordResult;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistory;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectTaskMeetingActivity extends BaseSessionActivity{

	/**
	 * Page size, sent as the request length on both refresh and load more.
	 */
	private static final int LOAD_RECORDS_COUNT = 12;
	/**
	 * Record type filter, sent unchanged on every history request.
	 */
	private static final int LOAD_RECORDS_TYPE = 5;
	@ViewInject(R.id.meeting_lv)
	private PullToRefreshListView meetingLv;
	
    /**
     * Holds the loaded records in display order; list row p shows mRecords index p - 1 because row
     * 0 is the no-meeting entry.
     */
    private List<CaasHistoryRecord> mRecords = new ArrayList<CaasHistoryRecord>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_task_meeting);
		ViewUtils.inject(this);
		
		// The adapter must exist before the first refresh so the callback can notify it.
		mAdapter = new MeetingListAdapter();
		this.meetingLv.setAdapter(mAdapter);
		// BOTH enables pull-down for refreshRecords and pull-up for loadMoreRecords.
		this.meetingLv.setMode(PullToRefreshBase.Mode.BOTH);
		this.meetingLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshRecords();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreRecords();
			}
			
		});
		this.meetingLv.setOnItemClickListener(onItemClickListener);
		refreshRecords();
	}
	
	private MeetingListAdapter mAdapter = null;	
	public void refreshRecords(){
		GetCaasHistory getCaasHistory = new GetCaasHistory();
		getCaasHistory.setCaller(Parmater.getCurrUserId());
		getCaasHistory.setType(LOAD_RECORDS_TYPE);
		getCaasHistory.setIsMine(0);
		// Offset 0 requests the first page; its callback replaces the whole list.
		getCaasHistory.setOffset(0);
		getCaasHistory.setLength(LOAD_RECORDS_COUNT);
		new CaasHelper().getHistory(getCaasHistory, refreshCallback);
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Header views of the pull-to-refresh list shift positions. For example, with one
			// header, position 3 gives index 2, which selects mRecords.get(1) because index 0 is
			// the no-meeting row.
			int index = position - ((ListView)meetingLv.getRefreshableView()).getHeaderViewsCount();
			
			// 第一行为“不选择会议”，不带会议返回
			Intent data = new Intent();
			if(index != 0) {
				CaasHistoryRecord record = mRecords.get(index-1);
				// The record travels in the result Intent, so its class has to be Serializable or
				// Parcelable.
				data.putExtra("ext.selelct.task.meeting", record);
			}
			
			// An Intent without the extra tells the caller that no meeting was chosen.
			setResult(RESULT_OK, data);
		
			finish();
		}};
	
	protected GotResultCallback<CaasRecordResult> refreshCallback = new GotResultCallback<CaasRecordResult>(){

		@Override
		public void onSuccess(CaasRecordResult t) {
			List<CaasHistoryRecord> records = t.getData().getResObjs();
			// A null page leaves the current list in place; the refresh indicator is completed
			// either way.
			if(mRecords != null && records != null){
				mRecords.clear();
				mRecords.addAll(records);
				mAdapter.notifyDataSetChanged();
			}
			meetingLv.onRefreshComplete();
		}

		@Override
		public void onFailed(Exception e, String msg) {
			Util.sendToast(msg);
			meetingLv.onRefreshComplete();
		}};
	
	public void loadMoreRecords(){
		// With no records there is no last id to page from, so nothing is loaded and the pull-up
		// indicator is completed at once.
		if(mRecords == null || mRecords.size() == 0){
			meetingLv.onRefreshComplete();
			return;
		}
		
		// 以最后一条记录的ID作为下一页的偏移量
		try {
			synchronized (mRecords) {
				// The last loaded record's call record id, not a count, becomes the offset of the
				// next page.
				String lastId = mRecords.get(mRecords.size() < 1?0:mRecords.size() - 1).getCallrecordId();
				GetCaasHistory getCaasHistory = new GetCaasHistory();
				getCaasHistory.setCaller(Parmater.getCurrUserId());
				getCaasHistory.setType(LOAD_RECORDS_TYPE);
				getCaasHistory.setIsMine(0);
				// A non-numeric id throws here and is caught below, so no request is sent.
				getCaasHistory.setOffset(Integer.parseInt(lastId));
				getCaasHistory.setLength(LOAD_RECORDS_COUNT);
				new CaasHelper().getHistory(getCaasHistory, loadMoreCallback);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	protected GotResultCallback<CaasRecordResult> loadMoreCallback = new GotResultCallback<CaasRecordResult>(){

		@Override
		public void onSuccess(CaasRecordResult t) {
			List<CaasHistoryRecord> records = t.getData().getResObjs();
			// An empty or null page means the end was reached; otherwise records are appended,
			// never replaced.
			if(records == null || records.size() == 0){
				Util.sendToast(R.string.no_more_record);
			}else if(mRecords != null){
				mRecords.addAll(records);
				mAdapter.notifyDataSetChanged();
			}
			
			meetingLv.onRefreshComplete();
		}

		@Override
		public void onFailed(Exception e, String msg) {
			Util.sendToast(msg);
			meetingLv.onRefreshComplete();
		}};
	
	private class MeetingListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// One extra row for the no-meeting entry at position 0.
			return mRecords == null?1 : mRecords.size() + 1;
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
			// Row views are recycled, so each branch below resets the visibility the other branch
			// changes.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.task_meeting_record_list_row, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.hosterView = (TextView) convertView.findViewById(R.id.host_tv);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
				viewHolder.attendView = (TextView) convertView.findViewById(R.id.attend_tv);
				viewHolder.typeIv = (ImageView) convertView.findViewById(R.id.type_iv);
				viewHolder.statusView = (TextView) convertView.findViewById(R.id.status_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The no-meeting row hides the icon and the host, time and attendee sections.
			if(position == 0){
				viewHolder.nameView.setText(R.string.select_no_meeting);
				viewHolder.typeIv.setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.middle_ly).setVisibility(View.GONE);
				convertView.findViewById(R.id.bottom_ly).setVisibility(View.GONE);
			}else{
				viewHolder.typeIv.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.middle_ly).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.bottom_ly).setVisibility(View.VISIBLE);
				
				CaasHistoryRecord historyRecord = mRecords.get(position - 1);
				if(historyRecord != null){
					viewHolder.nameView.setText(historyRecord.getCallName());
					
					// Call type 1 is shown as a notice, with receivers and received counts instead
					// of host, attendees and status.
					if(historyRecord.getCallType() == 1){
						viewHolder.typeIv.setImageDrawable(getResources().getDrawable(R.drawable.ico_history_notice));
						
						viewHolder.hosterView.setText(getString(R.string.caas_history_list_row_title_notice) + " " + getReceiverNames(historyRecord));
						viewHolder.attendView.setText(createRecStr(historyRecord));
						viewHolder.statusView.setVisibility(View.GONE);
					}else{
						// Type 3 gets the video icon and type 2 the voice icon.
						if(historyRecord.getCallType() == 3){
							viewHolder.typeIv.setImageDrawable(getResources().getDrawable(R.drawable.ico_meeting_type_video));
						}else if(historyRecord.getCallType() == 2){
							viewHolder.typeIv.setImageDrawable(getResources().getDrawable(R.drawable.ico_meeting_type_voice));
						}
						String hosterName = historyRecord.getCallerName();
						// The host falls back from the record's caller name to the cached
						// contact's name, and then to the caller number.
						if(StringUtil.isBlank(hosterName)){
							MyContacts contacts = ContactDataUpdate.ContactsListCache.findContacts(historyRecord.getCaller());
							if(contacts != null) {
								hosterName = contacts.getName();
							}else {
								hosterName = historyRecord.getCallerNumber();
							}
						}
						viewHolder.hosterView.setText(getString(R.string.meeting_record_list_host_title) + hosterName);
						viewHolder.attendView.setText(getString(R.string.meeting_record_list_attend_title) + getAttsNames(historyRecord));
						
						showStatus(viewHolder.statusView, historyRecord);
					}
					
					viewHolder.timeView.setText(TimeUtil.getDisplayDateWithTime(historyRecord.getTime()));
				}
			}
			
			return convertView;
		}

		/*
		 * 如果会议己结束，显示“己结束” 灰色，
		 *   否则，如果己有人进入会议，显示“进行中” 绿色
		 *   否则，显示“未开始” 橙色
		 */
        private void showStatus(TextView statusView, CaasHistoryRecord historyRecord) {
			statusView.setVisibility(View.VISIBLE);
			
      	  // A nonzero disconnect time is checked first, so a finished meeting shows as finished
      	  // even if session2 is set.
      	  if(historyRecord.getDisconnectTime() != 0){
      		  statusView.setText(R.string.meeting_status_finish);
      		  statusView.setTextColor(getResources().getColor(R.color.text_color_gary));
      	  }else if(StringUtil.isNotBlank(historyRecord.getSession2())){
      		  statusView.setText(R.string.meeting_status_doing);
      		  statusView.setTextColor(Color.parseColor("#54dc6b"));
      	  }else{
      		  statusView.setText(R.string.meeting_status_not_start);
      		  statusView.setTextColor(Color.parseColor("#ecb338"));
      	  }
		}

		private class ViewHolder{
        	ImageView typeIv;//图标：会议，语音，通知
        	TextView statusView;//进行中，已结束
        	TextView nameView;//名称
        	TextView hosterView;// 主持人或者发起人
        	TextView timeView;//日期
        	TextView attendView;// 参会人员或者接收人

		}
		
		/**
		 * Builds at most two names. One id gives one name and two give "A, B"; more ids wrap those
		 * two names with the total count in a string resource. For called "a,b,c", the result
		 * holds two names and the count 3.
		 */
		private String getReceiverNames(CaasHistoryRecord historyRecord){
			if(historyRecord == null){
				return null;
			}
			
			String calleds = historyRecord.getCalled();
			if(StringUtil.isBlank(calleds))
				return null;
			
			String[] ids = calleds.split(",");
			String names = historyRecord.getCalledName();
			String[] namesStr = null;
			if(StringUtil.isNotBlank(names)){
				namesStr = names.split(",");
			}
			
			String str = null;//张三, 李四或者张三，李四 等 多人
			if(ids.length == 1){
				str = getNameById(ids, namesStr, 0);
			}else{
				str = getNameById(ids, namesStr, 0) + ", " + getNameById(ids, namesStr, 1);
				if(ids.length > 2){
					str = getString(R.string.caas_history_list_row_title_called_value, str, ids.length);
				}
			}
			return str;
		}

		/**
		 * Called ids and called names are matched by index. The name at the same position wins if
		 * present and not blank. Otherwise a blank id gives an empty string, an id found in the
		 * contacts cache gives that contact's name, and any other id is shown as is.
		 */
		private String getNameById(List<String> ids, List<String> namesStr, int position){
			String name = null;

			if(namesStr.size() > position
					&& StringUtil.isNotBlank(namesStr.get(position))){
				name = namesStr.get(position);
			}else {
				if(StringUtil.isBlank(ids.get(position))){
					name = "";
				}else{
					MyContacts contacts = ContactDataUpdate.ContactsListCache.findContacts(ids.get(position));
					if(contacts != null) {
						name = contacts.getName();
					}else {
						name = ids.get(position);
					}
				}
			}
			
			return name;
		}
		
		/**
		 * Copies both arrays into lists for the list overload; a null names array becomes an empty
		 * list, so every lookup falls back to the id.
		 */
		private String getNameById(String[] ids, String[] namesStr, int position){
			String name = null;
			if(ids == null)
				return name;
			
			List<String> mIds = new ArrayList<String>();
			mIds.addAll(Arrays.asList(ids));
			List<String> mNamesStr = new ArrayList<String>();
			if(namesStr != null)
				mNamesStr.addAll(Arrays.asList(namesStr));
			
			return getNameById(mIds, mNamesStr, position);
		}
		
		/**
		 * 全部接收：己全部收到
		 * 否则：N个已收到  M个未收到（未收到部分为红色）
		 */
		private SpannableString createRecStr(CaasHistoryRecord historyRecord){
			if(historyRecord == null){
				return null;
			}
			SpannableString s = null;
			String tip = null;
			String tip1 = null ;
			
			String calleds = historyRecord.getCalled();
			if(calleds == null)
				return s;
			// Total is the number of comma-separated called entries; a call with one receiver has
			// total 1.
			int totalNumber = calleds.split(",").length;
			int recNumber = historyRecord.getReceivedNumber();
			if(totalNumber == recNumber){
				// 全部接收：己全部收到
				tip = getString(R.string.caas_history_list_row_notice_all_received);
				s = new SpannableString(tip);
			}else{
				// Counts are clamped. With 5 called and 3 received, the text shows 3 received and
				// 2 not received; if received exceeds total, e.g. 7 of 5, it shows 5 and 0.
				tip = getString(R.string.caas_history_list_row_notice_received, Math.min(totalNumber, recNumber));
				tip1 = getString(R.string.caas_history_list_row_notice_not_received, Math.max((totalNumber - recNumber), 0));
				s = new SpannableString(tip + "  " + tip1);
				// The red span covers exactly the trailing not-received text, measured back from
				// the end of the combined string.
				s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_color_red)), s.length() - tip1.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			return s;
		}

		private String getAttsNames(CaasHistoryRecord historyRecord) {
			if(historyRecord == null){
				return null;
			}
			
			String caller = historyRecord.getCaller();
			String calleds = historyRecord.getCalled();
			if(StringUtil.isBlank(calleds))
				return null;
			
			List<String> ids = new ArrayList<String>();
			ids.addAll(Arrays.asList(calleds.split(",")));
			String names = historyRecord.getCalledName();
			List<String> namesStr = new ArrayList<String>();
			if(StringUtil.isNotBlank(names)){
				namesStr.addAll(Arrays.asList(names.split(",")));
			}
			
			// 去掉主持人本身
			for(int i = 0; i < ids.size(); i++){
				// Only the first id equal to the caller is removed, along with the name at the
				// same index, so ids and names stay aligned. For example, caller u1 with called
				// "u1,u2,u3" leaves u2 and u3.
				if(StringUtil.null2blank(ids.get(i)).equals(caller)){
					ids.remove(i);
					if(i < namesStr.size())
						namesStr.remove(i);
					break;
				}
			}
			
			// If the caller was the only entry, an empty string is shown rather than null.
			if(ids.size() == 0){
				return "";
			}
			
			String str = null;//张三, 李四或者张三，李四 等 多人
			if(ids.size() == 1){
				str = getNameById(ids, namesStr, 0);
			}else{
				str = getNameById(ids, namesStr, 0) + ", " + getNameById(ids, namesStr, 1);
				if(ids.size() > 2){
					str = getString(R.string.caas_history_list_row_title_called_value, str, ids.size());
				}
			}
			return str;
		}
	}
}
