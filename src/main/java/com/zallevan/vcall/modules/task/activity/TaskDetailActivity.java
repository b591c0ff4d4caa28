/*
 * Shows one task's fields, lets its creator mark the task finished, and sends callers to the
 * creator/copy variant or the receiver variant of the screen. The task arrives as a serialized
 * extra and is held in mTask, and initViewValues draws every field from it. getDetail,
 * setTaskToFinish and onActivityResult each change or replace mTask and then call initViewValues
 * again. Between onStart and onPause it listens to TaskNotifyManager and reloads the task from the
 * server on each detail update. Subclasses hook in by overriding initViewValues and calling
 * getDetail.
 */
package com.zallevan.vcall.modules.task.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistoryInfo;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.activity.MeetingDetailActivity;
import com.zallevan.vcall.modules.task.TaskHelper;
import com.zallevan.vcall.modules.task.TaskNotifyManager;
import com.zallevan.vcall.modules.task.TaskStatus;
import com.zallevan.vcall.modules.task.dto.Task;
import com.zallevan.vcall.modules.task.dto.TaskProgressInfo;
import com.zallevan.vcall.modules.task.dto.result.TaskDetailResultWithAuth;
import com.zallevan.vcall.modules.task.dto.send.SendGetTaskDetail;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailActivity extends TaskBaseUpdateActivity {
    /**
     * Shared with subclasses. A server reload replaces it, while finishing the task or adding
     * progress changes it in place.
     */
    protected Task mTask = null;

    @ViewInject(R.id.task_detail_toolbar)
    protected Toolbar toolbar;

    @ViewInject(R.id.name_value_tv)
    protected TextView nameTv;

    @ViewInject(R.id.content_value_tv)
    protected TextView contentTv;

    @ViewInject(R.id.creater_value_tv)
    protected TextView creatorTv;

    @ViewInject(R.id.receiver_value_tv)
    protected TextView receiverTv;

    @ViewInject(R.id.cc_value_tv)
    protected TextView ccTv;

    @ViewInject(R.id.start_time_value_tv)
    protected TextView startTimeTv;

    @ViewInject(R.id.end_time_value_tv)
    protected TextView endTimeTv;

    @ViewInject(R.id.status_value_tv)
    protected TextView statusTv;

    @ViewInject(R.id.meeting_value_tv)
    protected TextView meetingTv;

    @ViewInject(R.id.action_ly)
    protected LinearLayout actionLy;

    /**
     * Picks the subclass by the current user's role: the creator or a copied member gets
     * SentTaskDetailActivity, and anyone else gets ReceiveTaskDetailActivity. The request code
     * goes straight to startActivityForResult, so the caller can see the RESULT_OK this screen
     * sets after an edit or a finish.
     */
    public static void start(Fragment fragment, Task task, int requestCodeEditTask) {
        Intent intent = new Intent();
        Class<?> clazz;
        //我发起或抄送给我的任务
        if (isCreator(task) || isCc(task)) {
            clazz = SentTaskDetailActivity.class;
        } else {
            clazz = ReceiveTaskDetailActivity.class;
        }
        intent.setClass(fragment.getActivity(), clazz);
        intent.putExtra("ext.task.detial", task);
        fragment.startActivityForResult(intent, requestCodeEditTask);
    }

    /**
     * Same routing as the Fragment overload, started from an Activity.
     */
    public static void start(Activity activity, Task task, int requestCodeEditTask) {
        Intent intent = new Intent();
        Class<?> clazz;
        //我发起或抄送给我的任务
        if (isCreator(task) || isCc(task)) {
            clazz = SentTaskDetailActivity.class;
        } else {
            clazz = ReceiveTaskDetailActivity.class;
        }
        intent.setClass(activity, clazz);
        intent.putExtra("ext.task.detial", task);
        activity.startActivityForResult(intent, requestCodeEditTask);
    }

    /**
     * Splits the copy ids on ';' only and compares each one exactly with the current user id; for
     * example, "a;b" with user b gives true. A null task or a blank id string gives false.
     */
    public static boolean isCc(Task task) {
        if (task != null) {
            String cc = task.gettCcs();
            if (StringUtil.isNotBlank(cc)) {
                for (String id : cc.split(";")) {
                    if (Parmater.getCurrUserId().equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same test as isCc, applied to the receiver ids.
     */
    public static boolean isReceiver(Task task) {
        if (task != null) {
            String rec = task.gettRcps();
            if (StringUtil.isNotBlank(rec)) {
                for (String id : rec.split(";")) {
                    if (Parmater.getCurrUserId().equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isCreator(Task task) {
        // True only when the creator id equals the current user id; a null task gives false.
        return task != null && Parmater.getCurrUserId().equals(task.gettC());
    }

    @OnClick(R.id.receiver)
    protected void onClickReceiver(View view) {
        openReceivers();
    }

    @OnClick(R.id.cc)
    protected void onClickCc(View view) {
        openCcs();
    }

    @OnClick(R.id.status)
    protected void onClickStatus(View view) {
        // Only the creator gets the finish dialog; setStatus also disables this row for everyone
        // else.
        if (Parmater.getCurrUserId().equals(mTask.gettC())) {
            showChangeStatusAlert();
        }
    }

    @OnClick(R.id.meeting_value_tv)
    protected void onClickMeeting(View view) {
        getMeetingDetail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // Injection must run before initViewValues, which reads the injected views.
        ViewUtils.inject(this);

        mTask = (Task) getIntent().getSerializableExtra("ext.task.detial");
        // With no task there is nothing to draw, so the screen closes at once.
        if (mTask == null) {
            finish();
        } else {
            initViewValues();
        }
    }


    /**
     * Only detail updates are acted on; list refreshes are ignored.
     */
    private TaskNotifyManager.OnTaskUpdateListener onTaskUpdateListener
            = new TaskNotifyManager.OnTaskUpdateListener() {
        @Override
        public void onRefreshList() {
        }

        @Override
        public void onRefreshDetail(String taskId) {
            // Called on the push thread; the refresh shows a progress dialog, so it runs on the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getDetail();
                }
            });
        }
    };

    private void setListener() {
        TaskNotifyManager.addListener(onTaskUpdateListener);
    }

    private void removeListener() {
        TaskNotifyManager.removeListener(onTaskUpdateListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered on each onStart and removed on each onPause.
        setListener();
    }

    @Override
    public void onPause() {
        removeListener();
        super.onPause();
    }

    /**
     * Sets every field from mTask and is called again after each change to it; the subclass calls
     * super first and then adds its own views.
     */
    protected void initViewValues() {
        nameTv.setText(mTask.gettN());
        contentTv.setText(mTask.gettCt());
        creatorTv.setText(ContactsCache.getInstance().getNameById(mTask.gettC()));
        showReceivers();
        showCCs();
        startTimeTv.setText(TimeUtil.getDateWeekTime(mTask.gettSt()));
        endTimeTv.setText(TimeUtil.getDateWeekTime(mTask.gettEt()));

        setMeeting();
        setStatus();
    }

    private void setMeeting() {
        // A blank meeting name shows the "no" string and disables the row. Otherwise the row shows
        // an arrow, and clicking it loads the meeting.
        String meetingName = mTask.getMeetingname();
        if (StringUtil.isBlank(meetingName)) {
            meetingTv.setText(R.string.no);
            meetingTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            meetingTv.setEnabled(false);
        } else {
            meetingTv.setText(meetingName);
            meetingTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ico_next), null);
            meetingTv.setEnabled(true);
        }
    }

    private void setStatus() {
        String statusStr;
        // A delayed task adds its overdue day count and a day suffix to the status label.
        if (mTask.getTstate() == TaskStatus.DELAY.getNum()) {
            statusStr = TaskStatus.getDisplayStr(mTask.getTstate())
                    + getDelayDays(mTask)
                    + getString(R.string.day2);
        } else {
            statusStr = TaskStatus.getDisplayStr(mTask.getTstate());
        }
        statusTv.setText(statusStr);
        // The status row is clickable only for the creator, and only while the status does not
        // count as finished.
        if (!TaskStatus.getByNumber(mTask.getTstate()).isFinish() && Parmater.getCurrUserId().equals(mTask.gettC())) {
            statusTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ico_next), null);
            statusTv.setEnabled(true);
        } else {
            statusTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            statusTv.setEnabled(false);
        }
    }

    /**
     * Rounds the time past the end time up to whole days. 86,400,000 ms gives 86,399,999 /
     * 86,400,000 + 1 = 1, and 86,400,001 ms gives 1 + 1 = 2. Integer division truncates toward
     * zero, so a gap of 0 ms also gives 1.
     */
    private int getDelayDays(Task task) {
        long taskDelay = System.currentTimeMillis() - task.gettEt();
        long days = 1000 * 60 * 60 * 24;
        return (int) ((taskDelay - 1) / days + 1); // 超时几天 向上取整
    }

    private void showReceivers() {
        String receivers;
        if (StringUtil.isNotBlank(mTask.gettRcps())) {
            // Ids may be separated by ';' or ','; the cache merges the matching names into one
            // string.
            String[] ids = mTask.gettRcps().split("[;,]");
            receivers = ContactDataUpdate.ContactsListCache.mergeNameById(ids);
            receiverTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ico_next), null);
            receiverTv.setEnabled(true);
        } else {
            receivers = getString(R.string.no);
            receiverTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            receiverTv.setEnabled(false);
        }
        receiverTv.setText(receivers);
    }

    private void showCCs() {
        String ccs;
        if (StringUtil.isNotBlank(mTask.gettCcs())) {
            // Same splitting and drawing as showReceivers, applied to the copy ids.
            String[] ids = mTask.gettCcs().split("[;,]");
            ccs = ContactDataUpdate.ContactsListCache.mergeNameById(ids);
            ccTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ico_next), null);
            ccTv.setEnabled(true);
        } else {
            ccs = getString(R.string.no);
            ccTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ccTv.setEnabled(false);
        }
        ccTv.setText(ccs);
    }

    /**
     * Reloads the task by id while a progress dialog is shown. On success mTask is replaced and
     * every field is redrawn, including the subclass's fields. A reply without a task object
     * closes the screen, and so does any failure, after a toast.
     */
    protected void getDetail() {
        SendGetTaskDetail sendGetTaskDetail = new SendGetTaskDetail();
        sendGetTaskDetail.settId(mTask.gettId());
        showProgress();
        new TaskHelper().getTaskDetail(sendGetTaskDetail, new GotResultCallback<TaskDetailResultWithAuth>() {
            @Override
            public void onSuccess(TaskDetailResultWithAuth result) {
                if (result.getData() != null && result.getData().getResObj() != null) {
                    mTask = result.getData().getResObj();
                    initViewValues();
                } else {
                    TaskDetailActivity.this.finish();
                }

                hideProgress();
            }

            @Override
            public void onFailed(Exception exception, String msg) {
                Util.sendToast(msg);
                hideProgress();
                finish();
            }
        });
    }

    private void openReceivers() {
        // Opens the member screen only when at least one receiver is found in the contacts cache.
        List<MyContacts> contactses = ContactDataUpdate.ContactsListCache.findContactsListByIds(mTask.gettRcps());
        if (contactses != null && contactses.size() != 0) {
            TaskMembersActivity.start(this, getString(R.string.task_receiver), contactses);
        }
    }

    private void openCcs() {
        List<MyContacts> contactses = ContactDataUpdate.ContactsListCache.findContactsListByIds(mTask.gettCcs());
        if (contactses != null && contactses.size() != 0) {
            TaskMembersActivity.start(this, getString(R.string.task_cc), contactses);
        }
    }

    private void showChangeStatusAlert() {
        // A one-item dialog: tapping the item finishes the task, and the cancel button's handler
        // does nothing itself.
        new BlueButtonDialog.Builder(this)
                .setSubTitle(getString(R.string.change_task_status_finish_title))
                .setItems(new String[]{getString(R.string.change_task_status_finish_btn)},
                        null,
                        new BlueButtonDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setTaskToFinish();
                            }
                        })
                .setExternalButton(getString(R.string.btn_cancel), new BlueButtonDialog.OnExternalClickListener() {
                    @Override
                    public void onClickExternalBt() {

                    }
                })
                .show();
    }

    private void setTaskToFinish() {
        // The status is set on mTask before sending because the whole task is sent as the update.
        // The former value is kept so that a failure can restore it.
        final int formerStatus = mTask.getTstate();
        mTask.settStat(TaskStatus.FINISH.getNum());
        showProgress();
        new TaskHelper().updateTaskStatus(mTask, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth result) {
                hideProgress();
                // Redraws with the finished status, which also disables the status row, and sets
                // RESULT_OK for the caller.
                initViewValues();
                TaskDetailActivity.this.setResult(RESULT_OK);
            }

            @Override
            public void onFailed(Exception exception, String msg) {
                hideProgress();
                Util.sendToast(msg);
                // Only the field is restored; the view was never redrawn with the new status
                // before the request.
                mTask.settStat(formerStatus);
            }
        });
    }

    private void getMeetingDetail() {
        // Looks up the linked meeting's record using the task's meeting id as the session. The
        // meeting detail opens only when a record comes back.
        GetCaasHistoryInfo getCaasHistoryInfo = new GetCaasHistoryInfo();
        getCaasHistoryInfo.setSession(mTask.getMeetingId());
        showProgress();
        new CaasHelper().getHistoryInfo(getCaasHistoryInfo, new GotResultCallback<CaasRecordStatusResult>() {
            @Override
            public void onSuccess(CaasRecordStatusResult result) {
                hideProgress();
                if (result.getData() != null && result.getData().getResObj() != null) {
                    MeetingDetailActivity.start(TaskDetailActivity.this, result.getData().getResObj());
                }
            }

            @Override
            public void onFailed(Exception exception, String msg) {
                hideProgress();
                Util.sendToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: request 7002 carries a new progress entry, and 7001
        // marks a finished edit.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7002:
                    if (data != null) {
                        TaskProgressInfo taskProgressInfo = (TaskProgressInfo) data.getSerializableExtra("ext.task.progress.info");
                        List<TaskProgressInfo> list = mTask.getSchedulInfos();
                        // A task without a progress list gets a new one.
                        if (list == null) {
                            list = new ArrayList<>();
                            mTask.setSchedulInfos(list);
                        }
                        // Inserted at index 0 so that the newest entry comes first.
                        list.add(0, taskProgressInfo);
                        initViewValues();
                    }
                    break;
                case 7001:
                    // The edited task is reloaded from the server, and RESULT_OK is passed on so
                    // the screen that opened this one also sees the change.
                    getDetail();
                    setResult(RESULT_OK);
                    break;
            }
        }
    }
}
