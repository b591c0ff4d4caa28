/*
 * Robolectric tests for PushApi and UportalApi, each started on a fresh context, with result
 * intents captured by SdkStart.listen. The push test turns push support on, then enables and
 * disables push, checking the result intents in order and the registration id SciPush holds. It
 * then turns support off so that enabling fails. The portal test sets server address, port and
 * transport, logs in, and reads service parameters. It then changes the password, logs out, and
 * checks that the old password is refused.
 */
package com.huawei.rcs.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.rcs.uportal.UportalApi;
import com.huawei.sci.SciPush;
import com.zallevan.vcall.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: push (PushApi) and the portal login (UportalApi), on the engine stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PushUportalTest {

    @Test
    public void pushIsEnabledAndDisabled() throws Exception {
        Context app = SdkStart.fresh();
        PushApi.init(app);
        // Intents are read by position, so got.get(0), get(1) and get(2) are the results of
        // enable, disable and the failed enable.
        List<Intent> got = SdkStart.listen(PushApi.EVENT_PUSH_RESULT);
        PushApi.setConfig(PushApi.CONFIG_MAJOR_TYPE_PUSH_CONFIG, PushApi.CONFIG_MINOR_TYPE_SUPPORT_PUSH,
                PushApi.VALUE_MINOR_TYPE_SUPPORT_PUSH);
        assertTrue(PushApi.isSupportPush());
        // Enabling with registration id reg-1 must pass that id on to SciPush.
        PushApi.enablePush(PushApi.PUSH_LANG_ENGLISH, "reg-1");
        Host.idle();
        Intent r = got.get(0);
        assertEquals(PushApi.PUSH_STATE_RESULT_OK, r.getIntExtra(PushApi.PARAM_PUSH_STATE, -1));
        assertEquals(PushApi.PUSH_TYPE_ENABLE, r.getIntExtra(PushApi.PARAM_PUSH_TYPE, -1));
        assertEquals("reg-1", SciPush.getRegistrationId());
        // Disabling with a null id leaves SciPush holding no registration id.
        PushApi.disablePush(PushApi.PUSH_LANG_ENGLISH, null);
        Host.idle();
        assertEquals(PushApi.PUSH_TYPE_DISABLE, got.get(1).getIntExtra(PushApi.PARAM_PUSH_TYPE, -1));
        assertEquals(null, SciPush.getRegistrationId());

        // a device without push support: enabling fails
        PushApi.setConfig(PushApi.CONFIG_MAJOR_TYPE_PUSH_CONFIG, PushApi.CONFIG_MINOR_TYPE_SUPPORT_PUSH,
                PushApi.VALUE_MINOR_TYPE_NOT_SUPPORT_PUSH);
        assertFalse(PushApi.isSupportPush());
        // With support off, the same enable call yields a fail state in the third result intent.
        PushApi.enablePush(PushApi.PUSH_LANG_ENGLISH, "reg-1");
        Host.idle();
        assertEquals(PushApi.PUSH_STATE_RESULT_FAIL, got.get(2).getIntExtra(PushApi.PARAM_PUSH_STATE, -1));
    }

    @Test
    public void portalLoginServiceAddressesPasswordLogout() throws Exception {
        Context app = SdkStart.fresh();
        UportalApi.init(app);
        List<Intent> got = SdkStart.listen(UportalApi.EVENT_UPORTAL_STATUS_CHANGED,
                UportalApi.EVENT_UPORTAL_PROVISION_RESULT);
        int dflt = UportalApi.CONFIG_MINOR_TYPE_DEFAULT;
        UportalApi.setConfig(UportalApi.CONFIG_MAJOR_TYPE_SERVER_IP, dflt, "127.0.0.1");
        UportalApi.setConfig(UportalApi.CONFIG_MAJOR_TYPE_SERVER_PORT, dflt, "8443");
        UportalApi.setConfig(UportalApi.CONFIG_MAJOR_TYPE_TRANSPORT_TYPE, dflt, "1");
        // Login produces two status intents, connecting then connected, after which the user name
        // and a non-empty token are available.
        UportalApi.login("u1", "p1");
        Host.idle();
        assertEquals(UportalApi.STATUS_CONNECTING, got.get(0).getIntExtra(UportalApi.PARAM_NEW_STATUS, -1));
        assertEquals(UportalApi.STATUS_CONNECTED, got.get(1).getIntExtra(UportalApi.PARAM_NEW_STATUS, -1));
        assertEquals("u1", UportalApi.getUserName());
        assertFalse(UportalApi.getToken().isEmpty());
        assertEquals("127.0.0.1", UportalApi.getParam(UportalApi.SERVICE_TYPE_EAB, UportalApi.PARAM_TYPE_ADDRESS));
        assertEquals("8443", UportalApi.getParam(UportalApi.SERVICE_TYPE_EAB, UportalApi.PARAM_TYPE_PORT));
        assertEquals("https", UportalApi.getParam(UportalApi.SERVICE_TYPE_PUSH, UportalApi.PARAM_TYPE_HTTPTYPE));
        assertEquals("/groupserverproxy",
                UportalApi.getParam(UportalApi.SERVICE_TYPE_PRESENCEPROXY, UportalApi.PARAM_TYPE_URI));
        // An unknown service type, 99, yields null.
        assertEquals(null, UportalApi.getParam(99, UportalApi.PARAM_TYPE_ALL));

        // modifyPwd returns 0 at once. The outcome comes later as a provision result of type
        // MODIFYPWD with a success status code.
        assertEquals(0, UportalApi.modifyPwd("u1", "p1", "p2"));
        Host.idle();
        Intent prov = SdkStart.last(got, UportalApi.EVENT_UPORTAL_PROVISION_RESULT);
        assertEquals(UportalApi.PROV_TYPE_MODIFYPWD, prov.getIntExtra(UportalApi.PARAM_PROV_TYPE, -1));
        assertEquals(UportalApi.STATCODE_SUCCESS, prov.getLongExtra(UportalApi.PARAM_PROV_STATUS, -1));
        // The last status intent after logout must be disconnected.
        UportalApi.logout();
        Host.idle();
        assertEquals(UportalApi.STATUS_DISCONNECTED, SdkStart.last(got, UportalApi.EVENT_UPORTAL_STATUS_CHANGED)
                .getIntExtra(UportalApi.PARAM_NEW_STATUS, -1));

        // the old password no longer opens the portal
        UportalApi.login("u1", "p1");
        Host.idle();
        // A login with the old password p1 ends disconnected with an auth-failed status code,
        // which shows the password change took effect.
        Intent last = SdkStart.last(got, UportalApi.EVENT_UPORTAL_STATUS_CHANGED);
        assertEquals(UportalApi.STATUS_DISCONNECTED, last.getIntExtra(UportalApi.PARAM_NEW_STATUS, -1));
        assertEquals(UportalApi.STATCODE_AUTH_FAILED, last.getLongExtra(UportalApi.PARAM_STAT_CODE, -1));
    }
}
