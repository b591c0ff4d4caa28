/*
 * Checks how ProtocolService builds requests and reads replies, using the local test server. A
 * single echo route records each request under its method, with " multipart" added when files came
 * with it, so a test can take out exactly the request it made. The call helper invokes a static
 * ProtocolService method by name through reflection and idles the looper until the Reply callback
 * holds a result or a failure message. The tests cover the encoding of DTO fields, the token and
 * files; that the token is read when the call is made rather than when it is sent; how failures
 * turn into messages; and how the function-disabled error code updates the rights cache and sends
 * a broadcast.
 */
package com.zallevan.vcall.main;

import android.content.Intent;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.main.dto.result.GetTempTokenResult;
import com.zallevan.vcall.service.ProtocolService;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules every server call rests on: what ProtocolService sends, and how it reads the reply. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolServiceTest {
    private AppServer server;
    /**
     * Keyed by method, plus " multipart" when the request carried files. Each test removes the
     * entry it checks, so a later call that produces the same key is read fresh.
     */
    private final Map<String, AppServer.Request> seen = new ConcurrentHashMap<>();

    /** A callback that keeps what it was told. */
    static class Reply implements GotResultCallback<GetTempTokenResult> {
        /**
         * volatile because the callback can run on a thread other than the one polling done().
         */
        volatile GetTempTokenResult result;
        volatile String failure;

        @Override
        public void onSuccess(GetTempTokenResult r) {
            result = r;
        }

        @Override
        public void onFailed(Exception ex, String msg) {
            failure = msg;
        }

        /**
         * True once either callback has fired. call() polls this while idling the looper.
         */
        boolean done() {
            return result != null || failure != null;
        }
    }

    /** A form with a nested list and a file, as the upload forms of the app have. */
    static class Form {
        /**
         * The space checks that values are encoded, and the two-element list checks that a
         * collection is sent as a JSON array.
         */
        String session = "s 1";
        List<String> ids = Arrays.asList("a", "b");
        /**
         * Null by default, so a request is multipart only after the first test assigns a temporary
         * file here.
         */
        File recordfile;
    }

    /** A list the request thread reads (to send it) only once the test lets it go on. */
    static class HeldList extends AbstractList<String> {
        /**
         * Opened by the test. Until then, get blocks the request thread for up to 10 seconds and
         * afterwards returns "a" anyway, which gives the test a window between ProtocolService.get
         * returning and the request being built.
         */
        final CountDownLatch go = new CountDownLatch(1);

        @Override
        public String get(int i) {
            try {
                go.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "a";
        }

        @Override
        public int size() {
            return 1;
        }
    }

    @Before
    public void start() throws Exception {
        server = Host.startServers();
        // Every call made with get or post is expected to send this value as its token parameter.
        Parmater.saveToken("tok");
        server.route("/t/echo", req -> {
            // Records the request, then answers with data "echo", which the first test reads back
            // as the result.
            seen.put(req.method + (req.files.isEmpty() ? "" : " multipart"), req);
            return AppServer.ok("echo");
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Calls the path the way given: get, getWithoutTimeStamp, post or postNoToken. */
    private Reply call(String how, String path, Object dto) throws Exception {
        Reply r = new Reply();
        // Looks up a public static method taking (String, Object, GotResultCallback) and invokes
        // it with a null receiver. A name without that signature throws NoSuchMethodException.
        ProtocolService.class.getMethod(how, String.class, Object.class, GotResultCallback.class)
                .invoke(null, server.url() + path, dto, r);
        // Fails the test if neither callback arrives within 10 seconds.
        assertTrue(Host.idleUntil(r::done, 10000));
        return r;
    }

    @Test
    public void fieldsTokenAndFilesGoAsTheContractSays() throws Exception {
        Form form = new Form();
        assertEquals("echo", call("get", "/t/echo", form).result.getData());
        AppServer.Request get = seen.remove("GET");
        assertEquals("s 1", get.param("session"));
        // A list field is sent as a JSON array string; the list a, b goes as ["a","b"].
        assertEquals("[\"a\",\"b\"]", get.param("ids"));
        assertEquals("tok", get.param("token"));
        // get adds a "_" parameter; the next call shows that getWithoutTimeStamp leaves it out.
        assertTrue(get.params.containsKey("_"));

        call("getWithoutTimeStamp", "/t/echo", null);
        assertFalse(seen.remove("GET").params.containsKey("_"));

        call("postNoToken", "/t/echo", form);
        AppServer.Request post = seen.remove("POST");
        assertEquals("s 1", post.param("session"));
        // postNoToken sends the form fields but no token parameter.
        assertNull(post.param("token"));

        form.recordfile = File.createTempFile("rec", ".amr");
        Files.write(form.recordfile.toPath(), "voice".getBytes(StandardCharsets.UTF_8));
        // With a file field set, post sends multipart. The token and the JSON-encoded list still
        // travel as fields, and the file is sent under its field name with the file's bytes.
        call("post", "/t/echo", form);
        AppServer.Request multipart = seen.remove("POST multipart");
        assertEquals("tok", multipart.param("token"));
        assertEquals("[\"a\",\"b\"]", multipart.param("ids"));
        assertArrayEquals("voice".getBytes(StandardCharsets.UTF_8), multipart.files.get("recordfile"));
    }

    @Test
    public void theTokenGoesAsItWasWhenTheCallWasMade() throws Exception {
        // a log-off: the call is made, then the token removed before the request thread sends it
        Form form = new Form();
        HeldList held = new HeldList();
        form.ids = held;
        Reply r = new Reply();
        // get returns before the request is sent, because the request thread blocks in
        // HeldList.get. The token is removed in that gap and the latch is then released. The
        // server still receiving "tok" shows that the token was captured when get was called.
        ProtocolService.get(server.url() + "/t/echo", form, r);
        Parmater.removeToken();
        held.go.countDown();
        assertTrue(Host.idleUntil(r::done, 10000));
        assertEquals("tok", seen.remove("GET").param("token"));
    }

    @Test
    public void failuresReachTheCallbackAsReadableMessages() throws Exception {
        server.route("/t/fail", req -> AppServer.fail("Nope"));
        // One route replies with an empty failure message and one with a body that is not JSON.
        server.route("/t/blank", req -> AppServer.fail(""));
        server.route("/t/garbage", req -> "<html>busy</html>");
        // A server message passes through unchanged; an empty one becomes core_request_failed; an
        // unparseable body becomes core_reply_parse_error.
        assertEquals("Nope", call("get", "/t/fail", null).failure);
        assertEquals(BaseApp.getContext().getString(R.string.core_request_failed),
                call("get", "/t/blank", null).failure);
        assertEquals(BaseApp.getContext().getString(R.string.core_reply_parse_error),
                call("get", "/t/garbage", null).failure);
        // An unrouted path and a stopped server both end as connect_server_error.
        assertEquals(BaseApp.getContext().getString(R.string.connect_server_error),
                call("get", "/t/none", null).failure);
        server.stop();
        assertEquals(BaseApp.getContext().getString(R.string.connect_server_error),
                call("post", "/t/echo", null).failure);
    }

    @Test
    public void errorCode201HandsTheDisabledFunctionsToTheRightsCache() throws Exception {
        server.route("/t/disabled", req -> {
            Map<String, Object> reply = AppServer.fail("Tasks are switched off");
            // The reply lists each changed function as an index and a state; here index 6 goes to
            // state 0.
            reply.put("errCode", BaseResultWithAuth.ERROR_CODE_FUNCTION_DISABLE);
            reply.put("errInfo", Arrays.asList(Map.of("index", 6, "state", 0)));
            return reply;
        });
        // Task rights start on. After the call the server's message still reaches onFailed and
        // task rights are off.
        assertTrue(FunctionAuthCache.isTaskHasAuthNotToast());
        assertEquals("Tasks are switched off", call("get", "/t/disabled", null).failure);
        assertFalse(FunctionAuthCache.isTaskHasAuthNotToast());
        // The first broadcast names the changed index and its new state. The -1 defaults would
        // show a missing extra.
        Intent change = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(FunctionAuthCache.ACTION_UPDATE_FUNCTION_ACCESS_CHANGE, change.getAction());
        assertEquals(6, change.getIntExtra(FunctionAuthCache.EXT_INT_CHANGE_INDEX, -1));
        assertEquals(0, change.getIntExtra(FunctionAuthCache.EXT_INT_CHANGE_TO_STATE, -1));
    }
}
