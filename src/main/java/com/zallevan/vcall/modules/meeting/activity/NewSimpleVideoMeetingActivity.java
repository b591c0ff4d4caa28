package com.zallevan.vcall.modules.meeting.activity;

/**
 * 会议页签上的新建视频会议，不带预选的与会者
 */
public class NewSimpleVideoMeetingActivity extends NewVideoMeetingActivity {
}
