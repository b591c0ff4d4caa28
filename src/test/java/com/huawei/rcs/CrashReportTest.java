/*
 * Checks that an uncaught exception goes through the default handler the application installed at
 * start. The test swaps the application's saved system handler for a recorder and hands a nested
 * exception to the installed handler. It then reads back the crash flag from the setting_config
 * preferences and the crashreport.txt file under the current log path.
 */
package com.huawei.rcs;

import android.content.Context;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.rcs.uplog.UpLogApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: a crash goes through the handler the app installs at start: flag, report file, then the system's handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void uncaughtExceptionWritesTheCrashReport() throws Exception {
        Context app = SdkStart.fresh();
        final List<Throwable> system = new ArrayList<Throwable>();
        ((RCSApplication) app).defaultHandler = (t, e) -> system.add(e);
        Throwable crash = new IllegalStateException("outer", new IllegalArgumentException("inner cause"));
        // The handler is called directly instead of throwing on a thread, so the whole path runs
        // at once and the assertions can follow.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, system.size());
        assertTrue(app.getSharedPreferences("setting_config", 0).getBoolean(UpLogApi.CRASH_TAG, false));
        String report = new String(Files.readAllBytes(new File(UpLogApi.getCurrentLogPath(), "crashreport.txt")
                .toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("versionCode="));
        assertTrue(report.contains("MODEL="));
        assertTrue(report.contains("IllegalStateException: outer"));
        // The cause's message must appear as well as the outer one, so the report holds the cause
        // chain and not only the top exception.
        assertTrue(report.contains("inner cause"));
    }
}
