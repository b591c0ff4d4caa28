/*
 * Drives AnalysisApi through its reporting states and reads back what reached MobclickAgent's
 * recorded event list. Events sent before startAnalysis are dropped. After a start in the domestic
 * mode, the resume, plain, valued, counted and timed events, the pause and an engine KPI log each
 * add one entry. Switching to the American mode stops further reports.
 */
package com.huawei.rcs.analysis;

import android.content.Context;

import com.huawei.rcs.analysis.AnalysisApi.Analysis_Supported_Type;
import com.huawei.rcs.contact.SdkStart;
import com.huawei.sci.SciUplog;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: usage analysis through AnalysisApi on the analytics stand-in; only the domestic mode reports. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    @Test
    public void eventsReportedOnlyWhileDomesticAnalysisRuns() throws Exception {
        Context app = SdkStart.fresh();
        AnalysisApi.init(app);
        // before is the baseline, so the later count and the subList indexes cover only the
        // entries this test adds.
        int before = MobclickAgent.getEvents().size();
        AnalysisApi.sendAnalysisEvent(app, AnalysisApi.UILOGINEVENT);
        assertEquals(before, MobclickAgent.getEvents().size());

        AnalysisApi.startAnalysis(Analysis_Supported_Type.ANALYSIS_CONFIG_DOMESTIC_TYPE, 30);
        // Starting in the domestic mode turns on automatic location in the analytics library.
        assertTrue(MobclickAgent.isAutoLocation());
        AnalysisApi.onAnalysisResume(app);
        AnalysisApi.sendAnalysisEvent(app, AnalysisApi.UILOGINEVENT);
        AnalysisApi.sendAnalysisEvent(app, AnalysisApi.UIAUDIOCALLEVENT, "ok");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("peer", "1002");
        AnalysisApi.sendAnalysisEventbyNumber(app, AnalysisApi.ANALYSISCALLDELAY, map, 42);
        // The counted variant writes the number into the caller's own map under __ct__ as the
        // string "42", so the map passed in is changed in place.
        assertEquals("42", map.get("__ct__"));
        AnalysisApi.sendAnalysisEventDuration(app, AnalysisApi.ANALYSISRINGTIME, "in", 1500);
        AnalysisApi.onAnalysisPause(app);
        // a sent message's KPI as MessagingApi reports it to the engine: {kind: result}
        SciUplog.logStatic("Ca_ITe", "Send_Success", "SA_Single_SendSuccessRate", false);

        // another mode: nothing is reported
        AnalysisApi.chooseAnalysisConf(Analysis_Supported_Type.ANALYSIS_CONFIG_AMERICAN_TYPE);
        AnalysisApi.sendAnalysisEvent(app, AnalysisApi.UIVIDEOCALLEVENT);
        List<String> events = MobclickAgent.getEvents();
        // Seven entries come from resume, login, audio call, call delay, ring time, pause and the
        // KPI log, and the video call after the mode switch adds none; the first entry, from
        // onAnalysisResume, is not checked.
        assertEquals(7, events.size() - before);
        List<String> mine = events.subList(before, events.size());
        assertEquals("UI_L", mine.get(1));
        assertEquals("UI_ACa ok", mine.get(2));
        assertTrue(mine.get(3).startsWith("CallQos_Delay {"));
        assertTrue(mine.get(3).contains("__ct__=42"));
        assertEquals("Ring_Time in 1500ms", mine.get(4));
        assertTrue(mine.get(5).startsWith("pause"));
        // The KPI log's third argument becomes the event name, and the first two become a
        // one-entry map.
        assertEquals("SA_Single_SendSuccessRate {Ca_ITe=Send_Success}", mine.get(6));
        AnalysisApi.releaseApi();
    }
}
