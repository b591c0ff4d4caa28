/*
 * Lets the current user report progress on a task and see their own earlier reports. onCreate
 * takes the task from the intent, and filterMyProgress trims its schedule list to the current
 * user's records while finding their latest percent. initViews seeds the seek bar with that
 * percent and binds the trimmed list to the shared TaskProgressAdapter. The toolbar's right button
 * submits the seek bar value and remark through TaskHelper. On success, a matching
 * TaskProgressInfo is built locally and returned to the caller as the result before the activity
 * finishes.
 */
package com.zallevan.vcall.modules.task.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.task.TaskHelper;
import com.zallevan.vcall.modules.task.dto.Task;
import com.zallevan.vcall.modules.task.dto.TaskProgressInfo;
import com.zallevan.vcall.modules.task.dto.send.SetTaskProgress;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.NoScrollListView;
import com.zallevan.vcall.view.Toolbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskUpdateProgressActivity extends BaseSessionActivity{
    /**
     * Replaced in onCreate by the task's own schedule list, which filterMyProgress then trims in
     * place.
     */
    private List<TaskProgressInfo> mProgressInfos = new ArrayList<TaskProgressInfo>();
    private TaskProgressActivity.TaskProgressAdapter mAdapter;
    private Task mTask = null;
    /**
     * The percent of the current user's most recent record, or 0 when they have none.
     * filterMyProgress sets it before initProgress reads it.
     */
    private int lastProgress = 0;

    @ViewInject(R.id.task_update_progress_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.porgress_sb)
    private SeekBar progressSeekBar;
    @ViewInject(R.id.value_tv)
    private TextView progressValueTv;
    @ViewInject(R.id.progress_des_et)
    private EditText desEt;
    @ViewInject(R.id.task_progress_history_lv)
    private NoScrollListView listView;

    /**
     * Started for a result, so the caller receives the new record under "ext.task.progress.info"
     * once the update succeeds.
     */
    public static void start(Activity context, Task task, int requestCode) {
        context.startActivityForResult(new Intent(context, TaskUpdateProgressActivity.class).putExtra("ext.task.detial", task), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_update_progress);
        ViewUtils.inject(this);
        mTask = (Task) getIntent().getSerializableExtra("ext.task.detial");
        if (mTask != null) {
            mProgressInfos = mTask.getSchedulInfos();
            // Filtering must come before initViews: it sets lastProgress for the seek bar and
            // leaves only the user's own records for the adapter.
            filterMyProgress();
            initViews();
        }
    }

    private void initViews() {
        initProgress();

        toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProgress();
            }
        });

        mAdapter = new TaskProgressActivity.TaskProgressAdapter(this, mProgressInfos);
        listView.setAdapter(mAdapter);
    }

    private void initProgress() {
        // A range of 0 to 100 makes one step equal one percent. submitProgress divides by 100 to
        // get the fraction stored as the schedule.
        progressSeekBar.setMax(100);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onProgressSet(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Called after the listener is registered, so a non-zero starting value runs onProgressSet
        // and fills the label and tag. For example, a lastProgress of 40 shows "40%" and tags 40.
        progressSeekBar.setProgress(lastProgress);
    }

    private void onProgressSet(int progress) {
        progressValueTv.setText(progress + "%");
        // The tag is the value submitProgress reads, which keeps the shown label and the submitted
        // percent in step.
        progressValueTv.setTag(progress);
    }

    private void submitProgress() {
        // The tag stays unset while the seek bar has never changed from 0
        Object progressTag = progressValueTv.getTag();
        int progress = progressTag == null ? 0 : (Integer) progressTag;
        // The percent becomes a fraction, so 40 is sent as 0.4. The remark is taken as typed and
        // may be empty.
        final SetTaskProgress setTaskProgress = new SetTaskProgress(mTask.gettId(), desEt.getText().toString(), progress / 100f);
        // The loading indicator stays up for the request, and both callbacks hide it.
        showProgress();
        new TaskHelper().setTaskProgress(setTaskProgress, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth result) {
                hideProgress();
                Util.sendToast(R.string.task_update_progress_success);
                returnProgressInfoAndFinish(setTaskProgress);
            }

            @Override
            public void onFailed(Exception e, String msg) {
                // On failure the message is shown and the screen stays open with the entered
                // values, so the user can submit again.
                Util.sendToast(msg);
                hideProgress();
            }
        });
    }

    /**
     * Builds the record from what was sent rather than from the reply, stamped with the device's
     * current time and the current user's id and cached name. This lets the caller add the record
     * to its own list without reloading the task.
     */
    private void returnProgressInfoAndFinish(SetTaskProgress setTaskProgress) {
        TaskProgressInfo progressInfo = new TaskProgressInfo();
        progressInfo.setUpdatetime(System.currentTimeMillis());
        progressInfo.setRemark(setTaskProgress.getRemark());
        progressInfo.setSchedule(setTaskProgress.getSchedule());
        progressInfo.setUpdateuser(Parmater.getCurrUserId());
        progressInfo.setUpdateusername(ContactDataUpdate.ContactsListCache.getNameById(Parmater.getCurrUserId()));
        Intent data = new Intent();
        data.putExtra("ext.task.progress.info", progressInfo);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 过滤所有用户任务进展，只保留自己一个人的进展
     */
    private void filterMyProgress() {
        // mProgressInfos is the task's own list, so the removals below also change mTask's
        // schedule list.
        if (mProgressInfos != null) {
            long progressTime = 0;
            for (Iterator<TaskProgressInfo> it = mProgressInfos.iterator(); it.hasNext(); ) {
                TaskProgressInfo info = it.next();
                if (info != null && Parmater.getCurrUserId().equals(info.getUpdateuser())) {
                    // Keeps the schedule of the newest record by update time. For example, records
                    // at time 100 with 0.3 and time 200 with 0.5 leave lastProgress at 50. Because
                    // progressTime starts at 0, a record with a time of 0 or less never wins.
                    if (progressTime < info.getUpdatetime()) {
                        lastProgress = (int) (info.getSchedule() * 100);
                        progressTime = info.getUpdatetime();
                    }
                } else {
                    // Records from other users and null records are removed through the iterator,
                    // which avoids a ConcurrentModificationException while the loop is running.
                    it.remove();
                }
            }
        }
    }
}
