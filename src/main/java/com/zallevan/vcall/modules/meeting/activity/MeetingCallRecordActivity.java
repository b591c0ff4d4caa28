/*
 * Opens a call-detail screen for a meeting record. It reuses CallDetailActivity entirely and adds
 * only a start helper, which passes the record under the extra key "callRecordInfo".
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.app.Activity;
import android.content.Intent;

import com.zallevan.vcall.modules.caas.activity.CallDetailActivity;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;

/**
 * 会议的通话记录：每个与会者的进入、离开时间与时长及录音，与呼叫详情显示相同的数据
 */
public class MeetingCallRecordActivity extends CallDetailActivity {

    public static void start(Activity activity, CaasHistoryRecord record) {
        Intent intent = new Intent(activity, MeetingCallRecordActivity.class);
        intent.putExtra("callRecordInfo", record);
        activity.startActivity(intent);
    }
}
