/*
 * Robolectric tests for public groups through PubGroupApi, with ShadowSciGroup acting as the
 * server side for join requests, invitations and membership. setUp resets static fields of the
 * group tables and the database helper, then inits the API on a fresh context and logs in as 1001.
 * It then creates the admin-permit group Hikers, so each test starts with one owned group. The
 * first test walks query, search, join, invitation, display name and dismiss. The second checks
 * refusals and that group lists are per user.
 */
package com.huawei.rcs.pubgroup;

import android.content.Intent;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.shadow.ShadowSciGroup;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 3: public groups through PubGroupApi, on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PubGroupTest {
    /**
     * Intents captured for the search, join, invite and dismiss events, filled during setUp and
     * read by both tests.
     */
    private List<Intent> got;

    @Before
    public void setUp() throws Exception {
        // Host.forget is given the static instance and helper fields of each table class, and the
        // instance and isSupportHaige fields of the helper, before init runs.
        Host.forget(PubGroupTable.class, "instance", "helper");
        Host.forget(PubGroupMappingTable.class, "instance", "helper");
        Host.forget(PubGroupDatabaseHelper.class, "instance", "isSupportHaige");
        PubGroupApi.init(SdkStart.fresh());
        SdkStart.login("1001");
        got = SdkStart.listen(PubGroupApi.EVENT_PUBGROUP_SEARCH_GROUP_RSP,
                PubGroupApi.EVENT_PUBGROUP_JOIN_INCOMING, PubGroupApi.EVENT_PUBGROUP_INVITE_INCOMING,
                PubGroupApi.EVENT_PUBGROUP_DISMISS_GROUP_RSP);
        // create must return 0. setUp idles afterwards, before any test reads the group list.
        assertEquals(0, PubGroupApi.create("Hikers", "walks", "Sunday 9:00",
                PubGroupApi.PUBGROUP_PERMIT_TYPE_ADMIN_PERMIT, 5));
        Host.idle();
    }

    @Test
    public void createQueryListSearchInvitationsJoinRequestsDisplayNameDismiss() throws Exception {
        String id = PubGroupApi.getGroupList().get(0).getGroupId();
        PubGroup hikers = PubGroupApi.queryGroupInfo(id);
        assertEquals("Hikers", hikers.getName());
        assertEquals("Sunday 9:00", hikers.getBulletin());
        // The creator is the first member, with uri tel:1001.
        assertEquals("tel:1001", hikers.getMemberList().get(0).getUri());

        // Search by name for hik with cookie 7. The response carries the cookie back, and its
        // group list must hold Hikers.
        PubGroupApi.searchGroup(0, 10, PubGroupApi.PUBGROUP_SEARCH_KEY_BY_NAME, "hik", 7);
        Host.idle();
        Intent found = SdkStart.last(got, PubGroupApi.EVENT_PUBGROUP_SEARCH_GROUP_RSP);
        assertEquals(7L, found.getLongExtra(PubGroupApi.PARAM_PUBGROUP_COOKIE, 0));
        assertEquals("Hikers", ((PubGroup) ((List<?>) found.getSerializableExtra(
                PubGroupApi.PARAM_PUBGROUP_GROUP_INFO_LIST)).get(0)).getName());

        // ShadowSciGroup raises a join request from tel:1002 with a message. It must arrive as a
        // join-incoming event carrying that message as detail info.
        ShadowSciGroup.requestJoin(id, "tel:1002", "let me in");
        Host.idle();
        Intent asked = SdkStart.last(got, PubGroupApi.EVENT_PUBGROUP_JOIN_INCOMING);
        assertEquals("let me in", asked.getStringExtra(PubGroupApi.PARAM_PUBGROUP_DETAIL_INFO));
        assertEquals(0, PubGroupApi.acceptJoinReq("tel:1002", id));
        Host.idle();
        // Accepting must add tel:1002 both on the ShadowSciGroup side and in the member list
        // queried locally.
        assertEquals(Arrays.asList("tel:1001", "tel:1002"), ShadowSciGroup.getMembers(id));
        assertEquals(2, PubGroupApi.queryGroupInfo(id).getMemberList().size());

        // An invitation from tel:1003 into a new group, Runners. Accepting it leaves this user
        // with two groups.
        String runners = ShadowSciGroup.inviteCurrentUser("Runners", "tel:1003", "come");
        Host.idle();
        assertEquals(runners, SdkStart.last(got, PubGroupApi.EVENT_PUBGROUP_INVITE_INCOMING)
                .getStringExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID));
        assertEquals(0, PubGroupApi.acceptInvitation(runners));
        Host.idle();
        assertEquals(2, PubGroupApi.getGroupList().size());

        PubGroupApi.setConfig(PubGroupApi.PUBGROUP_CFG_MAJOR_SUPPORT_PRIVATE_GROUP,
                PubGroupApi.PUBGROUP_CFG_MINOR_BUTT, "1"); // members keep display names
        // Sets the user's own display name in Hikers. Member 0 is the user, tel:1001.
        assertEquals(0, PubGroupApi.modifyMyDisplayName(id, "Ally", 3));
        Host.idle();
        assertEquals("Ally", PubGroupApi.queryGroupInfo(id).getMemberList().get(0).getMyDisplayName());
        Host.forget(PubGroupApi.class, "isGetGroupListFromServer"); // a new sync: field 220 is mine alone
        // Reloading the list from the server must keep the user's own display name and leave
        // tel:1002's null.
        PubGroupApi.getGroupList();
        Host.idle();
        assertNull(PubGroupApi.queryGroupInfo(id).getMemberList().get(1).getMyDisplayName()); // tel:1002
        assertEquals("Ally", PubGroupApi.queryGroupInfo(id).getMemberList().get(0).getMyDisplayName());

        // Dismissing Hikers leaves only Runners, both locally and in ShadowSciGroup.
        assertEquals(0, PubGroupApi.dismiss(id));
        Host.idle();
        assertEquals(runners, PubGroupApi.getGroupList().get(0).getGroupId());
        assertEquals(1, PubGroupApi.getGroupList().size());
        assertEquals(Arrays.asList(runners), ShadowSciGroup.getGroupIds());
    }

    /** Only the owner dismisses; unknown groups are refused at once; each user has own groups. */
    @Test
    public void refusalsAndEachUsersOwnGroups() throws Exception {
        // The user joins Runners through an invitation from tel:1003, so the user is not its
        // owner.
        String runners = ShadowSciGroup.inviteCurrentUser("Runners", "tel:1003", "come");
        Host.idle();
        PubGroupApi.acceptInvitation(runners);
        Host.idle();
        // dismiss still returns 0. The refusal arrives later in the dismiss response event with
        // the no-permission result code, and the group is kept.
        assertEquals(0, PubGroupApi.dismiss(runners));
        Host.idle();
        Intent refused = SdkStart.last(got, PubGroupApi.EVENT_PUBGROUP_DISMISS_GROUP_RSP);
        assertEquals((long) PubGroupApi.PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_DELETE_GRP,
                refused.getLongExtra(PubGroupApi.PARAM_PUBGROUP_RESULT_CODE, 0));
        assertEquals("Runners", PubGroupApi.queryGroupInfo(runners).getName());
        // An unknown group id and null arguments are refused synchronously with return value 1.
        assertEquals(1, PubGroupApi.dismiss("sip:nothing@group"));
        assertEquals(1, PubGroupApi.create(null, null, null, 0, 0));
        assertEquals(1, PubGroupApi.rejectJoinReq(null, runners));

        // After logging in as 1002, getGroupList returns null rather than the groups of 1001.
        LoginApi.logout();
        Host.idle();
        SdkStart.login("1002");
        assertNull(PubGroupApi.getGroupList());
    }
}
