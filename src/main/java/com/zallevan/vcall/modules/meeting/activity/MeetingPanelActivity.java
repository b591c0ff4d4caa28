/*
 * Shows the panel for a phone meeting: a grid of participants, the elapsed time, and host controls
 * for mute-all, recording and locking. onCreate finds the views, wires the listeners and builds
 * the grid adapter over historyRecord, which comes from the base class. It then syncs the member
 * list and checkbox states from the record. The checkboxes are updated in two ways:
 * updateViewStatus reads them from the record, and onPushedControlStatus applies pushed changes.
 * Without hasControlPermission, the control checkboxes are hidden and grid taps do nothing.
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.CallStatusUpdater;
import com.zallevan.vcall.modules.caas.activity.BaseCallPanelActivity;
import com.zallevan.vcall.modules.caas.activity.MeetingPanelGridAdapter;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.fragment.CallControlStatus;
import com.zallevan.vcall.view.NoConnectView;

/**
 * 语音会议面板（通过电话入会的会议），主持人可邀请、静音、录音、锁定及结束会议。
 * Views are found by id and their listeners set here rather than injected, so a subclass that
 * injects its own annotated members still gets these.
 */
public class MeetingPanelActivity extends BaseCallPanelActivity {
    protected CheckBox muteAllCb;
    protected CheckBox recordCb;
    protected CheckBox lockCb;
    private TextView duringTimeView;
    private NoConnectView noConnectView;
    private MeetingPanelGridAdapter mAdapter;

    /**
     * Passes the record under the extra "callInfo", a different key from the one
     * MeetingCallRecordActivity uses.
     */
    public static void start(Activity activity, CaasHistoryRecord record) {
        Intent it = new Intent(activity, MeetingPanelActivity.class);
        it.putExtra("callInfo", record);
        activity.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: initViews reads historyRecord, which this class never assigns itself.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_activity_panel);
        // Must come before initViews and the update calls, all of which use the checkboxes or
        // noConnectView.
        findViews();
        noConnectView.hideAction();
        initViews();
        // Runs after initViews because the override calls mAdapter.notifyDataSetChanged, and
        // mAdapter is null until initViews creates it.
        updateMemberListView();
        updateViewStatus();
        if (needInitCallView()) {
            initMeetingView(historyRecord);
        }
    }

    private void findViews() {
        muteAllCb = (CheckBox) findViewById(R.id.mute_all_cb);
        recordCb = (CheckBox) findViewById(R.id.record_cb);
        lockCb = (CheckBox) findViewById(R.id.lock_cb);
        duringTimeView = (TextView) findViewById(R.id.time_tv);
        noConnectView = (NoConnectView) findViewById(R.id.no_connect_view);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.meeting_panel_title_tv)).setText(historyRecord.getCallName());
        findViewById(R.id.actionbar_return_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReturnClick(v);
            }
        });
        findViewById(R.id.stop_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStopButton();
            }
        });
        muteAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMuteAllClick((CheckBox) v);
            }
        });
        recordCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordClick((CheckBox) v);
            }
        });
        lockCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLockStatus((CheckBox) v);
            }
        });

        // 主持人放在最前面
        CallStatusUpdater.moveHostToFirst(historyRecord);
        // The host is moved to the front before the adapter is built, so the grid shows the
        // reordered list. onCallerRemove and onReCall come from the base class.
        mAdapter = new MeetingPanelGridAdapter(this, historyRecord, onCallerRemove, onReCall);
        GridView gridView = (GridView) findViewById(R.id.meeting_panel_gv);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Users without control permission can see the grid but cannot act on any cell.
                if (!hasControlPermission()) {
                    return;
                }
                // The cell past the members is the "add member" cell.
                if (position >= historyRecord.getCallerStatus().size()) {
                    // With 3 members, position 3 opens the contacts screen, and positions 0 to 2
                    // open the action window for that member.
                    openContacts();
                } else {
                    popupMeetingActionWindow(position);
                }
            }
        });
        // The long-click handler comes from the base class.
        gridView.setOnItemLongClickListener(onItemLongClickListener);
    }

    /**
     * 是否需要显示悬浮的会议窗口
     */
    protected boolean needInitCallView() {
        // Defaults to true; a subclass that returns false makes onCreate skip initMeetingView.
        return true;
    }

    @Override
    protected boolean isMeetingPanel() {
        return true;
    }

    @Override
    protected void updateMemberListView() {
        // Refreshes this grid before the base class runs its own member update.
        mAdapter.notifyDataSetChanged();
        super.updateMemberListView();
    }

    @Override
    protected void updateActionButtons() {
        // The base class runs first, so the visibility set below is final for the three
        // checkboxes.
        super.updateActionButtons();
        // 只有主持人或创建者可以进行会控
        int visibility = hasControlPermission() ? View.VISIBLE : View.GONE;
        // GONE rather than INVISIBLE, so hidden controls take no space.
        muteAllCb.setVisibility(visibility);
        recordCb.setVisibility(visibility);
        lockCb.setVisibility(visibility);
    }

    @Override
    protected void updateViewStatus() {
        // Only recording and lock are restored from the record. Mute-all changes only through a
        // click or a pushed ALLSILENCE or ENDALLSILENCE.
        recordCb.setChecked(historyRecord.isRecording());
        lockCb.setChecked(historyRecord.isLocked());
    }

    @Override
    protected void onPushedControlStatus(CallControlStatus status) {
        // Each pushed status sets only its own checkbox, and any other value is ignored.
        // setChecked does not fire the OnClickListener, so applying a pushed state sends no
        // request back.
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
        case LOCKED:
            lockCb.setChecked(true);
            break;
        case ENDLOCKED:
            lockCb.setChecked(false);
            break;
        default:
            break;
        }
    }

    public void onReturnClick(View v) {
        // The base class decides, with the user, whether to leave the meeting.
        checkAndAlertExit();
    }

    public void onMuteAllClick(CheckBox cb) {
        setMuteAllStatus(cb);
    }

    public void onRecordClick(CheckBox cb) {
        setRecordStatus(cb);
    }

    @Override
    protected TextView getDuringTimeTextView() {
        // Gives the base class the view it writes the elapsed meeting time into.
        return duringTimeView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // noConnectView is set only in findViews, so it is null if onCreate stopped before that
        // point.
        if (noConnectView != null) {
            noConnectView.destroy();
        }
    }
}
