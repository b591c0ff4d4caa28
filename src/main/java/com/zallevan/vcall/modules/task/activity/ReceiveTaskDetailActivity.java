/*
 * Shows a task received by the current user and lets them answer it. initViewValues runs after the
 * parent's setup and uses findCurrentResp to decide which of three things is visible: the toolbar
 * update button, the response editing area or the response result area. Accepting or rejecting
 * sends the remark and status through TaskHelper. On success, showRespInfo appends a matching
 * local response to the task and calls initViewValues again, so the screen switches from editing
 * to the result without reloading the task.
 */
package com.zallevan.vcall.modules.task.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.task.TaskHelper;
import com.zallevan.vcall.modules.task.TaskStatus;
import com.zallevan.vcall.modules.task.dto.TaskRespInfo;
import com.zallevan.vcall.modules.task.dto.send.SetTaskRespStatus;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收到的任务
 */
public class ReceiveTaskDetailActivity extends TaskDetailActivity {

	/**
	 * Editing area, shown only while the task is running, needs a response and the current user
	 * has not answered yet.
	 */
	@ViewInject(R.id.resp_ly)
	protected LinearLayout respLy;
	/**
	 * Result area showing the current user's answer, remark and time; it is never visible at the
	 * same time as respLy.
	 */
	@ViewInject(R.id.resp_result_ly)
	protected RelativeLayout respResultLy;
	
	@ViewInject(R.id.resp_des_et)
	protected EditText respRemarkEt;
	@ViewInject(R.id.resp_result_tv)
	protected TextView respResultDes;
	@ViewInject(R.id.resp_remark_tv)
	protected TextView respResultRemark;
	@ViewInject(R.id.resp_time_tv)
	protected TextView respResultTime;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	protected void initViewValues() {
		// The parent fills the shared task views first; the single response lookup below feeds
		// both visibility decisions.
		super.initViewValues();
		// 更新任务状态按钮
		TaskRespInfo info = findCurrentResp();
		// The update button appears when the task has started but not finished, and either no
		// response is required (tIsRcp 0) or the current user has accepted (stat 0, the value
		// setRespStatus sends for accept); a rejection keeps it hidden.
		if(TaskStatus.getByNumber(this.mTask.getTstate()).isStart()&&!TaskStatus.getByNumber(this.mTask.getTstate()).isFinish()&&(this.mTask.gettIsRcp()==0||(info!=null&&info.getStat() == 0))){
			this.toolbar.showRightTextBt(true);
			this.toolbar.rightBt.setText(R.string.task_update_button);
			this.toolbar.rightBt.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					//如果任务的状态是开始，并且不是结束状态，并且响应是可用的
				   updateTaskStatus();
				}
			});
		} else {
			this.toolbar.showRightTextBt(false);
		}

		// 如果任务的状态是开始，并且不是结束状态，并且需要响应 编辑响应区域否则 展示响应结果
		if(TaskStatus.getByNumber(this.mTask.getTstate()).isStart()&&!TaskStatus.getByNumber(this.mTask.getTstate()).isFinish()&&this.mTask.gettIsRcp()==1){
			// No response from the current user yet, so the remark box and answer buttons are
			// offered.
			if(info==null){
				this.respLy.setVisibility(View.VISIBLE);
				this.respResultLy.setVisibility(View.GONE);
			} else{
				// 显示响应的结果
				this.respLy.setVisibility(View.GONE);
				this.respResultLy.setVisibility(View.VISIBLE);

				// Stat 0 means accepted and any other value means rejected, matching what
				// setRespStatus sends.
				this.respResultDes.setText(info.getStat()==0?R.string.task_resp_accept:R.string.task_resp_reject);
				// 响应备注
				this.respResultRemark.setText(getString(R.string.task_resp_remark_title, StringUtil.isBlank(info.getRem())? getString(R.string.no):info.getRem()));
				// 响应时间
				this.respResultTime.setText(TimeUtil.getDisplayDateWithTime(info.getRepTm()));
			}
		}else{
			// 其他 此区域不可用
			this.respLy.setVisibility(View.GONE);
			this.respResultLy.setVisibility(View.GONE);
		}
	}
	// 如何查找当前用户的响应
	private TaskRespInfo findCurrentResp(){
		List<TaskRespInfo> infos = this.mTask.getRespInfos();
		if(infos==null){
			return null;
		}
		for (TaskRespInfo info : infos) {
			// Null entries are skipped and the first entry whose user id matches wins, so a later
			// duplicate entry is ignored.
			if (info!=null&&Parmater.getCurrUserId().equals(info.getUserId())) {
				return info;
			}
		}
		return null;
	}
	@OnClick(R.id.task_receive_pass_bt)
	private void onClickAccept(View btn){
		setRespStatus(true);
	}
	@OnClick(R.id.task_receive_deny_bt)
	private void onClickReject(View btn){
		setRespStatus(false);
	}
	// true 接受  flase 拒绝
	private void setRespStatus(boolean status){
		final SetTaskRespStatus setTaskRespStatus = new SetTaskRespStatus();
		setTaskRespStatus.setRem(this.respRemarkEt.getText().toString());
		setTaskRespStatus.settId(this.mTask.gettId());
		// Accept is sent as 0 and reject as 1.
		setTaskRespStatus.setStat(status?0:1);
		this.showProgress();
		new TaskHelper().setTaskResp(setTaskRespStatus, new GotResultCallback<BaseResultWithAuth>(){
			@Override
			public void onSuccess(BaseResultWithAuth t) {
				hideProgress();

				// The displayed response is rebuilt from the sent request, with the local clock as
				// its time.
				showRespInfo(setTaskRespStatus);
			}
			@Override
			public void onFailed(Exception e, String msg) {
				// On failure nothing on screen has changed, so the editing area stays available
				// for another try.
				Util.sendToast(msg);
				hideProgress();
			}});
	}
	private void showRespInfo(SetTaskRespStatus setTaskRespStatus){
		TaskRespInfo taskRespInfo = new TaskRespInfo();
		taskRespInfo.setRem(setTaskRespStatus.getRem());
		taskRespInfo.setStat(setTaskRespStatus.getStat());
		taskRespInfo.setRepTm(System.currentTimeMillis());
		taskRespInfo.setUserId(Parmater.getCurrUserId());

		// The new response is appended to the task's list so findCurrentResp finds it when
		// initViewValues runs again. If the task has no list, a new list is created and attached
		// to the task.
		List<TaskRespInfo> infos = this.mTask.getRespInfos();
		if (infos == null) {
			infos = new ArrayList<TaskRespInfo>();
			this.mTask.setRespInfos(infos);
		}
		infos.add(taskRespInfo);

		this.initViewValues();
	}
	// 更新任务状态
	private void updateTaskStatus() {
		// Opens the progress update screen for this task with request code 7002.
		TaskUpdateProgressActivity.start(this, this.mTask, 7002);
	}
}
