/*
 * Shows two pull-to-refresh task lists, one of tasks sent and one of tasks received, switched by a
 * two-tab switch group, and covers the page with a disable view when the module's function
 * permission is off. Each list has its own backing List that its adapter reads directly: a pull
 * down reloads the first page and replaces the contents, while a pull up asks for the next page at
 * an offset equal to the current size and appends it. Tapping a row fetches the full task before
 * opening the detail screen, whose OK result reloads both lists; long-tapping toggles the task's
 * focus flag on the server, then locally. A TaskNotifyManager listener and a permission-change
 * broadcast receiver let outside events reload the lists or change the disabled state.
 */
package com.zallevan.vcall.modules.task.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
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
import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.task.TaskHelper;
import com.zallevan.vcall.modules.task.TaskNotifyManager;
import com.zallevan.vcall.modules.task.TaskStatus;
import com.zallevan.vcall.modules.task.activity.TaskDetailActivity;
import com.zallevan.vcall.modules.task.dto.Task;
import com.zallevan.vcall.modules.task.dto.result.TaskDetailResultWithAuth;
import com.zallevan.vcall.modules.task.dto.result.TaskListResultWithAuth;
import com.zallevan.vcall.modules.task.dto.send.SendGetTaskDetail;
import com.zallevan.vcall.modules.task.dto.send.SendGetTasks;
import com.zallevan.vcall.modules.task.dto.send.SetTaskFocus;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.DisableFragmentView;
import com.zallevan.vcall.view.NoDataView;
import com.zallevan.vcall.view.SwitchGroupView;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment {

	/**
	 * Marks the detail-screen launch so onActivityResult can tell its result apart and reload both
	 * lists.
	 */
	private static final int REQUEST_CODE_OPEN_DETAIL = 100;
	/**
	 * Page size for every list request; it is also the step of load-more, since the next offset is
	 * the current list size.
	 */
	private static final int GET_DATA_LENGTH = 12;

	private View rootView;
	@ViewInject(R.id.switch_group_view)
	private SwitchGroupView switchGroupView;
	@ViewInject(R.id.my_sent)
	private PullToRefreshListView mySentListView;
	@ViewInject(R.id.my_receive)
	private PullToRefreshListView myReceiveListView;

	/**
	 * Shared by reference with sentAdapter, so it must be changed in place (clear/addAll) and
	 * never reassigned, or the adapter would keep drawing the old list.
	 */
	private List<Task> sentTasks = new ArrayList<Task>();
	/**
	 * Shared by reference with recAdapter under the same in-place rule as sentTasks.
	 */
	private List<Task> recTasks = new ArrayList<Task>();
	private TaskListAdapter sentAdapter = null;
	private TaskListAdapter recAdapter = null;
	/**
	 * Held so onDestroy can unregister the exact instance that was registered.
	 */
	private FunctionAuthChangeReceiver functionAuthChangeReceiver;

	@Override
	public SpannableStringBuilder getTitle() {
		return new SpannableStringBuilder(getString(R.string.main_tb_task));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation and injection must come before initViews, which uses the injected switch group
		// and list views.
		rootView = inflater.inflate(R.layout.fragment_task, container, false);
		ViewUtils.inject(this, rootView);
		initViews();
		// 设置功能权限的处理
		setThisFragment(FunctionAuthCache.isTaskHasAuthNotToast());
		// 注册功能权限变化的处理，平台变更权限后重新设置界面
		this.initFunctionAuthReceiver();
		return rootView;
	}

	/**
	 * 注册功能权限变化的监听器
	 */
	private void initFunctionAuthReceiver() {
		// Only this action string is handled; the sender must also supply the extras that
		// FunctionAuthChangeReceiver reads.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_update_function_access_update");
		functionAuthChangeReceiver = new FunctionAuthChangeReceiver();
		// Registered on the host activity, and stays registered until onDestroy unregisters it.
		getActivity().registerReceiver(functionAuthChangeReceiver, intentFilter);
	}

	/**
	 * 设置界面的状态<br/>
	 * 
	 * 参数false,显示无权限的状态<br/>
	 * true,显示有权限的状态
	 */
	private void setThisFragment(boolean b) {
		// With b false the overlay becomes visible and shows the module name; the lists underneath
		// are still loaded by initViews whatever the permission.
		DisableFragmentView disableView = (DisableFragmentView) rootView.findViewById(R.id.disable_view);
		disableView.setVisibility(b ? View.GONE : View.VISIBLE);
		disableView.setModuleName(getString(R.string.main_tb_task));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in initFunctionAuthReceiver from onCreateView.
		getActivity().unregisterReceiver(functionAuthChangeReceiver);
	}

	private void setListener() {
		// Subscribes while the fragment is started, so task changes reported elsewhere reload both
		// lists.
		TaskNotifyManager.addListener(onTaskUpdateListener);
	}

	private void removeListener() {
		TaskNotifyManager.removeListener(onTaskUpdateListener);
	}

	/**
	 * Only onRefreshList does work here, reloading the first page of both lists; detail refreshes
	 * need nothing, because this screen holds only lists.
	 */
	private TaskNotifyManager.OnTaskUpdateListener onTaskUpdateListener = new TaskNotifyManager.OnTaskUpdateListener() {
		@Override
		public void onRefreshList() {
			getSentDatas();
			getReceiveDatas();
		}

		@Override
		public void onRefreshDetail(String taskId) {
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		setListener();
	}

	@Override
	public void onPause() {
		removeListener();
		super.onPause();
	}

	/**
	 * Adapters are attached before the fetches start, so the fetch callbacks always find non-null
	 * adapters to notify.
	 */
	private void initViews() {
		initTypeGroup();
		showSent();
		initSentList();
		initReceiveList();
		getSentDatas();
		getReceiveDatas();
	}

	private void initSentList() {
		sentAdapter = new TaskListAdapter(getActivity(), sentTasks);
		mySentListView.setAdapter(sentAdapter);
		// BOTH enables the pull down that reloads and the pull up that loads the next page.
		mySentListView.setMode(PullToRefreshBase.Mode.BOTH);
		mySentListView.setEmptyView(new NoDataView(getActivity(), mySentListView, null));
		mySentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getSentDatas();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreSentDatas();
			}
		});
		mySentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The refreshable ListView counts header rows in its positions, so the header
				// count is subtracted to index sentTasks; with one header, position 1 maps to
				// index 0.
				int pos = position
						- ((ListView) mySentListView.getRefreshableView()).getHeaderViewsCount();
				openTaskDetail(sentTasks.get(pos));
			}
		});
		mySentListView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						int pos = position
								- ((ListView) mySentListView.getRefreshableView()).getHeaderViewsCount();
						popupSentFocusDialog(sentTasks.get(pos));
						// Returning true consumes the long press, so the normal click that opens
						// the detail does not fire as well.
						return true;
					}
				});
	}

	private void initReceiveList() {
		recAdapter = new TaskListAdapter(getActivity(), recTasks);
		myReceiveListView.setAdapter(recAdapter);
		myReceiveListView.setMode(PullToRefreshBase.Mode.BOTH);
		myReceiveListView.setEmptyView(new NoDataView(getActivity(), myReceiveListView, null));
		myReceiveListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getReceiveDatas();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreReceiveDatas();
			}
		});
		myReceiveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are subtracted as in the sent list before indexing recTasks.
				int pos = position
						- ((ListView) mySentListView.getRefreshableView()).getHeaderViewsCount();
				openTaskDetail(recTasks.get(pos));
			}
		});
		myReceiveListView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						int pos = position
								- ((ListView) mySentListView.getRefreshableView()).getHeaderViewsCount();
						popupRecFocusDialog(recTasks.get(pos));
						return true;
					}
				});
	}
	
	/**
	 * The dialog has a single item whose label follows the current state: focus 1 shows the cancel
	 * text, any other value the set text. Choosing it sends the opposite state. A null task opens
	 * no dialog.
	 */
	private void popupSentFocusDialog(final Task task) {
		if (task != null) {
			final boolean currentFocus = task.getFocus() == 1;
			BlueButtonDialog.Builder builder = new BlueButtonDialog.Builder(getActivity());
			String[] items = new String[]{currentFocus ? getString(R.string.task_focus_cancel) : getString(R.string.task_focus_set)};
			builder.setItems(items, null, new BlueButtonDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The which index is not needed, because the dialog has only one item.
					setSentFocus(!currentFocus, task);
				}
			}).show();
		} 
	}

	/**
	 * The local task changes only after the server reports success, so a failure leaves the row as
	 * it was; progress is shown before the request and hidden on both outcomes.
	 */
	private void setSentFocus(final boolean focus, final Task task) {
		SetTaskFocus setTaskFocus = new SetTaskFocus();
		setTaskFocus.setFocus(focus ? 1 : 0);
		setTaskFocus.setTaskId(task.gettId());
		showProgress();
		new TaskHelper().setSentTaskFocus(setTaskFocus, new GotResultCallback<BaseResultWithAuth>() {
			@Override
			public void onSuccess(BaseResultWithAuth result) {
				task.setFocus(focus ? 1 : 0);
				sentAdapter.notifyDataSetChanged();
				hideProgress();
			}
			@Override
			public void onFailed(Exception e, String msg) {
				Util.sendToast(msg);
				hideProgress();
			}
		});
	}
	
	/**
	 * Same as popupSentFocusDialog, but routed to setRecFocus for the received list.
	 */
	private void popupRecFocusDialog(final Task task) {
		if (task != null) {
			final boolean currentFocus = task.getFocus() == 1;
			BlueButtonDialog.Builder builder = new BlueButtonDialog.Builder(getActivity());
			String[] items = new String[]{currentFocus ? getString(R.string.task_focus_cancel) : getString(R.string.task_focus_set)};
			builder.setItems(items, null, new BlueButtonDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setRecFocus(!currentFocus, task);
				}
			}).show();
		} 
	}

	/**
	 * Same as setSentFocus, but uses setRecTaskFocus and refreshes recAdapter.
	 */
	private void setRecFocus(final boolean focus, final Task task) {
		SetTaskFocus setTaskFocus = new SetTaskFocus();
		setTaskFocus.setFocus(focus ? 1 : 0);
		setTaskFocus.setTaskId(task.gettId());
		showProgress();
		new TaskHelper().setRecTaskFocus(setTaskFocus, new GotResultCallback<BaseResultWithAuth>() {
			@Override
			public void onSuccess(BaseResultWithAuth result) {
				task.setFocus(focus ? 1 : 0);
				recAdapter.notifyDataSetChanged();
				hideProgress();
			}
			@Override
			public void onFailed(Exception e, String msg) {
				Util.sendToast(msg);
				hideProgress();
			}
		});
	}

	/**
	 * The row holds a list entry, so the task is fetched again by id before the detail opens.
	 * Starting it through this fragment sends its result back to onActivityResult here. If data or
	 * resObj is null, nothing opens, but progress is still hidden.
	 */
	private void openTaskDetail(Task task) {
		SendGetTaskDetail sendGetTaskDetail = new SendGetTaskDetail();
		sendGetTaskDetail.settId(task.gettId());
		showProgress();
		new TaskHelper().getTaskDetail(sendGetTaskDetail, new GotResultCallback<TaskDetailResultWithAuth>() {
			@Override
			public void onSuccess(TaskDetailResultWithAuth result) {
				if (result.getData() != null && result.getData().getResObj() != null) {
					Task detailTask = result.getData().getResObj();
					TaskDetailActivity.start(TaskFragment.this, detailTask, REQUEST_CODE_OPEN_DETAIL);
				}
				hideProgress();
			}
			@Override
			public void onFailed(Exception e, String msg) {
				Util.sendToast(msg);
				hideProgress();
			}
		});
	}

	/**
	 * Requests the first sent page: offset 0, length 12, stat 2, sType 3. On success it replaces
	 * the list contents; if data or resObjs is null, the list is left unchanged. onRefreshComplete
	 * runs on both paths so the pull indicator always stops.
	 */
	private void getSentDatas() {
		SendGetTasks sendGetTasks = new SendGetTasks();
		sendGetTasks.setOffset(0);
		sendGetTasks.setLen(GET_DATA_LENGTH);
		sendGetTasks.setStat(2);
		sendGetTasks.setsType(3);
		new TaskHelper().getTasks(sendGetTasks, new GotResultCallback<TaskListResultWithAuth>() {
			@Override
			public void onSuccess(TaskListResultWithAuth result) {
				if (result.getData() != null && result.getData().getResObjs() != null) {
					sentTasks.clear();
					sentTasks.addAll(result.getData().getResObjs());
					sentAdapter.notifyDataSetChanged();
				}
				mySentListView.onRefreshComplete();
			}
			@Override
			public void onFailed(Exception e, String msg) {
				mySentListView.onRefreshComplete();
				Util.sendToast(msg);
			}
		});
	}

	/**
	 * Same as getSentDatas, but with sType 1, filling recTasks.
	 */
	private void getReceiveDatas() {
		SendGetTasks sendGetTasks = new SendGetTasks();
		sendGetTasks.setOffset(0);
		sendGetTasks.setLen(GET_DATA_LENGTH);
		sendGetTasks.setStat(2);
		sendGetTasks.setsType(1);
		new TaskHelper().getTasks(sendGetTasks, new GotResultCallback<TaskListResultWithAuth>() {
			@Override
			public void onSuccess(TaskListResultWithAuth result) {
				if (result.getData() != null && result.getData().getResObjs() != null) {
					recTasks.clear();
					recTasks.addAll(result.getData().getResObjs());
					recAdapter.notifyDataSetChanged();
				}
				myReceiveListView.onRefreshComplete();
			}
			@Override
			public void onFailed(Exception e, String msg) {
				myReceiveListView.onRefreshComplete();
				Util.sendToast(msg);
			}
		});
	}

	/**
	 * Requests from the current size, so after a first page of 12 rows the offset is 12 and rows
	 * 12 to 23 are asked for. Results are appended; a null data or resObjs shows the no-more
	 * toast, while an empty non-null list appends nothing and shows no toast.
	 */
	private void loadMoreSentDatas() {
		SendGetTasks sendGetTasks = new SendGetTasks();
		sendGetTasks.setOffset(sentTasks.size());
		sendGetTasks.setLen(GET_DATA_LENGTH);
		sendGetTasks.setStat(2);
		sendGetTasks.setsType(3);
		new TaskHelper().getTasks(sendGetTasks, new GotResultCallback<TaskListResultWithAuth>() {
			@Override
			public void onSuccess(TaskListResultWithAuth result) {
				if (result.getData() != null && result.getData().getResObjs() != null) {
					sentTasks.addAll(result.getData().getResObjs());
					sentAdapter.notifyDataSetChanged();
				} else {
					Util.sendToast(R.string.no_more_task_record);
				}
				mySentListView.onRefreshComplete();
			}
			@Override
			public void onFailed(Exception e, String msg) {
				mySentListView.onRefreshComplete();
				Util.sendToast(msg);
			}
		});
	}

	/**
	 * Same paging as loadMoreSentDatas, with sType 1 and recTasks.
	 */
	private void loadMoreReceiveDatas() {
		SendGetTasks sendGetTasks = new SendGetTasks();
		sendGetTasks.setOffset(recTasks.size());
		sendGetTasks.setLen(GET_DATA_LENGTH);
		sendGetTasks.setStat(2);
		sendGetTasks.setsType(1);
		new TaskHelper().getTasks(sendGetTasks, new GotResultCallback<TaskListResultWithAuth>() {
			@Override
			public void onSuccess(TaskListResultWithAuth result) {
				if (result.getData() != null && result.getData().getResObjs() != null) {
					recTasks.addAll(result.getData().getResObjs());
					recAdapter.notifyDataSetChanged();
				} else {
					Util.sendToast(R.string.no_more_task_record);
				}
				myReceiveListView.onRefreshComplete();
			}
			@Override
			public void onFailed(Exception e, String msg) {
				myReceiveListView.onRefreshComplete();
				Util.sendToast(msg);
			}
		});
	}

	/**
	 * Tab 0 is sent and tab 1 is received; the initial check of 0 matches the showSent call in
	 * initViews, and any other index is ignored.
	 */
	private void initTypeGroup() {
		switchGroupView.setChecked(0);
		switchGroupView.setText(getString(R.string.title_my_sent), 0);
		switchGroupView.setText(getString(R.string.title_my_receive), 1);
		switchGroupView.setOnCheckChange(new SwitchGroupView.OnCheckChange() {
			@Override
			public void onCheck(int index) {
				switch (index) {
				case 0:
					showSent();
					break;
				case 1:
					showReceive();
					break;
				}
			}
		});
	}

	private void showSent() {
		mySentListView.setVisibility(View.VISIBLE);
		myReceiveListView.setVisibility(View.GONE);
	}

	private void showReceive() {
		mySentListView.setVisibility(View.GONE);
		myReceiveListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Public entry that reloads only the first page of the sent list.
	 */
	public void refreshSentList() {
		getSentDatas();
	}

	/**
	 * Draws whatever list it was given, by reference, so the fragment's changes show after
	 * notifyDataSetChanged. Row clicks index the fragment's lists directly, not through getItem.
	 */
	public static class TaskListAdapter extends BaseAdapter {

		private List<Task> mTasks = null;
		private Activity mActivity = null;

		public TaskListAdapter(Activity activity, List<Task> tasks) {
			this.mActivity = activity;
			this.mTasks = tasks;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (mTasks != null) {
				count = mTasks.size();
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
			ViewHolder viewHolder;
			// Child views are looked up once per newly inflated row and kept in its tag; a
			// recycled row gets its holder back from the tag.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.task_list_row, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.respView = (TextView) convertView.findViewById(R.id.resp_tv);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
				viewHolder.receiverView = (TextView) convertView.findViewById(R.id.receiver_tv);
				viewHolder.focusIv = (ImageView) convertView.findViewById(R.id.focus_iv);
				viewHolder.statusView = (TextView) convertView.findViewById(R.id.status_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Task task = mTasks.get(position);
			if (task != null) {
				viewHolder.nameView.setText(task.gettN());
				viewHolder.focusIv.setVisibility(task.getFocus() == 1 ? View.VISIBLE : View.INVISIBLE);
				setResp(viewHolder.respView, task);
				String receivers = task.gettRcps();
				// Recipients are split on ';' and the pieces turned into a merged name string by
				// the contact cache; a blank value leaves the receiver text as set before.
				if (StringUtil.isNotBlank(receivers)) {
					viewHolder.receiverView.setText(mActivity.getString(R.string.task_list_row_title_receiver) 
							+ ContactDataUpdate.ContactsListCache.mergeNameById(receivers.split(";")));
				}
				viewHolder.statusView.setText(getStatuStr(task));
				viewHolder.statusView.setTextColor(TaskStatus.getDisplayColor(task.gettStat()));
				viewHolder.timeView.setText(TimeUtil.getDisplayDateWithTime(task.getUpdateTime()));
			}
			return convertView;
		}

		/**
		 * A task with tIsRcp other than 1 shows the no-response-needed text. A creator or CC
		 * viewer sees the list-row response text formatted with gettResps. Anyone else sees a
		 * fixed string chosen by getIsResps: 1 gives task_resp_has_reject, 0 gives
		 * task_resp_has_accept, and any other value task_resp_has_not.
		 */
		private void setResp(TextView textView, Task task) {
			String respStr;
			if (task.gettIsRcp() == 1) {
				if (TaskDetailActivity.isCreator(task) || TaskDetailActivity.isCc(task)) {
					respStr = mActivity.getString(R.string.task_list_row_title_resp, task.gettResps());
				} else {
					int stringId;
					switch (task.getIsResps()) {
					case 1:
						stringId = R.string.task_resp_has_reject;
						break;
					case 0:
						stringId = R.string.task_resp_has_accept;
						break;
					default:
						stringId = R.string.task_resp_has_not;
						break;
					}
					respStr = mActivity.getString(stringId);
				}
			} else {
				respStr = mActivity.getString(R.string.task_list_row_no_need_resp);
			}
			textView.setText(respStr);
		}

		/**
		 * Only the DELAY status gets the day count and day suffix appended; every other status
		 * shows its display string alone.
		 */
		private String getStatuStr(Task task) {
			return task.gettStat() == TaskStatus.DELAY.getNum() 
					? TaskStatus.getDisplayStr(task.gettStat()) 
							+ getDelayDays(task) + mActivity.getString(R.string.day2) 
							: TaskStatus.getDisplayStr(task.gettStat());
		}

		private int getDelayDays(Task task) {
			long delayTime = System.currentTimeMillis() - task.gettEt();
			// Rounds the elapsed time up to whole days: subtracting 1 ms before the integer
			// division keeps an exact multiple from being bumped. For example, 86,400,000 ms gives
			// 0 + 1 = 1 day and 86,400,001 ms gives 1 + 1 = 2. Elapsed times of 0 up to 86,400,000
			// ms all give 1.
			return (int)((delayTime-1) / (1000 * 60 * 60 * 24) + 1);
		}

		private class ViewHolder {
			TextView nameView;
			TextView respView;
			TextView timeView;
			TextView receiverView;
			ImageView focusIv;
			TextView statusView;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the detail screen reloads both lists; any other result code
		// leaves them as they are.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_OPEN_DETAIL:
				getReceiveDatas();
				getSentDatas();
				break;
			}
		}
	}

	/**
	 * 功能权限变化的广播
	 */
	private class FunctionAuthChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Change index defaults to 0, and only 6 is acted on. A missing state extra
				// defaults to 1, which hides the disable view; any value other than 1 shows it.
				int changeType = intent.getIntExtra("ext_int_change_index", 0);
				if (6 == changeType) {
					// 收到任务功能变化的广播，准备刷新页面
					LogUtil.print("接收到任务功能变化的广播，准备刷新页面");
					int newAuth = intent.getIntExtra("ext_int_change_to_state", 1);
					setThisFragment(newAuth == 1);
				}
			}
		}
	}
}
