/*
 * Exercises the enterprise address book as user 1001, with three server contacts (Alice and Bob in
 * Sales, Carol in Dev) added before EabApi.init and login. Requests go out through EabApi or an
 * EabGroup and take effect once Host.idle has delivered the engine's answer. So each change is
 * followed by idle, then read back locally and from ShadowSciEab's server data. The second test
 * shows the argument checks and that each logged-in user sees only their own groups.
 */
package com.huawei.rcs.eab;

import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.shadow.ShadowSciEab;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the enterprise address book through EabApi and EabGroup, on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @Before
    public void setUp() throws Exception {
        // The table classes and EabManager keep singletons and helpers in statics; clearing them
        // keeps a previous test's database objects from carrying over.
        for (Class<?> table : new Class<?>[] {EabContactTable.class, EabStrangerTable.class,
                EabGroupTable.class, EabGroupMappingTable.class}) {
            Host.forget(table, "instance", "helper");
        }
        Host.forget(EabManager.class, "instance", "QueryStateTable", "GroupMemberCountTable");
        Context app = SdkStart.fresh();
        ShadowSciEab.addServerContact("tel:1001", "Alice", "alice", "Sales");
        ShadowSciEab.addServerContact("tel:1002", "Bob", "bob", "Sales");
        ShadowSciEab.addServerContact("tel:1003", "Carol", "carol", "Dev");
        EabApi.init(app);
        SdkStart.login("1001");
    }

    @Test
    public void groupsMembersSearchesAndMyInfo() throws Exception {
        List<Intent> got = SdkStart.listen(EabApi.EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT);
        assertEquals(0, EabApi.createGroup("Friends"));
        Host.idle();
        // The group list shows Friends only after the idle above has delivered the create.
        EabGroup friends = EabApi.getGroupList().get(0);
        assertEquals("Friends", friends.getGroupName());
        assertEquals(0, friends.addContact("tel:1002"));
        Host.idle();
        // The member summary gets Bob's name, and getContactInfo his department, from the server
        // contact added in setUp.
        assertEquals("Bob", EabApi.getGroupContactSummaryList("Friends", 0).get(0).getName());
        assertEquals("Sales", EabApi.getContactInfo("tel:1002").getDepartment());
        assertEquals(Arrays.asList("tel:1002"), ShadowSciEab.getServerGroupMembers("Friends"));
        // searchContact looks in the local book: "Bo" finds Bob, now a group member, while Carol,
        // known only on the server, finds nothing.
        assertEquals(1, EabApi.searchContact("Bo").size());
        assertEquals(0, EabApi.searchContact("Carol").size());

        // Cookie 7 comes back in the result broadcast, which lets a caller match answers to
        // requests; "sales" matches Alice and Bob.
        EabApi.searchServerContact(7, "sales", 1, 10);
        Host.idle();
        Intent found = SdkStart.last(got, EabApi.EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT);
        assertEquals(7, found.getIntExtra(EabApi.PARAM_EAB_COOKIE, 0));
        List<?> list = (List<?>) found.getSerializableExtra(EabApi.PARAM_EAB_CONTACT_LIST);
        assertEquals(2, list.size());
        assertEquals("Alice", ((EabContact) list.get(0)).getName());
        // Alice, who is in no local group, is flagged as a stranger.
        assertTrue(((EabContact) list.get(0)).getIsStranger());
        assertTrue(!((EabContact) list.get(1)).getIsStranger()); // Bob is in a group

        assertNull(EabApi.getMyInfo()); // asked from the server first
        Host.idle();
        // After the idle has delivered the server's answer, getMyInfo returns the user's own
        // record.
        EabMyInfo me = EabApi.getMyInfo();
        assertEquals("Alice", me.getName());
        me.setCity("Paris");
        assertEquals(0, EabApi.modifyMyInfo(me));
        Host.idle();
        assertEquals("Paris", EabApi.getMyInfo().getCity());
        // modifyMyInfo also updates the server record, where the new city shows up under key 65.
        assertEquals("Paris", ShadowSciEab.getServerContact("tel:1001").get(65));

        assertEquals(0, friends.deleteContact("tel:1002"));
        Host.idle();
        assertEquals(0, EabApi.getGroupContactSummaryList("Friends", 0).size());
        assertEquals(0, EabApi.deleteGroup("Friends"));
        Host.idle();
        // Deleting the group removes it both locally and on the server.
        assertEquals(0, EabApi.getGroupList().size());
        assertTrue(ShadowSciEab.getServerGroupNames().isEmpty());
    }

    /** Each user's book lives in that user's own database; names and members are checked first. */
    @Test
    public void eachUserHasOwnBookAndRequestsAreChecked() throws Exception {
        EabApi.createGroup("Friends");
        Host.idle();
        // A return of 1 marks a refused request: a duplicate name, an empty name and an unknown
        // group are each rejected at once, with no idle needed.
        assertEquals(1, EabApi.createGroup("Friends"));
        assertEquals(1, EabApi.createGroup(""));
        assertEquals(1, EabApi.deleteGroup("Nobody"));
        EabGroup friends = EabApi.getGroupList().get(0);
        assertEquals(1, friends.addContact("tel:1001")); // oneself
        assertEquals(1, friends.deleteContact("tel:1003")); // not a member

        // Logging in as 1002 opens that user's own book, which has no groups, and logging back in
        // as 1001 finds Friends again.
        LoginApi.logout();
        Host.idle();
        SdkStart.login("1002");
        assertEquals(0, EabApi.getGroupList().size());
        LoginApi.logout();
        Host.idle();
        SdkStart.login("1001");
        assertEquals("Friends", EabApi.getGroupList().get(0).getGroupName());
    }
}
