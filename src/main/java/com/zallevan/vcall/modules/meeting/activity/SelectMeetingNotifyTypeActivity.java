/*
 * Reuses the type-picker screen to choose a meeting notify type. It lists the codes 1 to 7 and
 * then 0, labels them with NewMeetingActivity.getNotifyTypeStr, and returns the choice under its
 * own result key and title.
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.app.Activity;

import com.zallevan.vcall.R;

/**
 * 选择会议通知方式（0–7，见 NewMeetingActivity.getNotifyTypeStr），选中的值以 int 放在
 * "meeting_notify_type_select_result" 中返回
 */
public class SelectMeetingNotifyTypeActivity extends SelectMeetingTypeActivity {

    public static void start(Activity activity, int current, int requestCode) {
        start(activity, SelectMeetingNotifyTypeActivity.class, current, requestCode);
    }

    @Override
    protected int[] getTypes() {
        // Array order is display order; with no current value passed, 1 is preselected.
        return new int[]{1, 2, 3, 4, 5, 6, 7, 0};
    }

    @Override
    protected String getTypeStr(int type) {
        return NewMeetingActivity.getNotifyTypeStr(type);
    }

    @Override
    protected String getResultKey() {
        return "meeting_notify_type_select_result";
    }

    @Override
    protected int getTitleId() {
        return R.string.meeting_select_notify_type_title;
    }
}
