/*
 * Runs one test of FunctionAuthCache's rights, built with the item helper and read back through
 * its static checks. Three saves run in order, and after each one, broadcasts collects and clears
 * the broadcast intents so that each step sees only its own. The test checks the count and the
 * first broadcast's index and new state, along with the checks that follow each save.
 */
package com.zallevan.vcall.main;

import com.zallevan.vcall.Steps;
import android.content.Intent;

import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.config.model.FunctionAuthItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The function rights: a missing right allows, state 1 allows, and a change of call or task is broadcast. */
@RunWith(RobolectricTestRunner.class)
public class FunctionAuthCacheTest {

    /**
     * Builds a right from an index and a state; the test uses 4 for calls and 6 for tasks, as the
     * checks below show.
     */
    private static FunctionAuthItem item(int index, int state) {
        FunctionAuthItem i = new FunctionAuthItem();
        i.setIndex(index);
        i.setState(state);
        return i;
    }

    /**
     * Copies and then clears the recorded broadcasts so the next save's count starts from zero.
     */
    private static List<Intent> broadcasts() {
        List<Intent> all = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        return all;
    }

    @Test
    public void rightsAndTheirChanges() {
        // With nothing saved yet, a missing right counts as allowed, and no toast is shown.
        assertTrue(FunctionAuthCache.isCallHasAuth());
        assertNull(ShadowToast.getLatestToast());

        // The save holds call off, task on and a third right in state 2; the checks after it show
        // that index 4 off also denies video meetings.
        FunctionAuthCache.saveFunctionAuths(Arrays.asList(item(4, 0), item(6, 1), item(2, 2)));
        List<Intent> sent = broadcasts();
        assertEquals(2, sent.size());
        assertEquals(4, sent.get(0).getIntExtra(FunctionAuthCache.EXT_INT_CHANGE_INDEX, -1));
        assertEquals(0, sent.get(0).getIntExtra(FunctionAuthCache.EXT_INT_CHANGE_TO_STATE, -1));
        assertFalse(FunctionAuthCache.isCallHasAuth());
        // Only the toasting check shows this text; the NoToast checks after it are silent.
        assertEquals("Call is disabled", Steps.lastToast());
        assertFalse(FunctionAuthCache.isCallHasAuthNoToast());
        assertFalse(FunctionAuthCache.isVideoMeetingHasAuthNoToast());
        // Task is allowed because index 6 has state 1; voice meetings stay allowed after this
        // save.
        assertTrue(FunctionAuthCache.isTaskHasAuthNotToast());
        assertTrue(FunctionAuthCache.isVoiceMeetingHasAuthNoToast());

        // call back on, task gone (a missing right is allowed: no change for task)
        FunctionAuthCache.saveFunctionAuths(Arrays.asList(item(4, 1)));
        sent = broadcasts();
        assertEquals(2, sent.size());
        assertEquals(4, sent.get(0).getIntExtra(FunctionAuthCache.EXT_INT_CHANGE_INDEX, -1));
        assertEquals(1, sent.get(0).getIntExtra(FunctionAuthCache.EXT_INT_CHANGE_TO_STATE, -1));
        assertTrue(FunctionAuthCache.isCallHasAuthNoToast());
        assertTrue(FunctionAuthCache.isVideoMeetingHasAuthNoToast());

        // task switched off from absent
        FunctionAuthCache.saveFunctionAuths(Arrays.asList(item(4, 1), item(6, 0)));
        sent = broadcasts();
        // Task going from missing to 0 counts as a change, and it is the first broadcast here; the
        // count is not checked.
        assertEquals(6, sent.get(0).getIntExtra(FunctionAuthCache.EXT_INT_CHANGE_INDEX, -1));
        assertEquals(0, sent.get(0).getIntExtra(FunctionAuthCache.EXT_INT_CHANGE_TO_STATE, -1));
        assertFalse(FunctionAuthCache.isTaskHasAuthNotToast());
    }
}
