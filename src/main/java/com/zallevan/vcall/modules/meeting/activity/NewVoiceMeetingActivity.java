/*
 * Starts and configures the voice-meeting creation screen. Every launcher puts the selected
 * contacts in the intent under "ext.meeting.select.contacts.key", as a key returned by
 * BaseContactsActivity.Selected. The three-argument form also carries a base record under
 * "ext_meeting_detail". The overrides return meeting type 2, the voice title and the voice default
 * subject, and report the subject as used after a successful submit.
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.app.Activity;
import android.content.Intent;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.MeetingSubjectUtil;

import java.util.List;

/**
 * 新建语音会议
 */
public class NewVoiceMeetingActivity extends NewMeetingActivity {

    /**
     * The selection was stored by the caller through BaseContactsActivity.Selected; only its key
     * travels in the intent.
     */
    public static void start(Activity activity, String selectKey) {
        // This launcher always opens the voice screen itself and sets no "ext_meeting_detail"
        // extra.
        Intent intent = new Intent(activity, NewVoiceMeetingActivity.class);
        intent.putExtra("ext.meeting.select.contacts.key", selectKey);
        activity.startActivity(intent);
    }

    /**
     * The record, when given, is the meeting the new one is based on; the contacts become the
     * attendees.
     */
    public static void start(Activity activity, CaasHistoryRecord record, List<MyContacts> contacts) {
        start(activity, NewVoiceMeetingActivity.class, record, contacts);
    }

    /**
     * Package-private so the video screen can reuse it. The contact list is stored first, and only
     * the returned key goes into the intent. The record is put as it is, even when null.
     */
    static void start(Activity activity, Class<? extends NewMeetingActivity> cls, CaasHistoryRecord record,
            List<MyContacts> contacts) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("ext.meeting.select.contacts.key", BaseContactsActivity.Selected.saveSelected(contacts));
        intent.putExtra("ext_meeting_detail", record);
        activity.startActivity(intent);
    }

    @Override
    protected int getMeetingType() {
        // Type 2 is the code the type picker labels as voice, while 3 is video.
        return 2;
    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.meeting_new_voice_title);
    }

    @Override
    protected String createDefaultMeetingName() {
        return MeetingSubjectUtil.getVoiceSubject();
    }

    @Override
    protected void onSubmitMeetingSuccess() {
        MeetingSubjectUtil.onVoiceSubjectUsed();
    }
}
