/*
 * Walks MeetingManageApi's management calls in order: web login, schedule, modify and display a
 * meeting, list it by filter, create, list, modify and display a template, list authorised
 * terminals, remove both, and change the user's password. MeetingBaseApi.init in setUp is the only
 * set-up, and got records every listed response action. Calls return 0 at once, and the answer is
 * read after Host.idle() from the last broadcast of that action, either its result code extra or a
 * serialized result object. Since later calls need ids only a response carries, the meeting id and
 * template id are taken from earlier responses. The closing re-login with the old password checks
 * that the password change took effect.
 */
package com.huawei.rcs.meeting;

import android.content.Intent;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.sci.SciMeeting;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 2: meeting management through MeetingManageApi (MeetingBaseApi.init sets it up), on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingManageTest {
    /**
     * Every response intent recorded since setUp; helpers read the latest one per action.
     */
    private List<Intent> got;

    @Before
    public void setUp() throws Exception {
        assertEquals(0, MeetingBaseApi.init(SdkStart.fresh()));
        got = SdkStart.listen(MeetingManageApi.EVENT_MEETING_WEBLOGIN_RSP,
                MeetingManageApi.EVENT_MEETING_SCHEDULE_MEETING_RSP,
                MeetingManageApi.EVENT_MEETING_MODIFY_MEETING_RSP,
                MeetingManageApi.EVENT_MEETING_DISPLAY_MEETING_RSP,
                MeetingManageApi.EVENT_MEETING_LIST_MEETING_RSP,
                MeetingManageApi.EVENT_MEETING_REMOVE_MEETING_RSP,
                MeetingManageApi.EVENT_MEETING_CREATE_TEMPLATE_RSP,
                MeetingManageApi.EVENT_MEETING_MODIFY_TEMPLATE_RSP,
                MeetingManageApi.EVENT_MEETING_LIST_TEMPLATE_RSP,
                MeetingManageApi.EVENT_MEETING_DISPLAY_TEMPLATE_RSP,
                MeetingManageApi.EVENT_MEETING_REMOVE_TEMPLATE_RSP,
                MeetingManageApi.EVENT_MEETING_LIST_AUTH_TERMINAL_RSP,
                MeetingManageApi.EVENT_MEETING_MODIFY_USER_PASSWORD_RSP);
    }

    @Test
    public void scheduleModifyListRemoveTemplatesTerminalsPassword() throws Exception {
        // These credentials are reused at the end, after the password has been changed.
        assertEquals(0, MeetingManageApi.login(new MeetingManageLoginParam("carol", "pw1", "127.0.0.1", 5L)));
        Host.idle();
        // Code 0 means the login was accepted; the response must also carry a login result object.
        assertEquals(0, code(MeetingManageApi.EVENT_MEETING_WEBLOGIN_RSP));
        assertNotNull(last(MeetingManageApi.EVENT_MEETING_WEBLOGIN_RSP)
                .getSerializableExtra(MeetingManageApi.PARAM_MEETING_WEBLOGIN_RSP));

        Attendee dan = new Attendee("Dan", "2001", "2002", "", "", "dan@ent1", "", "", 0);
        // The response echoes the stored MeetingInfo, which is the only source of the meeting id
        // used by modify, display, list and remove.
        assertEquals(0, MeetingManageApi.scheduleMeeting(new MeetingInfo("Plan", "2030-01-02 10:00:00",
                8, 60, 4, 1, 0, 0, "en", Arrays.asList(dan))));
        Host.idle();
        MeetingInfo info = (MeetingInfo) last(MeetingManageApi.EVENT_MEETING_SCHEDULE_MEETING_RSP)
                .getSerializableExtra(MeetingManageApi.PARAM_MEETING_INFO);
        assertEquals("Plan", info.getSubject());
        // The echoed info is edited and sent back whole, so its id and attendee Dan go with the
        // change.
        info.setSubject("Plan B");
        info.setLength(90);
        assertEquals(0, MeetingManageApi.modifyMeeting(info));
        // Sent right after modify and before idling; the displayed info is expected to show the
        // new subject and length, so the two are expected in call order.
        assertEquals(0, MeetingManageApi.displayMeeting(info.getMeetingId(), 0));
        Host.idle();
        assertEquals(0, code(MeetingManageApi.EVENT_MEETING_MODIFY_MEETING_RSP));
        MeetingInfo shown = (MeetingInfo) last(MeetingManageApi.EVENT_MEETING_DISPLAY_MEETING_RSP)
                .getSerializableExtra(MeetingManageApi.PARAM_MEETING_INFO);
        assertEquals("Plan B", shown.getSubject());
        assertEquals(90, shown.getLength());
        // The attendee list survives the modification.
        assertEquals("Dan", shown.getAttendeeList().get(0).getName());

        // Kept in a variable because the same filter is run again after removal.
        ListMeetingFilter filter = new ListMeetingFilter(0, true, Collections.singletonList(
                new ListMeetingCondition(1, "Plan", 4)), 1, 10, false);
        assertEquals(0, MeetingManageApi.listMeeting(filter));
        Host.idle();
        ListMeetingResult list = (ListMeetingResult) last(MeetingManageApi.EVENT_MEETING_LIST_MEETING_RSP)
                .getSerializableExtra(MeetingManageApi.PARAM_MEETING_LIST_MEETING_RESULT);
        // The scheduled meeting must be the first result the filter finds.
        assertEquals(info.getMeetingId(), list.getResultInfoList().get(0).getMeetingId());

        // Eve is this template's attendee, and her terminal later shows up in the terminal list.
        assertEquals(0, MeetingManageApi.createTemplate(new MeetingTemplate("Weekly", 0, 8, 30, 3,
                "Weekly", 0, 0, "en", Arrays.asList(new Attendee("Eve", "3001", "", "", "", "", "", "", 0)))));
        // Listing is sent before idling, so the list response is expected to include the template
        // just created.
        assertEquals(0, MeetingManageApi.listTemplate());
        Host.idle();
        assertEquals(0, code(MeetingManageApi.EVENT_MEETING_CREATE_TEMPLATE_RSP));
        @SuppressWarnings("unchecked")
        List<ListTemplateInfo> tpls = (List<ListTemplateInfo>) last(MeetingManageApi.EVENT_MEETING_LIST_TEMPLATE_RSP)
                .getSerializableExtra(MeetingManageApi.PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST);
        assertEquals("Weekly", tpls.get(0).getTemplateName());
        // The template id is known only from the list response, and is needed for modify, display
        // and remove.
        int tid = tpls.get(0).getTemplateId();
        // Null attendees here; the change checked is the name and length shown by display.
        assertEquals(0, MeetingManageApi.modifyTemplate(new MeetingTemplate("Daily", tid, 8, 15, 3,
                "Daily", 0, 0, "en", null)));
        assertEquals(0, MeetingManageApi.displayTemplate(tid));
        Host.idle();
        assertEquals(0, code(MeetingManageApi.EVENT_MEETING_MODIFY_TEMPLATE_RSP));
        MeetingTemplate t = (MeetingTemplate) last(MeetingManageApi.EVENT_MEETING_DISPLAY_TEMPLATE_RSP)
                .getSerializableExtra(MeetingManageApi.PARAM_TEMPLATE_INFO);
        assertEquals("Daily", t.getName());
        assertEquals(15, t.getLength());

        // the terminals are the attendees' ones: Dan's (three screens) and Eve's
        assertEquals(0, MeetingManageApi.listAuthTerminal(new ListAuthTerminalFilter(0, true, 1, 10)));
        Host.idle();
        ListAuthTerminalResult terms = (ListAuthTerminalResult) last(MeetingManageApi.EVENT_MEETING_LIST_AUTH_TERMINAL_RSP)
                .getSerializableExtra(MeetingManageApi.PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT);
        // Two terminals are expected in all; Dan's, found by his first number "2001", comes first.
        assertEquals(2, terms.getResultInfoList().size());
        assertEquals("2001", terms.getResultInfoList().get(0).getPhone());
        assertEquals(MeetingManageApi.EN_MEETING_TERMINAL_TYPE_THREE_TP,
                terms.getResultInfoList().get(0).getTerminalType());

        // Both removes and a second list go out before one idle.
        assertEquals(0, MeetingManageApi.removeMeeting(info.getMeetingId()));
        assertEquals(0, MeetingManageApi.removeTemplate(tid));
        assertEquals(0, MeetingManageApi.listMeeting(filter));
        Host.idle();
        assertEquals(0, code(MeetingManageApi.EVENT_MEETING_REMOVE_MEETING_RSP));
        assertEquals(0, code(MeetingManageApi.EVENT_MEETING_REMOVE_TEMPLATE_RSP));
        // With the meeting gone the filter finds nothing, and the result's list is then null, not
        // empty.
        assertNull(((ListMeetingResult) last(MeetingManageApi.EVENT_MEETING_LIST_MEETING_RSP)
                .getSerializableExtra(MeetingManageApi.PARAM_MEETING_LIST_MEETING_RESULT)).getResultInfoList());

        // a mismatched confirmation is refused before the server; then the password changes
        assertEquals(1, MeetingManageApi.modifyUserPassword("carol", "pw1", "pw2", "pw3"));
        // The call before this returns 1 at once because new password and confirmation differ, and
        // no response is awaited for it; this one, with matching values, goes to the server.
        assertEquals(0, MeetingManageApi.modifyUserPassword("carol", "pw1", "pw2", "pw2"));
        Host.idle();
        assertEquals(0, code(MeetingManageApi.EVENT_MEETING_MODIFY_USER_PASSWORD_RSP));
        assertEquals(0, MeetingManageApi.logout());
        // Logging in with the old "pw1" after logout must now fail with ERR_LOGIN_AUTHEN_FAIL,
        // showing "pw2" is in place.
        assertEquals(0, MeetingManageApi.login(new MeetingManageLoginParam("carol", "pw1", "127.0.0.1", 5L)));
        Host.idle();
        assertEquals(SciMeeting.ERR_LOGIN_AUTHEN_FAIL, code(MeetingManageApi.EVENT_MEETING_WEBLOGIN_RSP));
    }

    private Intent last(String action) {
        Intent i = SdkStart.last(got, action);
        assertNotNull(action, i);
        return i;
    }

    /**
     * -1 when the extra is missing, so an absent code can never pass as 0.
     */
    private int code(String action) {
        return last(action).getIntExtra(MeetingManageApi.PARAM_MEETING_RESULT_CODE, -1);
    }
}
