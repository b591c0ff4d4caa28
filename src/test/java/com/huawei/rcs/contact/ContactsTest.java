/*
 * Tests the phone-contacts layer under Robolectric: listing, search, favourites, capability
 * queries, presence, the user's own info, vCard export, and picking up a phone contact added
 * later. setUp calls Host.forget on the contact and capability classes before SdkStart.fresh. It
 * then makes two phone contacts and registers only 1002 with ShadowSciCapq. Finally it initialises
 * ContactApi and logs in as 1001, so both tests start from the same two contacts and the same
 * user. The second test logs out and in again as other users, and it also checks arguments that
 * the API rejects with a fixed return value.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;

import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.shadow.ShadowSciCapq;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: the phone's contacts, capabilities and presence through ContactApi and CapabilityApi. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private Context app;
    private long bob;
    private long carol;

    @Before
    public void setUp() throws Exception {
        // Runs before SdkStart.fresh and ContactApi.init. Whatever an earlier test left in these
        // classes' named fields is therefore not reused when they are set up again.
        Host.forget(ContactsManager.class, "instance");
        Host.forget(CapqUtil.class, "instance");
        Host.forget(CapabilityApi.class, "instance", "strLastUser");
        Host.forget(CapabilityProvider.class, "helper");
        app = SdkStart.fresh();
        // Bob has one number and Carol has two (1003 and 13800000003). The later checks rely on
        // these counts: getPhones gives 2 for Carol, and the phone total reaches 4 once Carl is
        // added.
        bob = Steps.phoneContact("Bob", "1002");
        carol = Steps.phoneContact("Carol", "1003", "13800000003");
        // Only 1002 is registered with the engine shadow. This is why, after the capability
        // answers, LIST_FILTER_RCS keeps Bob but not Carol.
        ShadowSciCapq.addRcsUser("1002", "bobby");
        ContactApi.init(app);
        SdkStart.login("1001");
    }

    @Test
    public void contactsSearchFavouritesCapabilitiesPresenceMyInfoAndVcard() throws Exception {
        List<ContactSummary> all = ContactApi.getContactSummaryList(ContactApi.LIST_FILTER_ALL);
        assertEquals(2, all.size());
        assertEquals("Bob", all.get(0).getDisplayName());
        assertEquals("Carol", ContactApi.searchContact("car", ContactApi.LIST_FILTER_ALL).get(0).getDisplayName());
        // This result is not checked. The search only sets up a previous search term for the next
        // call.
        ContactApi.searchContact("1", ContactApi.LIST_FILTER_ALL); // "13" then narrows it: Carol by her second number
        assertEquals("Carol", ContactApi.searchContact("13", ContactApi.LIST_FILTER_ALL).get(0).getDisplayName());
        assertEquals("Carol", ContactApi.searchPhone("138", ContactApi.LIST_FILTER_ALL, true).get(0).getDisplayname());
        assertEquals(2, ContactApi.getContact(carol).getPhones().size());

        ContactApi.addFavoriteContact(bob);
        assertTrue(ContactApi.isFavoriteContact(bob));
        assertEquals("Bob", ContactApi.getFavoriteContactList(10).get(0).getDisplayName());
        ContactApi.deleteFavoriteContact(bob);
        assertEquals(0, ContactApi.getFavoriteContactCount());

        // The listener is registered before the two requests, so every PHONEINFO_CHANGED broadcast
        // they cause is collected in got.
        List<Intent> got = SdkStart.listen(ContactApi.EVENT_PHONEINFO_CHANGED);
        CapabilityApi caps = CapabilityApi.getInstance(app);
        caps.requestCapabilities("1002");
        caps.requestCapabilities("1003");
        Host.idle();
        // There is one broadcast per requested number, 1002 and then 1003, and Host.idle lets the
        // queued answers arrive. The first carries Bob's number marked as an RCS user.
        assertEquals(2, got.size());
        assertEquals(CapabilityApi.USER_TYPE_RCS, ((Phone) got.get(0).getSerializableExtra("phone")).getRCSType());
        List<ContactSummary> rcs = ContactApi.getContactSummaryList(ContactApi.LIST_FILTER_RCS);
        assertEquals(1, rcs.size());
        assertEquals("Bob", rcs.get(0).getDisplayName());

        // A return of 0 from addBuddy is taken as success. Busy status is then pushed from the
        // shadow, and idleUntil polls for up to 5000 ms until the cached phone shows it.
        assertEquals(0, caps.addBuddy("1002"));
        ShadowSciCapq.setUserStatus("1002", true, CapabilityApi.STAT_BUSY);
        assertTrue(Host.idleUntil(() -> ContactApi.getPhone("1002").getStatus() == CapabilityApi.STAT_BUSY, 5000));
        // Key 1 yields the same string that setUp passed to addRcsUser for 1002.
        assertEquals("bobby", ContactApi.getPhone("1002").getPres().getPresFromHashMap(1));

        // One call to updateItem must reach three places: the presence cache, the engine's own
        // info (pcNickName) and the nickName column of the myinfo content provider. Host.idle runs
        // the queued work between the call and the checks.
        assertEquals(0, ContactApi.getMyInfo().updateItem(app, CapabilityApi.EN_CAPQ_PRES_UPLOAD_NICKNAME, "ally"));
        Host.idle();
        assertEquals("ally", ContactApi.getMyInfo().getMyPresence().getPresFromHashMap(1));
        assertEquals("ally", ShadowSciCapq.getMyInfo().pcNickName);
        Cursor mine = app.getContentResolver().query(Uri.parse("content://" + ContactConsts.AUTHORITY + "/myinfo"),
                new String[] {"nickName"}, null, null, null);
        assertTrue(mine.moveToFirst());
        assertEquals("ally", mine.getString(0));
        mine.close();

        // makeVcard writes to external storage, so storage is marked mounted first. The second
        // test shows that unmounted storage makes it return null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String vcard = new String(Files.readAllBytes(new File(ContactApi.makeVcard(carol)).toPath()), "UTF-8");
        assertTrue(vcard, vcard.contains("FN;CHARSET=UTF-8:Carol") && vcard.contains("TEL;CELL:13800000003"));

        assertEquals(1, ContactApi.searchContact("car", ContactApi.LIST_FILTER_ALL).size());
        // The event count is taken before Carl is added. The last wait then counts only the
        // capability answer for Carl's number 1005.
        int events = got.size();
        Steps.phoneContact("Carl", "1005");
        app.getContentResolver().notifyChange(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null); // as the phone's provider does
        // 4 phones means Bob's 1002, Carol's two numbers, and Carl's 1005 once the change
        // notification has been handled.
        assertTrue(Host.idleUntil(() -> ContactsManager.getInstance().getAllPhones().size() == 4, 5000));
        // "car" now matches both Carol and Carl, against 1 match before Carl was added.
        assertTrue(Host.idleUntil(() -> ContactApi.searchContact("car", ContactApi.LIST_FILTER_ALL).size() == 2, 2000));
        assertTrue(Host.idleUntil(() -> got.size() == events + 1, 10000)); // the new number's capabilities, asked later
    }

    /** Favourites live in the user's own database; the checks the calls make before the engine. */
    @Test
    public void favouritesPerUserAndChecks() throws Exception {
        ContactApi.addFavoriteContact(bob);
        LoginApi.logout();
        // Runs the queued logout work before the next user logs in. Without it, the login could
        // overlap the logout.
        Host.idle();
        SdkStart.login("1004");
        assertFalse(ContactApi.isFavoriteContact(bob));
        LoginApi.logout();
        Host.idle();
        SdkStart.login("1001");
        assertTrue(ContactApi.isFavoriteContact(bob));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(ContactApi.makeVcard(carol));
        // A phone list query for a blank string gives null rather than an empty list.
        assertNull(ContactApi.getPhoneList(" "));
        // A null number makes setCsCallState return 1.
        assertEquals(1, ContactApi.setCsCallState(null, ContactApi.CS_CALL_STATE_OFFHOOK));
        StringBuilder longName = new StringBuilder();
        // Builds a nickname 257 characters long. uploadMyInfo answers NO_NET_ACCESS for it, which
        // the javadoc above counts among the checks made before the engine.
        for (int i = 0; i < 257; i++) {
            longName.append('n');
        }
        assertEquals(CapabilityApi.NO_NET_ACCESS, CapabilityApi.getInstance(app)
                .uploadMyInfo(CapabilityApi.EN_CAPQ_PRES_UPLOAD_NICKNAME, longName.toString()));
    }
}
