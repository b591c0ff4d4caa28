/*
 * A Robolectric test that drives UpLogApi.uploadLog against a loopback HttpServer, which keeps
 * bodies posted to /uplog and answers 500 elsewhere. It sets a LogFileInfo directory, writes an
 * engine log into SciSys's work log path, then uploads three times: with no upload URL, with the
 * URL at /uplog, and with the URL at /broken. The URL comes from the upload_log_url_tag key in the
 * setting_config preferences. Each outcome is read from the upload_result extra of the
 * UPLOAD_RESULT broadcast.
 */
package com.huawei.rcs.uplog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.rcs.log.LogFileInfo;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplog;
import com.sun.net.httpserver.HttpServer;
import com.zallevan.vcall.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: log upload through UpLogApi: log file info, the archive, the upload, the result broadcast. */
@RunWith(RobolectricTestRunner.class)
public class UpLogTest {

    @Test
    public void uploadPostsTheLogArchiveAndBroadcastsTheResult() throws Exception {
        // the log server: /uplog takes the archive, anything else fails
        final List<byte[]> received = new ArrayList<byte[]>();
        // Port 0 asks for a free port; base is built from the bound port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            // Only bodies sent to /uplog are kept. The list is locked because the handler runs on
            // the server's thread while the test thread reads it.
            boolean ok = exchange.getRequestURI().getPath().equals("/uplog");
            if (ok) {
                synchronized (received) {
                    received.add(body.toByteArray());
                }
            }
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(ok ? 200 : 500, -1);
            exchange.close();
        });
        server.start();
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort();
        try {
            Context app = SdkStart.fresh();
            UpLogApi.initialApi(app);
            List<Intent> got = SdkStart.listen("com.huawei.rcs.log.UPLOAD_RESULT");
            File dir = new File(app.getFilesDir(), "mylogs");
            assertTrue(dir.mkdirs());
            LogFileInfo info = new LogFileInfo();
            // The trailing slash is part of fileDir, and getCurrentLogPath must return exactly the
            // same string.
            info.fileDir = dir.getPath() + "/";
            UpLogApi.setLogFileInfo(info);
            assertEquals(info.fileDir, UpLogApi.getCurrentLogPath());
            File raw = new File(SciSys.getLogPathInWorkPath(), "hrcs.log");
            FileOutputStream out = new FileOutputStream(raw);
            out.write("engine log line\n".getBytes("UTF-8"));
            out.close();

            // no upload address yet: refused at once, result 1
            assertEquals(1, new UpLogApi().uploadLog(1 << 20));
            Host.idle();
            assertEquals(1, SdkStart.last(got, "com.huawei.rcs.log.UPLOAD_RESULT").getIntExtra("upload_result", -1));
            // Even the refused upload leaves En_hrcs.log in the log directory and the raw hrcs.log
            // in place.
            assertTrue(new File(dir, "En_hrcs.log").exists());
            assertTrue(raw.exists());

            // the address pushed by the engine: the archive reaches the server, result 900
            SharedPreferences sp = app.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
            // commit writes synchronously, so the URL is stored before uploadLog reads it.
            // Clearing got makes index 0 this upload's result. The argument 1 << 20 is 1048576.
            sp.edit().putString("upload_log_url_tag", base + "/uplog").commit();
            got.clear();
            assertEquals(0, new UpLogApi().uploadLog(1 << 20));
            // The result broadcast arrives asynchronously, so the test polls for up to 10000 ms.
            assertTrue(Host.idleUntil(() -> !got.isEmpty(), 10000));
            assertEquals(UpLogApi.RESULT_SUCCESS, got.get(0).getIntExtra("upload_result", -1));
            assertEquals(1, received.size());
            // The stored body is read as a zip archive, which must contain En_hrcs.log.
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(received.get(0)));
            List<String> names = new ArrayList<String>();
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
            zip.close();
            assertTrue(names.contains("En_hrcs.log"));
            // After a successful upload, the local log.zip is gone and the URL key is removed, so
            // the next upload needs the address set again.
            assertFalse(new File(dir, "log.zip").exists());
            assertNull(sp.getString("upload_log_url_tag", null));

            // the server refuses: result 952
            sp.edit().putString("upload_log_url_tag", base + "/broken").commit();
            // Clearing again makes got.get(0) the result of the /broken upload. received stays at
            // 1 because the handler does not keep bodies sent to /broken.
            got.clear();
            assertEquals(0, new UpLogApi().uploadLog(1 << 20));
            assertTrue(Host.idleUntil(() -> !got.isEmpty(), 10000));
            assertEquals(SciUplog.RESULT_FAILED, got.get(0).getIntExtra("upload_result", -1));
            assertEquals(1, received.size());
        } finally {
            // The server is stopped in finally, so it is stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
