/*
 * Configures the meeting-creation screen for video. It reuses the voice screen's launcher to pass
 * the base record and attendees, and returns meeting type 3, the video title, the video default
 * subject and default call number type 3. After a successful submit it reports the subject as
 * used.
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.app.Activity;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.MeetingSubjectUtil;

import java.util.List;

/**
 * 新建视频会议，与会者默认使用终端（SIP）号码
 */
public class NewVideoMeetingActivity extends NewMeetingActivity {

    public static void start(Activity activity, CaasHistoryRecord record, List<MyContacts> contacts) {
        // Hands this class to the shared launcher, so the intent carries exactly the same extras
        // as a voice launch.
        NewVoiceMeetingActivity.start(activity, NewVideoMeetingActivity.class, record, contacts);
    }

    @Override
    protected int getMeetingType() {
        return 3;
    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.meeting_new_video_title);
    }

    @Override
    protected String createDefaultMeetingName() {
        return MeetingSubjectUtil.getVideoSubject();
    }

    @Override
    protected int getDefaultCallNumType() {
        // Attendees default to number type 3 here; the voice screen does not override this method.
        return 3;
    }

    @Override
    protected void onSubmitMeetingSuccess() {
        MeetingSubjectUtil.onVideoSubjectUsed();
    }
}
