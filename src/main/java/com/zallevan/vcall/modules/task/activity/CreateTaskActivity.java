/*
 * Screen for composing a new task. It seeds a Task with a one-hour window starting now, prefills
 * name, people and meeting from a passed meeting record if one is given, then renders that Task
 * into the form. Contact and meeting pickers are started for a result, and their answers arrive in
 * onActivityResult, which refreshes the receiver, cc or meeting row. The toolbar's right button
 * validates the form, copies it back into the shared mTask and hands it to saveTask, which the
 * edit subclass overrides to update instead of create.
 */
package com.zallevan.vcall.modules.task.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.SelectContactsActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.task.TaskHelper;
import com.zallevan.vcall.modules.task.dto.Task;
import com.zallevan.vcall.modules.task.dto.send.SendTask;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.DateTimePickerDialog;
import com.zallevan.vcall.view.NameLayout;
import com.zallevan.vcall.view.Toolbar;
import com.zallevan.vcall.view.VSwitch;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class CreateTaskActivity extends BaseSessionActivity {

    /**
     * Opens this screen for a result. The meeting record travels under the same extra key that
     * onCreate reads, so the form opens prefilled from it.
     */
    public static void start(Activity activity, CaasHistoryRecord meeting, int requestCode) {
        Intent intent = new Intent(activity, CreateTaskActivity.class);
        intent.putExtra("ext.selelct.task.meeting", meeting);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Request codes that tell the three pickers apart in onActivityResult, so each must stay
     * distinct.
     */
    public static final int REQUEST_CODE_ADD_RECEVER = 10;
    public static final int REQUEST_CODE_ADD_CC = 20;
    public static final int REQUEST_CODE_SELECT_MEETING = 30;
    @ViewInject(R.id.new_task_toolbar)
    protected Toolbar toolbar;
    @ViewInject(R.id.content_et)
    protected EditText contentEditText;
    @ViewInject(R.id.start_value_tv)
    protected TextView startTimeView;
    @ViewInject(R.id.end_value_tv)
    protected TextView endTimeView;
    @ViewInject(R.id.name_et)
    protected EditText nameEditText;
    @ViewInject(R.id.resp_sw)
    protected VSwitch respSwitch;
    @ViewInject(R.id.receiver_ly)
    protected NameLayout receiveLy;
    @ViewInject(R.id.cc_ly)
    protected NameLayout ccLy;
    @ViewInject(R.id.meeting_value_tv)
    protected TextView meetingNameTv;
    @ViewInject(R.id.meeting_ly)
    protected RelativeLayout meetingLy;

    private ProgressDialog progress;
    private LayoutInflater mInflater;
    private String recIds;
    private String ccIds;
    /**
     * The task being built, shared by every init and save step. Subclasses replace it in
     * initDefaultTask before the views are filled.
     */
    protected Task mTask;

    // ---------------------- event-----------------------------//

    @OnClick(R.id.receiver_ly)
    protected void onAddRecClick(View v) {
        // Passes the receivers now shown to the picker. The chosen list comes back through
        // onActivityResult under REQUEST_CODE_ADD_RECEVER.
        SelectContactsActivity.start(CreateTaskActivity.this, receiveLy.getAllUsers(),
                REQUEST_CODE_ADD_RECEVER, "action_select_by_task");
    }

    @OnClick(R.id.cc_ly)
    protected void onAddCcClick(View v) {
        SelectContactsActivity.start(CreateTaskActivity.this, ccLy.getAllUsers(), REQUEST_CODE_ADD_CC,
                "action_select_by_task");
    }

    @OnClick(R.id.start_ly)
    protected void onStartClick(View v) {
        // Both time rows edit the value view whose Long tag holds the instant, and atempSaveTask
        // later reads those tags rather than the text.
        setTime(startTimeView);
    }

    @OnClick(R.id.end_ly)
    protected void onEndClick(View v) {
        setTime(endTimeView);
    }

    @OnClick(R.id.meeting_ly)
    protected void onMeetingClick(View v) {
        // The chosen meeting returns under REQUEST_CODE_SELECT_MEETING and replaces only the
        // meeting id and name, leaving people and times alone.
        Intent intent = new Intent(CreateTaskActivity.this,
                SelectTaskMeetingActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_MEETING);
    }

    // ---------------------- event-----------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task);
        // Injection must run right after setContentView and before anything touches the annotated
        // views.
        ViewUtils.inject(this);

        mInflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);

        // Order matters here. initDefaultTask must run before initByRelevantMeeting, which writes
        // into mTask, and initViews comes last so the form shows the combined result.
        initToolBar();
        initDefaultTask();

        CaasHistoryRecord meeting = (CaasHistoryRecord) getIntent().getSerializableExtra(
                "ext.selelct.task.meeting");
        if (null != meeting) {
            initByRelevantMeeting(meeting);
        }
        initViews();

    }

    protected void initToolBar() {
        toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atempSaveTask();
            }
        });
    }

    protected void initViews() {

        // Pushes mTask into the form. The start and end views also get the raw millisecond values
        // as tags, which setTime and atempSaveTask unbox, so a missing tag would throw on the Long
        // cast.
        if (null != mTask) {

            refreshMeetingRelevantInfo();

            contentEditText.setText(mTask.gettCt());
            String startStr = TimeUtil.getDateWeekTime(mTask.gettSt());
            String endStr = TimeUtil.getDateWeekTime(mTask.gettEt());
            startTimeView.setText(startStr);
            startTimeView.setTag(mTask.gettSt());

            endTimeView.setText(endStr);
            endTimeView.setTag(mTask.gettEt());
            // Only the value 1 turns the reply switch on; any other value leaves it off.
            respSwitch.setChecked(mTask.gettIsRcp() == 1);
            refreshMeetingName();
        }
    }

    private void refreshMeetingName() {
        meetingNameTv.setText(mTask.getMeetingname());
    }

    private void refreshMeetingRelevantInfo() {

        // Turns the stored id strings into contacts through the contact cache. A null result
        // simply skips the filtering below for that list.
        List<MyContacts> recT = ContactDataUpdate.ContactsListCache.findContactsListByIds(mTask.gettRcps());
        List<MyContacts> ccT = ContactDataUpdate.ContactsListCache.findContactsListByIds(mTask.gettCcs());
        // Anyone in both lists is kept only as cc, since removeAll compares with equals. The
        // current user is then dropped from each list, so the form does not show the creator as a
        // recipient.
        if (recT != null && ccT != null) {
            recT.removeAll(ccT);
        }
        if (recT != null) {
            this.removeYourSelf(recT);
        }

        if (ccT != null) {
            this.removeYourSelf(ccT);
        }
        receiveLy.setUsers(recT);
        ccLy.setUsers(ccT);

        nameEditText.setText(mTask.gettN());

    }


    /**
     * Checks run in order and stop at the first failure with a toast: name, content, at least one
     * receiver other than the current user, then end strictly after start. Cc may be empty.
     */
    private void atempSaveTask() {
        String name = nameEditText.getText().toString();
        if (StringUtil.isBlank(name)) {
            Util.sendToast(R.string.task_name_null_error);
            return;
        }
        String content = contentEditText.getText().toString();
        if (StringUtil.isBlank(content)) {
            Util.sendToast(R.string.task_content_null_error);
            return;
        }
        String receivers = this.getNames(receiveLy.getAllUsers());
        if (StringUtil.isBlank(receivers)) {
            Util.sendToast(R.string.task_receiver_null_error);
            return;
        }
        String cc = this.getNames(ccLy.getAllUsers());
        // Example: start 10:00 and end 10:00 gives endTime <= startTime and is rejected, while end
        // 10:01 passes.
        long startTime = (Long) startTimeView.getTag();
        long endTime = (Long) endTimeView.getTag();
        if (endTime <= startTime) {
            Util.sendToast(R.string.task_time_error);
            return;
        }
        int hasResp = respSwitch.isChecked() ? 1 : 0;

        // mTask is only changed after every check passes, so a rejected attempt leaves it
        // untouched.
        mTask.settN(name);
        mTask.settCt(content);
        mTask.settSd(startTime);
        mTask.settEd(endTime);
        // The tSd/tEd pair and the tSt/tEt pair both get the same chosen instants.
        mTask.settSt(startTime);
        mTask.settEt(endTime);
        mTask.settRcpt(0);
        mTask.settRcps(receivers);
        mTask.settCc(cc);
        mTask.settIsR(hasResp);

        saveTask(mTask);
    }

    /**
     * Converts the task into its request form and creates it on the server. On success the caller
     * gets RESULT_OK and the screen closes. On failure the progress is hidden and the form stays
     * open for another try.
     */
    protected void saveTask(Task addTask) {
        SendTask sTask = SendTask.createFromTask(addTask);
        showProgress();
        TaskHelper th = new TaskHelper();

        th.createTask(sTask, new GotResultCallback<BaseResultWithAuth>() {

            @Override
            public void onSuccess(BaseResultWithAuth result) {

                hideProgress();
                Util.sendSuccessVToast(R.string.create_task_successful);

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

    private String getMonthRepDay() {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((Long) startTimeView.getTag());
        return c.get(Calendar.DAY_OF_MONTH) + "";
    }

    /**
     * Joins ids with ';', skipping the current user, then drops the trailing separator. Example:
     * ids a, me, b give "a;b;" and then "a;b". A null list or one holding only the current user
     * gives "".
     */
    private String getNames(List<MyContacts> all) {
        if (null == all) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (MyContacts c : all) {

                if (!Parmater.getCurrUserId().equals(c.getId()))
                    sb.append(c.getId() + ";");
            }
            return sb.length() < 2 ? sb.toString() : sb.substring(0, sb.length() - 1);
        }
    }


    /**
     * Opens the picker at the instant stored in the view's tag, and writes both the shown text and
     * the tag back so the two stay in step. The click handlers pass the row's value view, which
     * carries the Long tag.
     */
    private void setTime(final TextView view) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((Long) view.getTag());
        new DateTimePickerDialog(CreateTaskActivity.this, calendar, new DateTimePickerDialog.ValueSetCallback() {

            @Override
            public void setValue(Calendar calendar) {
                view.setText(TimeUtil.getDateWeekTime(calendar.getTimeInMillis()));
                view.setTag(calendar.getTimeInMillis());

            }
        }).show();
    }

    protected void initDefaultTask() {
        mTask = new Task();
        mTask.settSt(getDefaultStartTime().getTimeInMillis());
        mTask.settEt(getDefaultEndTime().getTimeInMillis());
        mTask.settSd(getDefaultStartTime().getTimeInMillis());
        mTask.settEd(getDefaultEndTime().getTimeInMillis());
        mTask.settRpt(0);
    }

    /**
     * Links mTask to the meeting's session id and names it by the call name, or by the session id
     * itself when the call name is blank. A null meeting clears both to empty strings.
     */
    private void updateTaskFromMeeting(CaasHistoryRecord meeting) {
        if (null != meeting) {
            mTask.setMeetingid(meeting.getSessionId());
            if (StringUtil.isBlank(meeting.getCallName())) {
                mTask.setMeetingname(meeting.getSessionId());
            } else {
                mTask.setMeetingname(meeting.getCallName());
            }
        } else {
            mTask.setMeetingId("");
            mTask.setMeetingname("");
        }
    }

    /**
     * 关联会议初始化任务部分信息
     *
     * @param meeting
     */
    private void initByRelevantMeeting(CaasHistoryRecord meeting) {
        // The meeting's caller becomes the cc and its called party the receivers.
        // refreshMeetingRelevantInfo later dedupes these and drops the current user.
        if (null != meeting) {
            mTask.settN(meeting.getCallName());
            mTask.settCcs(meeting.getCaller());
            mTask.settRcps(meeting.getCalled());

        }
        updateTaskFromMeeting(meeting);
    }

    private Calendar getDefaultStartTime() {
        return Calendar.getInstance();
    }

    /**
     * Example: opened at 14:20, the default window is 14:20 to 15:20. add also rolls over into the
     * next day when needed.
     */
    private Calendar getDefaultEndTime() {
        Calendar endC = Calendar.getInstance();
        endC.add(Calendar.HOUR_OF_DAY, 1);
        return endC;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pickers that did not return RESULT_OK are ignored entirely, including the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_RECEVER:
                    String recSelectedContactsKey = data.getStringExtra(
                            "ext.meeting.select.contacts.key");
                    // The picker returns a key rather than the list itself. The list is loaded
                    // from BaseContactsActivity.Selected, and a toast tells the user when they
                    // picked themselves and were removed.
                    List<MyContacts> recl = BaseContactsActivity.Selected
                            .loadSelected(recSelectedContactsKey);
                    if (this.removeYourSelf(recl)) {
                        Util.sendToast(R.string.meeting_task_receiver_remove_self);
                    }
                    receiveLy.setUsers(recl);
                    break;
                case REQUEST_CODE_ADD_CC:
                    String ccSelectedContactsKey = data.getStringExtra(
                            "ext.meeting.select.contacts.key");
                    List<MyContacts> ccl = BaseContactsActivity.Selected
                            .loadSelected(ccSelectedContactsKey);
                    if (this.removeYourSelf(ccl)) {
                        Util.sendToast(R.string.meeting_task_cc_remove_self);
                    }
                    ccLy.setUsers(ccl);
                    break;
                case REQUEST_CODE_SELECT_MEETING:
                    // A result without a meeting clears the link through updateTaskFromMeeting's
                    // null branch.
                    CaasHistoryRecord meeting = (CaasHistoryRecord) data.getSerializableExtra("ext.selelct.task.meeting");
                    updateTaskFromMeeting(meeting);
                    refreshMeetingName();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Removes only the first entry whose id equals the current user's and reports whether one was
     * found. A null list returns false.
     */
    private boolean removeYourSelf(List<MyContacts> l) {
        boolean hasSelf = false;
        if (null != l) {
            for (Iterator<MyContacts> it = l.iterator(); it.hasNext(); ) {
                MyContacts item = it.next();
                if (Parmater.getCurrUserId().equals(item.getId())) {
                    it.remove();
                    hasSelf = true;
                    break;
                }
            }
        }

        return hasSelf;
    }

}
