package com.zallevan.vcall.modules.meeting.activity;

/**
 * 会议页签上的新建语音会议，不带预选的与会者
 */
public class NewSimpleVoiceMeetingActivity extends NewVoiceMeetingActivity {
}
