/*
 * Reuses the create-task form to change an existing task. The task passed in the intent replaces
 * the default one before the form is filled, so all of the parent's validation and field copying
 * still apply. Saving sends an update request instead of a create, the reply switch is locked, and
 * an extra cancel button asks for confirmation before cancelling the task on the server. Both
 * paths return RESULT_OK and close the screen on success.
 */
package com.zallevan.vcall.modules.task.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.task.TaskHelper;
import com.zallevan.vcall.modules.task.dto.Task;
import com.zallevan.vcall.modules.task.dto.send.SendCancelTask;
import com.zallevan.vcall.modules.task.dto.send.SendTask;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.VAlertDialog;

public class EditTaskActivity extends CreateTaskActivity {

    /**
     * The task travels under the key that initDefaultTask reads back.
     */
    public static void start(Activity activity, Task task, int requestCode) {
        Intent intent = new Intent(activity,
               EditTaskActivity.class);
        intent.putExtra("ext.task.detial", task);
        activity.startActivityForResult(intent, requestCode);
    }
    @OnClick(R.id.task_cancel_button) private void clickCancelBt(View v){
        alertCancelDialog();
    }

    @ViewInject(R.id.task_cancel_button)
    private Button cancelBtn;

    @ViewInject(R.id.meeting_iv)
    private ImageView modifyMeetingIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViews() {
        // The parent fills the form first; the changes here only relabel, lock and reveal
        // controls.
        super.initViews();
        toolbar.rightBt.setText(R.string.btn_save);
        respSwitch.setEnabled(false);

        cancelBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initDefaultTask() {
        // Runs from the parent's onCreate before initViews. Without a task extra the screen falls
        // back to a fresh default task and behaves like creation.
        mTask = (Task) getIntent().getSerializableExtra("ext.task.detial");
        if (null == mTask) {
            super.initDefaultTask();
        }
    }

    @Override
    protected void saveTask(Task addTask) {

        SendTask sTask = SendTask.createFromTask(addTask);
        showProgress();
        TaskHelper th = new TaskHelper();

        // Unlike creation, success here shows no toast before closing.
        th.updateTask(sTask, new GotResultCallback<BaseResultWithAuth>() {

            @Override
            public void onSuccess(BaseResultWithAuth result) {

                hideProgress();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(Exception e, String msg) {

                hideProgress();
                Util.sendFailedVToast(msg);
            }

        });
    }

    protected void alertCancelDialog() {

        VAlertDialog.Builder builder = new VAlertDialog.Builder(EditTaskActivity.this);
        builder.setTitle(getString(R.string.cancel_task_alert_title));
        // Only the positive button sends the cancel request.
        builder.setPositiveButton(getString(R.string.btn_ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                removeTask();

            }
        });
        builder.show();
    }

    private void removeTask() {

        showProgress();
        TaskHelper th = new TaskHelper();
        // Cancels by task id alone. On failure the screen stays open and shows the server's
        // message.
        th.cancelTask(new SendCancelTask(mTask.gettId()), new GotResultCallback<BaseResultWithAuth>() {

            @Override
            public void onSuccess(BaseResultWithAuth result) {

                hideProgress();
                setResult(RESULT_OK);
                Util.sendToast(R.string.cancel_task_success);
                finish();

            }

            @Override
            public void onFailed(Exception e, String msg) {

                hideProgress();

                Util.sendToast(msg);
            }
        });

    }

}
