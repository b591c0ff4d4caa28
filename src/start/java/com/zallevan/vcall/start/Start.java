package com.zallevan.vcall.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the app in Robolectric from its manifest (see StartRun) and exits with its
 * outcome. `mvn -q test-compile exec:java` (README) calls it.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        Result r = new JUnitCore().run(StartRun.class);
        for (Failure f : r.getFailures()) {
            System.out.println("START FAILED: " + f.getMessage());
            System.out.println(f.getTrace());
        }
        // Exits 0 only when every test in StartRun passed, so whatever runs the start sees the
        // outcome in the exit code.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
