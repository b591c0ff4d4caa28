/*
 * Reuses the inherited new-meeting form to edit an existing meeting. start passes the history
 * record as an extra, onCreate reads it back and fills the form, and attemptSendMeeting sends the
 * edited data through CaasHelper.modifyMeeting under the record's session id. On success the
 * screen returns RESULT_OK to the caller that started it for a result.
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.StartMultiCall;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.AttendGridView;
import com.zallevan.vcall.view.VSwitch;

import java.util.Calendar;
import java.util.List;

/**
 * 编辑会议
 */
public class EditMeetingActivity extends NewMeetingActivity {
    /**
     * Record being edited; it stays null if the extra is absent, which leaves the form unfilled.
     */
    private CaasHistoryRecord mRecord = null;

    public static void start(Activity activity, CaasHistoryRecord record, int requestCode) {
        Intent intent = new Intent(activity, EditMeetingActivity.class);
        intent.putExtra("ext.meeting.info", record);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view lookups below rely on the layout being in place once super.onCreate returns, so
        // that call runs first.
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        mRecord = (CaasHistoryRecord) getIntent().getSerializableExtra("ext.meeting.info");

        initToolbar();
        initMeetingInfo();
    }

    private void initToolbar() {
        // Only the title and the right button text change; the rest of the toolbar comes from the
        // parent screen.
        toolbar.setTitle(R.string.meeting_edit_activity_title);

        toolbar.rightBt.setText(R.string.btn_save);
    }

    private void initMeetingInfo() {
        // Without a record, the inherited form keeps its own defaults.
        if (mRecord != null) {
            meetingType = mRecord.getCallType();

            findViewById(R.id.meeting_type_ly).setVisibility(View.VISIBLE);

            VSwitch vs = (VSwitch) findViewById(R.id.schedule_sw);
            // The schedule switch is disabled here and forced on at the end, so an edited meeting
            // cannot be switched out of scheduled mode.
            vs.setEnabled(false);

            ((EditText) findViewById(R.id.name_value_et)).setText(mRecord.getCallName());
            showHoster(ContactsCache.getInstance().getContactsByUserId(mRecord.getCaller()));
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(mRecord.getTime());
            TextView startValuesTv = ((TextView) findViewById(R.id.start_value_tv));
            showTime(startValuesTv, start);

            Calendar end = Calendar.getInstance();
            // The end time is the start plus the conference duration in milliseconds; for example,
            // a 10:00 start with 3,600,000 gives 11:00.
            end.setTimeInMillis(mRecord.getTime() + mRecord.getConferenceTime());
            TextView endValuesTv = ((TextView) findViewById(R.id.end_value_tv));
            showTime(endValuesTv, end);

            // The attendee grid gets the contacts without the host, who is shown separately
            // through showHoster.
            List<MyContacts> calledContacts = CaasHelper.getContactsListByHistoryRecordWithoutHost(
                    mRecord);
            AttendGridView attendGridView = (AttendGridView) findViewById(R.id.attend_gv);

            attendGridView.setAttends(calledContacts);

            // The reminder is on only when the record's flag is exactly 1.
            remindSw.setChecked(mRecord.getAlertBeforeStart() == 1);

            meetingNotifyType = mRecord.getRemindFlag();

            showMeetingNotifyType();
            showMeetingType();

            vs.setChecked(true);
        }
    }

    @Override
    protected void attemptSendMeeting(final View v) {
        StartMultiCall startMultiCall = createStartMeetingData();
        // A null result from createStartMeetingData means nothing is sent.
        if (startMultiCall != null) {
            // Carries the record's session id so the modify request refers to this existing
            // meeting.
            startMultiCall.setSession(mRecord.getSessionId());
            showProgress();
            // Disabling the button blocks repeat taps while the request runs. It is re-enabled
            // only on failure, because success finishes the screen.
            v.setEnabled(false);
            new CaasHelper().modifyMeeting(startMultiCall,
                    new GotResultCallback<CaasRecordStatusResult>() {

                        @Override
                        public void onSuccess(CaasRecordStatusResult result) {
                            setResult(Activity.RESULT_OK);
                            finish();
                            hideProgress();
                        }

                        @Override
                        public void onFailed(Exception e, String msg) {
                            hideProgress();
                            Util.sendToast(msg);
                            v.setEnabled(true);
                        }
                    });
        }
    }
}
