package com.huawei.rcs.login.sms;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCfg;
import com.zallevan.vcall.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the OTP and configuration data-SMS receivers (registered in code, on the configured port). */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiversTest {
    private static final String IMSI = "460001234567890";

    @Test
    public void otpAndReconfigSms() throws Exception {
        Context app = SdkStart.fresh();
        // The IMSI is set so a config SMS carrying it matches this subscriber.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(IMSI);
        // Without this permission the protected data-SMS broadcasts would not reach the receivers.
        shadowOf((Application) app).grantPermissions("android.permission.BROADCAST_SMS");
        List<Intent> got = SdkStart.listen("com.huawei.rcs.login.STATUS_CHANGED",
                "com.huawei.rcs.login.PARAM_RECONFIG", "com.huawei.rcs.login.PASSWORD_MISSED");
        // Both settings are cleared before registering so the receivers start in the default mode.
        // Setting 68 is switched to "1" later.
        LoginApi.setConfig(67, Integer.MAX_VALUE, "");
        LoginApi.setConfig(68, Integer.MAX_VALUE, "");
        OtpSmsReceiver.register(app);
        DmParamSmsReconfig.register(app);

        // an SMS to another port reaches neither receiver; one without a code reads as a failed login
        app.sendBroadcast(dataSms(16000, "no code here"));
        Host.idle();
        assertTrue(got.isEmpty());
        // 37273 is the configured port. A body with no code gives a STATUS_CHANGED with reason 6.
        app.sendBroadcast(dataSms(37273, "no code here"));
        Host.idle();
        assertEquals(6, SdkStart.last(got, "com.huawei.rcs.login.STATUS_CHANGED").getIntExtra("reason", -1));
        got.clear();
        // A readable code is stored, with no broadcast.
        app.sendBroadcast(dataSms(37273, "Your code 4821, valid 5 min"));
        Host.idle();
        assertTrue(got.isEmpty());
        assertEquals("4821", SciCfg.getOtp()); // provisioning starts with the code

        SciCfg.setVers(3, 1);
        // The body is the IMSI followed by "-rcscfg". It resets the SDK version set just above to
        // 0 and must not overwrite the stored code.
        app.sendBroadcast(dataSms(37273, IMSI + "-rcscfg"));
        Host.idle();
        assertEquals(39, SdkStart.last(got, "com.huawei.rcs.login.PARAM_RECONFIG").getIntExtra("reason", -1));
        assertEquals(0, SciCfg.getSdkVersion());
        assertEquals("4821", SciCfg.getOtp()); // a config SMS is no code
        assertFalse(got.toString().contains("STATUS_CHANGED"));
        DmParamSmsReconfig.unregister();

        // with SMS parsing left to the UI, the OTP receiver only tells the UI
        LoginApi.setConfig(68, Integer.MAX_VALUE, "1");
        // Re-registering with setting 68 at "1" only sends PASSWORD_MISSED (reason 20).
        OtpSmsReceiver.register(app);
        Host.idle();
        assertEquals(20, SdkStart.last(got, "com.huawei.rcs.login.PASSWORD_MISSED").getIntExtra("reason", -1));
        LoginApi.setConfig(68, Integer.MAX_VALUE, "");
    }

    /** A data SMS (GSM deliver PDU, UCS-2, port-addressing header) to the port, as the phone broadcasts it. */
    private static Intent dataSms(int port, String text) throws Exception {
        byte[] body = text.getBytes("UTF-16BE");
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] {0x00, 0x44, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08,
                0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
        // The length byte counts the seven header bytes written next plus the UTF-16 text. For "no
        // code here" that is 7 + 24 = 31.
        pdu.write(7 + body.length);
        // The port is written high byte first. 37273 is written as 0x91, 0x99.
        pdu.write(new byte[] {0x06, 0x05, 0x04, (byte) (port >> 8), (byte) port, 0x00, 0x00});
        pdu.write(body);
        Intent i = new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:" + port));
        i.putExtra("pdus", new Object[] {pdu.toByteArray()});
        i.putExtra("format", "3gpp");
        return i;
    }
}
