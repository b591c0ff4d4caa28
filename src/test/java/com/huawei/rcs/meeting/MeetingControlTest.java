/*
 * Drives one meeting end to end through MeetingBaseApi: login, inviting Bob, mute, lock and
 * prolong, handing chair rights away and back, video selection, then logout. setUp starts a fresh
 * SDK context, initialises the meeting API and records every broadcast of the listed meeting
 * events into got. Each command returns 0 at once, and its outcome is read afterwards from the
 * last matching broadcast, after Host.idle() has let the responses arrive. The helpers last,
 * result and part pick that latest intent and unpack its extra, and fail with the action name when
 * none came.
 */
package com.huawei.rcs.meeting;

import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.sci.SciMeeting;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: meeting control through MeetingBaseApi, Meeting and Participant, on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingControlTest {
    /**
     * Meeting id given at login and again to every call that names the meeting, including
     * getCurMeetingInfo and getCurPartsInfo.
     */
    private static final String ID = "7001";
    /**
     * Intents recorded since setUp; they pile up over the whole test, so every check reads only
     * the latest intent of an action.
     */
    private List<Intent> got;

    @Before
    public void setUp() throws Exception {
        Context app = SdkStart.fresh();
        assertEquals(0, MeetingBaseApi.init(app));
        got = SdkStart.listen(MeetingBaseApi.EVENT_MEETING_LOGIN_STAGE_CHANGED,
                MeetingBaseApi.EVENT_MEETING_DISPLAY_STATUS_CHANGED,
                MeetingBaseApi.EVENT_MEETING_STATUS_CHANGED,
                MeetingBaseApi.EVENT_MEETING_PARTICIPANT_JOIN,
                MeetingBaseApi.EVENT_MEETING_PARTICIPANT_STATUS_CHANGED,
                MeetingBaseApi.EVENT_MEETING_INVITE_PARTICIPANT_RSP,
                MeetingBaseApi.EVENT_MEETING_MUTE_PARTICIPANT_RSP,
                MeetingBaseApi.EVENT_MEETING_LOCK_MEETING_RSP,
                MeetingBaseApi.EVENT_MEETING_PROLONG_MEETING_RSP,
                MeetingBaseApi.EVENT_MEETING_TRANSFER_CHAIRRIGHT_RSP,
                MeetingBaseApi.EVENT_MEETING_APPLY_CHAIR_RIGHT_WITH_PASSWORD_RSP,
                MeetingBaseApi.EVENT_MEETING_SELECT_VEDIO_RSP,
                MeetingBaseApi.EVENT_MEETING_SELECT_PARTICIPANT_VIDEO_RSP);
    }

    @Test
    public void loginInviteMuteLockProlongChairVideoLogout() throws Exception {
        // "c1" comes back later as the chair password in applyChairRightWithPassword, and 42L is
        // passed again in the invite param.
        Meeting m = MeetingBaseApi.login(new MeetingLoginParam(ID, "c1", "", "127.0.0.1", "alice",
                true, false, "en", 42L));
        assertNotNull(m);
        Host.idle();
        // Stage 3 is expected as the last login stage reported; -1 only stands for a missing
        // extra.
        assertEquals(3, last(MeetingBaseApi.EVENT_MEETING_LOGIN_STAGE_CHANGED)
                .getIntExtra(MeetingBaseApi.PARAM_LOGIN_STAGE, -1));
        assertNotNull(last(MeetingBaseApi.EVENT_MEETING_DISPLAY_STATUS_CHANGED));
        // The own user's join event gives the Participant used near the end to reclaim chair
        // rights.
        Participant me = part(MeetingBaseApi.EVENT_MEETING_PARTICIPANT_JOIN);
        assertEquals("alice", me.getName());

        MeetingPartInviteInfo bob = new MeetingPartInviteInfo("Bob", "1002", "", "", "", "", 0, false);
        // Inviting Bob by number "1002" is expected to bring a status change for him that reads
        // online.
        assertEquals(0, MeetingBaseApi.inviteParticipants(
                new MeetingPartInviteParam(ID, 42L, new MeetingPartInviteInfo[] {bob})));
        Host.idle();
        assertEquals(0, result(MeetingBaseApi.EVENT_MEETING_INVITE_PARTICIPANT_RSP).getCmdResult());
        Participant b = part(MeetingBaseApi.EVENT_MEETING_PARTICIPANT_STATUS_CHANGED);
        assertEquals("Bob", b.getName());
        assertEquals(Participant.MEETING_PART_STATE_ONLINE, b.getState());

        // Three commands go out before one idle; each has its own response action, so all three
        // results can be read after it.
        assertEquals(0, b.mute());
        assertEquals(0, m.lock());
        assertEquals(0, m.proLong(30));
        Host.idle();
        assertEquals(0, result(MeetingBaseApi.EVENT_MEETING_MUTE_PARTICIPANT_RSP).getCmdResult());
        assertEquals(0, result(MeetingBaseApi.EVENT_MEETING_LOCK_MEETING_RSP).getCmdResult());
        assertEquals(0, result(MeetingBaseApi.EVENT_MEETING_PROLONG_MEETING_RSP).getCmdResult());
        Meeting state = (Meeting) last(MeetingBaseApi.EVENT_MEETING_STATUS_CHANGED)
                .getSerializableExtra(MeetingBaseApi.PARAM_MEETING_INFO);
        assertTrue(state.isLocked());
        // The length reads 90 after proLong(30), as shown in the status broadcast.
        assertEquals(90, state.getTimeLength());
        assertTrue(MeetingBaseApi.getCurMeetingInfo(ID).isLocked());
        // Two parties: alice and the invited Bob.
        assertEquals(2, MeetingBaseApi.getCurPartsInfo(ID).size());

        // chair rights: hand them to Bob, then a chair-only call is refused; take them back
        assertEquals(0, b.transferChairRight());
        Host.idle();
        assertEquals(0, result(MeetingBaseApi.EVENT_MEETING_TRANSFER_CHAIRRIGHT_RSP).getCmdResult());
        // The call itself still returns 0; the refusal for a chair-only command after the transfer
        // comes only in the response, as ERR_NO_RIGHT in getCmdResultCode.
        assertEquals(0, m.proLong(10));
        Host.idle();
        assertEquals(SciMeeting.ERR_NO_RIGHT,
                result(MeetingBaseApi.EVENT_MEETING_PROLONG_MEETING_RSP).getCmdResultCode());
        // The same "c1" given at login is expected to win chair rights back for alice.
        assertEquals(0, me.applyChairRightWithPassword("c1", false));
        Host.idle();
        assertEquals(0, result(MeetingBaseApi.EVENT_MEETING_APPLY_CHAIR_RIGHT_WITH_PASSWORD_RSP)
                .getCmdResult());

        // video: watch Bob, then pick a picture for screen 1
        assertEquals(0, b.selectParticipantVideo(Arrays.asList(
                new MeetingVideoWinParams("Bob", 96, 100, 3, 1, 1)), true));
        // Picture info naming Bob's number "1002", placed in the selection sent for screen 1.
        MeetingSubscriberInPicInfo pic = new MeetingSubscriberInPicInfo(0, 0, new String[] {"1002"}, "1002");
        assertEquals(0, m.selectVideo(1, new MeetingVideoSelectParam(new MeetingVideoSelectInfo[] {
                new MeetingVideoSelectInfo(0, true, "1002", new MeetingSubscriberInPicInfo[] {pic})})));
        Host.idle();
        assertEquals(0, result(MeetingBaseApi.EVENT_MEETING_SELECT_PARTICIPANT_VIDEO_RSP).getCmdResult());
        assertEquals(0, result(MeetingBaseApi.EVENT_MEETING_SELECT_VEDIO_RSP).getCmdResult());
        // After both selections, Bob's latest status change carries "1002" as his view call id.
        assertEquals("1002", part(MeetingBaseApi.EVENT_MEETING_PARTICIPANT_STATUS_CHANGED).getViewCallId());

        assertEquals(0, m.logout());
        Host.idle();
        // After logout the last status change is alice's own, now offline.
        Participant gone = part(MeetingBaseApi.EVENT_MEETING_PARTICIPANT_STATUS_CHANGED);
        assertEquals("alice", gone.getName());
        assertEquals(Participant.MEETING_PART_STATE_OFFLINE, gone.getState());
        // Once logged out, lock is expected to be refused at once with a non-zero code.
        assertFalse(0 == m.lock());
    }

    /**
     * assertNotNull takes the action as its message, so a broadcast that never came fails with its
     * name.
     */
    private Intent last(String action) {
        Intent i = SdkStart.last(got, action);
        assertNotNull(action, i);
        return i;
    }

    /**
     * Unpacks the common command result; a cast failure would mean this action's extra holds
     * another type.
     */
    private MeetingEventBaseInfo result(String action) {
        return (MeetingEventBaseInfo) last(action).getSerializableExtra(MeetingBaseApi.PARAM_MEETING_EVENT_BASE_INFO);
    }

    private Participant part(String action) {
        return (Participant) last(action).getSerializableExtra(MeetingBaseApi.PARAM_PARTICIPANT);
    }
}
