package com.huawei.cocomobile;

import com.huawei.cocomobile.service.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * A Callback that keeps, per request code, how the request ended: its phase-3 reply, or an
 * interim reply (phase 2) whose code is neither 0 nor 200 (e.g. 104, mail not configured).
 */
public class Replies implements Callback {
    private final Map<Integer, Object[]> done = new HashMap<Integer, Object[]>();

    @Override
    public synchronized void onCallback(int phase, int code, int requestCode, Object obj) {
        // Interim replies with code 0 or 200 are progress only and are dropped; any other interim
        // code already ends the request.
        if (phase == 3 || (phase == 2 && code != 0 && code != 200)) {
            // A later end for the same request code replaces one not yet taken.
            done.put(requestCode, new Object[]{code, obj});
            notifyAll();
        }
    }

    /** Waits (up to 30 s) for how requestCode ended and takes it: {code, obj}. */
    public synchronized Object[] take(int requestCode) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.containsKey(requestCode) && System.currentTimeMillis() < end) {
            // At least 1 ms, because wait(0) would wait with no time limit.
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        // Removed, so each end is taken once and the request code can be used again.
        Object[] r = done.remove(requestCode);
        if (r == null) {
            throw new AssertionError("no reply for request " + requestCode);
        }
        return r;
    }

    /** The code requestCode ended with. */
    public int code(int requestCode) throws InterruptedException {
        return (Integer) take(requestCode)[0];
    }

    /** The reply's object, after checking that the request ended with 200. */
    @SuppressWarnings("unchecked")
    public <T> T ok(int requestCode) throws InterruptedException {
        Object[] r = take(requestCode);
        if (!Integer.valueOf(200).equals(r[0])) {
            throw new AssertionError("request " + requestCode + " ended with " + r[0]);
        }
        return (T) r[1];
    }
}
