/*
 * A meeting panel that controls an ongoing meeting rather than showing its own call view, opened
 * through start() with the call record in the "callInfo" extra. After the parent's setup, onCreate
 * binds views and handlers with xUtils and shows the video-control entry only for call type 3.
 * Control statuses pushed to the parent are mirrored onto the mute-all and record checkboxes. The
 * stop button lets a user with control permission choose between leaving alone and stopping the
 * whole meeting; other users simply leave.
 */
package com.zallevan.vcall.modules.sip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.fragment.CallControlStatus;
import com.zallevan.vcall.modules.meeting.activity.MeetingPanelActivity;
import com.zallevan.vcall.modules.meeting.activity.VideoControlActivity;
import com.zallevan.vcall.view.VAlertDialog;

public class MeetingContralPanelActivity extends MeetingPanelActivity {

    /**
     * Entry to VideoControlActivity, made visible only in onCreate for records whose call type is
     * 3.
     */
    @ViewInject(R.id.to_control_cb)
    private TextView videoControlTv;

    /**
     * The record travels as a Serializable or Parcelable extra under "callInfo", and the caller's
     * activity is used as the launch context.
     */
    public static void start(Activity activity, CaasHistoryRecord data) {
        Intent it = new Intent(activity, MeetingContralPanelActivity.class);
        it.putExtra("callInfo", data);
        activity.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject field and the @OnClick handlers in this class, so videoControlTv
        // is null until this runs and the visibility check must come after it.
        ViewUtils.inject(this);
        // historyRecord is read only after super.onCreate, and a null record leaves the entry in
        // its layout state.
        if (historyRecord != null && historyRecord.getCallType() == 3) {
            videoControlTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateActionButtons() {
        super.updateActionButtons();
        // Runs after the parent's update, so the record checkbox stays hidden however the parent
        // set it.
        recordCb.setVisibility(View.GONE);
    }

    @Override
    protected boolean needInitCallView() {
        return false;
    }

    @Override
    @OnClick(R.id.actionbar_return_tv)
    public void onReturnClick(View v) {
        checkAndAlertExit();
    }

    @Override
    @OnClick(R.id.mute_all_cb)
    public void onMuteAllClick(CheckBox cb) {
        setMuteAllStatus(cb);
    }

    @Override
    @OnClick(R.id.record_cb)
    public void onRecordClick(CheckBox cb) {
        setRecordStatus(cb);
    }

    @OnClick(R.id.to_control_cb)
    public void onVideoControlClick(TextView view) {
        // Hands over both the call record and the parent's mSipCallInfo to the video control
        // screen.
        VideoControlActivity.start(this, historyRecord, mSipCallInfo);
    }

    @Override
    protected void onPushedControlStatus(CallControlStatus status) {
        // setChecked only changes the box state and fires no click listener, so mirroring a pushed
        // status does not send a new mute or record command back; unlisted statuses are ignored.
        switch (status) {
        case ALLSILENCE:
            muteAllCb.setChecked(true);
            break;
        case ENDALLSILENCE:
            muteAllCb.setChecked(false);
            break;
        case RECORDING:
            recordCb.setChecked(true);
            break;
        case ENDRECORDING:
            recordCb.setChecked(false);
            break;
        default:
            break;
        }
    }

    @Override
    protected boolean needShowWaitingDialog() {
        return false;
    }

    @Override
    protected void clickStopButton() {
        // Users without control permission skip the dialog and just close this panel.
        if (hasControlPermission()) {
            VAlertDialog.Builder builder = new VAlertDialog.Builder(this);
            builder.setTitle(getString(R.string.meeting_control_stop_alert_message));
            builder.setPositiveButton(getString(R.string.meeting_control_stop_alert_only_self),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Positive choice closes only this panel and leaves the meeting
                            // running.
                            finish();
                        }
                    });
            builder.setNegativeButton(getString(R.string.meeting_control_stop_alert_stop_meeting),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Negative choice stops the call for the whole meeting through the
                            // parent's stopCall.
                            stopCall();
                        }
                    });
            builder.show();
        } else {
            finish();
        }
    }
}
