/*
 * Plain JUnit tests of SocialRequest2 and MultipartFormDataContent against an in-process
 * HttpServer on a loopback port. setUp starts the server and builds a minimal
 * AbstractGoogleJsonClient rooted at it. The server's handler records each request's method, URI,
 * Content-Type and body in seen. The test sends a GET with a path template and a query parameter,
 * then a multipart POST with a text part and an image part, then a GET the server answers with
 * 404.
 */
package com.huawei.rcs.social.adpater.req;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.huawei.rcs.social.adpater.model.ActivityEntry;
import com.huawei.rcs.social.adpater.model.Person;
import com.huawei.rcs.social.adpater.req.MultipartFormDataContent.FormDataPartWrapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Job 7: social adapter requests (SocialRequest2, MultipartFormDataContent) on google-api-client, against a loopback site. */
public class SocialRequestTest {
    /**
     * Bound to port 0, so the system picks a free port; the port is read back to build the root
     * URL.
     */
    private HttpServer site;
    /**
     * One entry per request, in arrival order: method and URI, then Content-Type, then the body,
     * separated by newlines.
     */
    private final List<String> seen = new ArrayList<String>();
    private AbstractGoogleJsonClient client;

    @Before
    public void setUp() throws Exception {
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", this::answer);
        site.start();
        String root = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
        // The anonymous Builder only fills in the abstract build(); the client is created by
        // passing that builder to the AbstractGoogleJsonClient constructor.
        client = new AbstractGoogleJsonClient(new AbstractGoogleJsonClient.Builder(new NetHttpTransport(),
                GsonFactory.getDefaultInstance(), root, "", null, false) {
            @Override
            public AbstractGoogleJsonClient build() {
                return null;
            }
        }) {
        };
    }

    @After
    public void tearDown() {
        site.stop(0);
    }

    /**
     * Handles every path. It undoes gzip, records the request, and replies with JSON and 200 only
     * for /people/u1 and /activities; any other path gets {} with 404.
     */
    private void answer(HttpExchange ex) throws java.io.IOException {
        InputStream in = ex.getRequestBody();
        // The gzip encoding is undone first, so seen holds the plain body that the length check in
        // the test compares against.
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop stops when read returns 0 or less; -1 marks the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        // The body is decoded as ISO-8859-1, which maps each byte to one char. The string length
        // then equals the byte count, including the image byte above 0x7F.
        seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n"
                + ex.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("ISO-8859-1"));
        String path = ex.getRequestURI().getPath();
        int code = path.equals("/people/u1") || path.equals("/activities") ? 200 : 404;
        byte[] reply = (code != 200 ? "{}" : path.equals("/activities") ? "{\"id\":\"a1\",\"title\":\"hello\"}"
                : "{\"id\":\"u1\",\"displayName\":\"Alice\"}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, reply.length);
        ex.getResponseBody().write(reply);
        ex.close();
    }

    @Test
    public void profileGetAndPostWithPicture() throws Exception {
        // The {uid} placeholder is filled from the uid parameter, and count=5 stays in the query
        // string, giving GET /people/u1?count=5.
        SocialRequest2<Person> get = new SocialRequest2<Person>(client, "GET", "people/{uid}", null, Person.class);
        get.addQueryParam("uid", "u1");
        get.addQueryParam("count", 5);
        assertEquals("Alice", get.execute().getDisplayName());
        assertTrue(seen.get(0).startsWith("GET /people/u1?count=5"));

        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        MultipartFormDataContent form = new MultipartFormDataContent(
                new FormDataPartWrapper(ByteArrayContent.fromString("text/plain", "hello"), "status"),
                new FormDataPartWrapper(new ByteArrayContent("image/png", png), "pic", "a.png"));
        SocialRequest2<ActivityEntry> post = new SocialRequest2<ActivityEntry>(client, "POST", "activities",
                form, ActivityEntry.class);
        assertEquals("a1", post.execute().getId());
        // split with limit 3 keeps any newlines inside the body together in sent[2].
        String[] sent = seen.get(1).split("\n", 3);
        // The boundary is the fixed END_OF_PART, which lets the expected body be written out
        // literally.
        assertEquals("multipart/form-data; boundary=END_OF_PART", sent[1]);
        String body = sent[2];
        // getLength must equal the number of bytes actually sent, so the declared content length
        // matches what the content writes.
        assertEquals(form.getLength(), body.length());
        assertTrue(body.startsWith("--END_OF_PART\r\nContent-Disposition: form-data; name=\"status\"\r\n"
                + "Content-Type: text/plain\r\n\r\nhello\r\n--END_OF_PART\r\n"
                + "Content-Disposition: form-data; name=\"pic\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n"));
        assertTrue(body.endsWith("\r\n--END_OF_PART--\r\n"));

        // The server answers /people/nobody with 404, which execute must raise as
        // HttpResponseException. fail() catches the case where execute returns normally.
        SocialRequest2<Person> missing = new SocialRequest2<Person>(client, "GET", "people/{uid}", null, Person.class);
        missing.addQueryParam("uid", "nobody");
        try {
            missing.execute();
            fail();
        } catch (HttpResponseException e) {
            assertEquals(404, e.getStatusCode());
        }
    }
}
