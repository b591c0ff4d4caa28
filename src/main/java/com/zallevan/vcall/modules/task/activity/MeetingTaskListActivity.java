/*
 * Lists the tasks linked to one meeting session. The session id from the intent drives a list
 * request, and the results fill a ListView through the adapter from TaskFragment. Tapping a row
 * fetches that task's full detail before opening the detail screen for a result. When the detail
 * screen returns RESULT_OK, the list is requested again so changes show up. A blank session, a
 * failed request or a response without data closes the screen.
 */
package com.zallevan.vcall.modules.task.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.task.TaskHelper;
import com.zallevan.vcall.modules.task.dto.Task;
import com.zallevan.vcall.modules.task.dto.result.TaskDetailResultWithAuth;
import com.zallevan.vcall.modules.task.dto.result.TaskListResultWithAuth;
import com.zallevan.vcall.modules.task.dto.send.SendGetMeetingTaskCount;
import com.zallevan.vcall.modules.task.dto.send.SendGetTaskDetail;
import com.zallevan.vcall.modules.task.fragment.TaskFragment;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;

import java.util.List;

public class MeetingTaskListActivity extends BaseSessionActivity {

    /**
     * The session string is the only input; onCreate closes the screen when it is blank.
     */
    public static void start(Activity activity, String session) {
        activity.startActivity(new Intent(activity, MeetingTaskListActivity.class)
                .putExtra("session", session));
    }

    private String session;
    @ViewInject(R.id.meeting_task_lv)
    private ListView taskLv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_meeting_task);
        ViewUtils.inject(this);

        session = getIntent().getStringExtra("session");
        if (StringUtil.isBlank(session)) {
            finish();
        } else {
            getDatas();
        }

    }

    private void getDatas() {
        showProgress();
        // Called on open and after each successful return from the detail screen, and each call
        // builds a new adapter from the response.
        final TaskHelper th = new TaskHelper();
        th.getMeetingTaskList(new SendGetMeetingTaskCount(session),
                new GotResultCallback<TaskListResultWithAuth>() {

                    @Override
                    public void onSuccess(TaskListResultWithAuth result) {
                        hideProgress();

                        // A response without data is treated as nothing to show and closes the
                        // screen, the same as a failure.
                        if (result.getData() != null) {
                            initList(result.getData().getResObjs());
                        } else {
                            finish();
                        }

                    }

                    @Override
                    public void onFailed(Exception e, String msg) {

                        Util.sendToast(msg);
                        hideProgress();
                        finish();
                    }
                });

    }

    private void initList(final List<Task> tasks) {
        // The click handler indexes the same list the adapter shows, so a row's position maps
        // straight to its task.
        TaskFragment.TaskListAdapter adapter = new TaskFragment.TaskListAdapter(this, tasks);
        taskLv.setAdapter(adapter);
        taskLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openTaskDetail(tasks.get(position));
            }
        });
    }

    /**
     * The row's task only supplies its id, and the screen opened gets the freshly fetched task
     * instead. If the response carries no task, nothing opens and only the progress is hidden.
     */
    private void openTaskDetail(Task task) {

        SendGetTaskDetail taskDetail = new SendGetTaskDetail();
        taskDetail.settId(task.gettId());
        showProgress();
        TaskHelper th = new TaskHelper();
        th.getTaskDetail(taskDetail, new GotResultCallback<TaskDetailResultWithAuth>() {

            @Override
            public void onSuccess(TaskDetailResultWithAuth result) {

                if (result.getData() != null && result.getData().getResObj() != null) {
                    Task task = result.getData().getResObj();
                    // 7004 is the code onActivityResult checks before reloading the list.
                    TaskDetailActivity.start(MeetingTaskListActivity.this, task,
                            7004);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen triggers a reload; other results leave
        // the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7004:
                    this.getDatas();
                    break;
            }
        }

    }
}
