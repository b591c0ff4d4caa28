/*
 * Runs contact syncs through ContactSyncApi against SciNab's per-user server lists and the phone's
 * contacts provider, then checks the result broadcasts. setUp clears NABApi's statics, inits the
 * API on a fresh app, adds the phone contact Bob (1002) and listens for the four sync events. The
 * first test merges a server contact in, then stops a sync held on a device change. The second
 * shows which syncs are refused, and how.
 */
package com.huawei.rcs.contact_sync;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.rcs.nab.NABApi;
import com.huawei.sci.SciNab;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.huawei.rcs.contact_sync.ContactSyncApi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 4: a contact sync started and stopped through ContactSyncApi. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
    /**
     * Each setUp replaces this list, and the tests clear it between steps so that await matches
     * only events that came after the step.
     */
    private List<Intent> got;

    @Before
    public void setUp() throws Exception {
        // Clearing these statics keeps a previous test's instance, context and permission flag
        // from carrying over.
        Host.forget(NABApi.class, "instance", "mContext", "isUserAllowCAB");
        ContactSyncApi.init(SdkStart.fresh());
        Steps.phoneContact("Bob", "1002");
        got = SdkStart.listen(EVENT_CONTACTSYNC_OK, EVENT_CONTACTSYNC_FAILED, EVENT_CONTACTSYNC_TERMINATE_OK,
                EVENT_CONTACTSYNC_DEVICE_CHANGE);
    }

    private void configure() {
        setConfigValue(CONTACTSYNC_CONFIG_MAJOR_TYPE_NAB, CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_IP, "127.0.0.1");
        setConfigValue(CONTACTSYNC_CONFIG_MAJOR_TYPE_NAB, CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_PORT, "8443");
        setConfigValue(CONTACTSYNC_CONFIG_MAJOR_TYPE_NAB, CONTACTSYNC_CONFIG_MINOR_TYPE_USERNAME, "alice");
        setConfigValue(CONTACTSYNC_CONFIG_MAJOR_TYPE_NAB, CONTACTSYNC_CONFIG_MINOR_TYPE_PASSWORD, "secret");
    }

    /**
     * Waits up to 10000 ms for the action and returns the newest matching intent; on a timeout the
     * action name becomes the failure message.
     */
    private Intent await(String action) throws Exception {
        assertTrue(action, Host.idleUntil(() -> SdkStart.last(got, action) != null, 10000));
        return SdkStart.last(got, action);
    }

    @Test
    public void slowSyncMergesBothWaysAndASyncIsStopped() throws Exception {
        configure();
        List<String[]> server = new ArrayList<String[]>();
        server.add(new String[] {"Dave", "1005"});
        // The server holds only Dave, so after a slow sync the phone gains Dave and the server
        // gains Bob, giving 2 server contacts.
        SciNab.setServerContacts("alice", server);

        assertEquals(CONTACTSYNC_OPERATE_OK, invokeSync(CONTACTSYNC_SERVICE_NAB, CONTACTSYNC_SLOW_SYNC));
        await(EVENT_CONTACTSYNC_OK);
        try (Cursor dave = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.DISPLAY_NAME}, Phone.NUMBER + " = ?", new String[] {"1005"}, null)) {
            assertTrue(dave.moveToFirst());
            assertEquals("Dave", dave.getString(0));
        }
        assertEquals(2, SciNab.getServerContacts("alice").size());

        SciNab.setLastDevice("alice", "tablet"); // the next sync waits for the user's answer
        got.clear();
        // The refresh-from-client sync now stops at the device-change event, and a second
        // invokeSync while it is pending returns START_CALL_TWICE.
        assertEquals(CONTACTSYNC_OPERATE_OK, invokeSync(CONTACTSYNC_SERVICE_NAB, CONTACTSYNC_REFRESH_FROM_CLIENT_SYNC));
        assertNotNull(await(EVENT_CONTACTSYNC_DEVICE_CHANGE));
        assertEquals(CONTACTSYNC_OPERATE_START_CALL_TWICE, invokeSync(CONTACTSYNC_SERVICE_NAB, CONTACTSYNC_SLOW_SYNC));
        assertEquals(CONTACTSYNC_OPERATE_OK, terminateSync(CONTACTSYNC_SERVICE_NAB));
        await(EVENT_CONTACTSYNC_TERMINATE_OK);
        // After the stop the last device is still tablet and the server still has 2 contacts, so
        // the held refresh changed nothing.
        assertEquals("tablet", SciNab.getLastDevice("alice"));
        assertEquals(2, SciNab.getServerContacts("alice").size());
    }

    @Test
    public void refusedSyncs() throws Exception {
        // Without configure, argument checks come first: NAB with two-way sync is a refused
        // combination and service 9 is a refused value, both returned at once; a valid slow sync
        // is accepted and fails only later, through a broadcast, because no account is set.
        assertEquals(CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION,
                invokeSync(CONTACTSYNC_SERVICE_NAB, CONTACTSYNC_TWO_WAY_SYNC));
        assertEquals(CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE, invokeSync(9, CONTACTSYNC_SLOW_SYNC));
        assertEquals(CONTACTSYNC_OPERATE_OK, invokeSync(CONTACTSYNC_SERVICE_NAB, CONTACTSYNC_SLOW_SYNC));
        assertEquals(CONTACTSYNC_FAILED_CODE_UI_USERNAME_PASS_NOT_SET,
                await(EVENT_CONTACTSYNC_FAILED).getIntExtra(PARAM_CONTACTSYNC_FAILED_CODE, 0));
        got.clear();
        // The return value is not checked here, because the failure arrives as a broadcast.
        invokeSync(CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY, CONTACTSYNC_SDK_SELECTED_SYNC);
        assertEquals(CONTACTSYNC_FAILED_CODE_SYNC_IS_STOPED, // the user has not allowed it
                await(EVENT_CONTACTSYNC_FAILED).getIntExtra(PARAM_CONTACTSYNC_FAILED_CODE, 0));
    }
}
