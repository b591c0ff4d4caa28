/*
 * Screen for a multi-party call that shows the members of historyRecord in a grid through
 * CallPanelGridAdapter, with a hang-up-all button, call duration text and a no-connection view.
 * The caller is moved to the front before the adapter is built. Item taps are wired only for users
 * with control permission: a member opens an action dialog with hang up, recall, and remove and
 * delete, and the trailing cell opens contacts. updateMemberListView refreshes the adapter before
 * the base class work.
 */
package com.zallevan.vcall.modules.caas.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.CallStatusUpdater;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.NoConnectView;

/**
 * 多方通话页面
 */
public class MultiCallPanelActivity extends BaseCallPanelActivity implements View.OnClickListener {
	private CallPanelGridAdapter mAdapter;
	private GridView callerGridView;

	@ViewInject(R.id.time_tv)
	private TextView duringTimeView;   // 通话时长
	@ViewInject(R.id.no_connect_view)
	private NoConnectView noConnectView;

	public static void start(Activity activity, CaasHistoryRecord caasCall) {
		Intent it = new Intent(activity, MultiCallPanelActivity.class);
		it.putExtra("callInfo", caasCall);
		activity.startActivity(it);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_call_panel);
		ViewUtils.inject(this);

		noConnectView.hideAction();
		initViews();
		// Must follow initViews, because the override dereferences mAdapter, which initViews
		// creates.
		updateMemberListView();
		initCallView(historyRecord);
	}

	private void initViews() {
		findViewById(R.id.stop_call_bt).setOnClickListener(this);   // 全部挂机

		// Done before the adapter reads the list, so the caller takes the first cell.
		CallStatusUpdater.moveHostToFirst(historyRecord); // 把主叫放在最前面

		mAdapter = new CallPanelGridAdapter(this, historyRecord, onCallerRemove, onReCall);
		callerGridView = (GridView) findViewById(R.id.call_panel_gv);
		callerGridView.setAdapter(mAdapter);
		// Permission is checked once here, and the listeners are not attached later if control is
		// gained.
		if (hasControlPermission()) {
			callerGridView.setOnItemClickListener(onItemClickListener);
			callerGridView.setOnItemLongClickListener(onItemLongClickListener);
		}
	}

	private void popupActionWindow(final int position) {
		// Falls back to the callee id when no contact name is found. Any failure leaves the title
		// empty.
		String name = "";
		try {
			String id = historyRecord.getCallerStatus().get(position).getCallee();
			name = ContactDataUpdate.ContactsListCache.getNameById(id); // 联系人名称
			if (StringUtil.isBlank(name)) {
				name = id;
			}
		} catch (Exception e) {
		}

		CaasCallerStatus status = historyRecord.getCallerStatus().get(position);
		// A null caller compares as an empty string. The record's own caller gets no action
		// dialog.
		if (StringUtil.null2blank(historyRecord.getCaller()).equals(status.getCallee())) {
			LogUtil.print("主叫不弹出会控操作菜单");
		} else {
			new BlueButtonDialog.Builder(this)
					.setTitle(name)
					.setItems(new String[]{
									getString(R.string.multi_call_panel_action_stop),
									getString(R.string.multi_call_panel_action_recall),
									getString(R.string.multi_call_panel_action_remove),
							},
							new int[]{
									R.drawable.ico_panel_stop,
									R.drawable.ico_panel_recall,
									R.drawable.ico_panel_remove},
							new BlueButtonDialog.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Indices follow the order of the items array: 0 stop, 1
									// recall, 2 remove.
									switch (which) {
										case 0: // 挂机
											removeCaller(position);
											break;
										case 1: // 重呼
											reCall(position);
											break;
										case 2: // 移除并删除
											removeAndDeleteCaller(position);
											break;
									}
								}

							}).show();
		}
	}

	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions at or beyond the member count are the add cell appended by the adapter.
			if (position >= historyRecord.getCallerStatus().size()) {
				openContacts();
			} else {
				popupActionWindow(position);
			}
		}
	};

	@Override
	protected void updateMemberListView() {
		// 通知adapt刷新界面
		mAdapter.notifyDataSetChanged();
		super.updateMemberListView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.stop_call_bt: // 全部挂机
				stopCall();
				break;
			case R.id.caller_iv:    // 增加成员
				openContacts();
				break;
		}
	}

	/**
	 * 返回
	 */
	@OnClick(R.id.return_button)
	public void onReturnClick(View view) {
		checkAndAlertExit();
	}

	@Override
	protected TextView getDuringTimeTextView() {
		return duringTimeView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null-checked because injection may not have set the view.
		if (noConnectView != null) {
			noConnectView.destroy();
		}
	}
}
