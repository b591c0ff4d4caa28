/*
 * Covers three parts. CallSummaryBuilder folds several call records for one number into a
 * CallSummary. MediaApi writes media settings into CaasCfg and turns an engine camera-error
 * message into a broadcast. CsCallStateReceiver passes the phone's call state on to SciCall's
 * video-share permission. The media and phone tests start from SdkStart.fresh and use Host.idle to
 * deliver messages and broadcasts before each check.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.huawei.rcs.caassys.CaasCfg;
import com.huawei.rcs.contact.SdkStart;
import com.huawei.sci.SciCall;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.zallevan.vcall.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: call summary (CallSummaryBuilder), media settings (MediaApi), CS-call state (CsCallStateReceiver). */
@RunWith(RobolectricTestRunner.class)
public class SummaryMediaCsStateTest {

    @Test
    public void summaryCountsTypesAndMarks() throws Exception {
        // A fixed past time makes getLastTime use the MM-dd form, while the summary for today
        // below uses the current time and gets HH:mm.
        long old = 1583316000000L; // an earlier day
        HashMap<String, Integer> typeMap = new HashMap<String, Integer>();
        // typeMap is keyed by record key, and mapping k3 to 6 overrides the type 1 that record is
        // given in addRecord.
        typeMap.put("k3", 6);
        CallSummaryBuilder b = new CallSummaryBuilder("k1", "sip:me@ent1", "sip:+861002@ent1,tel:1003",
                "Bob", String.valueOf(old), 3, "1", "1002", typeMap);
        b.addRecord("k2", String.valueOf(old - 1000), 2, "0", "1002");
        b.addRecord("k3", String.valueOf(old - 2000), 1, "1", "1002");
        // Numbers are compared without scheme, domain or the +86 prefix and in any order, so
        // sip:1002@other matches sip:+861002@ent1; the whole set must match, so 1002 alone or 1002
        // with 1004 fails.
        assertTrue(b.matchesNumbers("1003,sip:1002@other"));
        assertFalse(b.matchesNumbers("1002"));
        assertFalse(b.matchesNumbers("1002,1004"));

        CallSummary s = b.toSummary();
        // Type 3 is the type of k1, the first and newest record.
        assertEquals(Integer.valueOf(3), s.getType());
        assertEquals(3, s.getCount());
        // Types 3, 2 and 1 become one missed, one outgoing and, through typeMap, one blocked call;
        // marks "1" on k1 and k3 give a marked count of 2, and k2's "0" does not count.
        assertEquals(1, s.getMissedCount());
        assertEquals(1, s.getOutgoingCount());
        assertEquals(1, s.getBlockedCount()); // the type map turned k3's incoming call into a blocked one
        assertEquals(0, s.getIncomingCount());
        assertEquals(2, s.getMarkedCount());
        assertEquals(new SimpleDateFormat("MM-dd").format(old), s.getLastTime());

        long now = System.currentTimeMillis();
        // A null mark and empty name are accepted here; only the time format is checked.
        CallSummary today = new CallSummaryBuilder("k4", "", "tel:1005", "", String.valueOf(now), 1, null,
                "1005", typeMap).toSummary();
        assertEquals(new SimpleDateFormat("HH:mm").format(now), today.getLastTime());
    }

    @Test
    public void mediaSettingsAndCameraError() throws Exception {
        Context app = SdkStart.fresh();
        MediaApi.init(app);
        List<Intent> got = SdkStart.listen(MediaApi.MEDIA_EVENT_CAMERA_ERROR);
        // Each setter returns 0 and stores the value in CaasCfg under CAAS_CFGID_UMME, as the
        // reads below show.
        assertEquals(0, MediaApi.setConfigInt(CaasCfg.CAAS_UMME_CFG_LOCAL_VIDEO_DISPLAY_MODE,
                CaasCfg.CAAS_UMME_CFG_VIDEO_MODE_CROP));
        assertEquals(0, MediaApi.setConfigString(CaasCfg.CAAS_UMME_CFG_HME_LOGPATH, "/sdcard/hme"));
        assertEquals(CaasCfg.CAAS_UMME_CFG_VIDEO_MODE_CROP,
                CaasCfg.getUint(CaasCfg.CAAS_CFGID_UMME, CaasCfg.CAAS_UMME_CFG_LOCAL_VIDEO_DISPLAY_MODE));
        assertEquals("/sdcard/hme", CaasCfg.getString(CaasCfg.CAAS_CFGID_UMME, CaasCfg.CAAS_UMME_CFG_HME_LOGPATH));

        // the media engine reports a camera failure to its module (63)
        UspMessage err = new UspMessage(UspSys.getInitialInstanceId(), 63, 0, 0, 0);
        // Field 0 carries the error code, which MediaApi copies into MEDIA_PARAM_RESULT of the
        // camera-error broadcast.
        err.addUint(0, MediaApi.MEDIA_CAMERA_ERR_DECODER);
        assertEquals(0, err.send());
        Host.idle();
        assertEquals(MediaApi.MEDIA_CAMERA_ERR_DECODER, got.get(0).getIntExtra(MediaApi.MEDIA_PARAM_RESULT, -1));
    }

    @Test
    public void phoneStateReachesTheCallEngine() throws Exception {
        Context app = SdkStart.fresh();
        SdkStart.login("1001");
        // Video share is allowed while the phone is idle, a ringing CS call takes it away, and the
        // return to idle gives it back.
        assertTrue(SciCall.canVideoShare());
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING).putExtra(
                TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
        Host.idle();
        assertFalse(CsCallStateReceiver.isCSCallStateIdle());
        assertFalse(SciCall.canVideoShare());
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
        Host.idle();
        assertTrue(CsCallStateReceiver.isCSCallStateIdle());
        assertTrue(SciCall.canVideoShare());

        // an own outgoing phone call does not hold the engine's calls when the app says so
        CsCallStateReceiver.setCSCallHoldVoipFlag(false);
        // With the hold flag off, off-hook still marks the CS call as not idle but leaves video
        // share on; with the flag back on, the next off-hook takes it away.
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
        Host.idle();
        assertFalse(CsCallStateReceiver.isCSCallStateIdle());
        assertTrue(SciCall.canVideoShare());
        CsCallStateReceiver.setCSCallHoldVoipFlag(true);
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
        Host.idle();
        assertFalse(SciCall.canVideoShare());
        // Returning to idle leaves the receiver's state as the test found it.
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
        Host.idle();
    }

    /**
     * Builds the phone-state broadcast with only EXTRA_STATE, and the ringing case adds the
     * incoming number itself.
     */
    private static Intent phoneState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }
}
