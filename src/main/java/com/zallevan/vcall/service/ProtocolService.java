/*
 * Runs HTTP requests to the server on a shared thread pool and delivers the parsed results on the
 * main thread. The four public entry points differ in the HTTP method and in whether the saved
 * token and a "_" timestamp are added. All of them go through request, which flattens the params
 * object into name/value pairs with getParams and collects its File fields with getFiles. GET
 * pairs are appended to the URL; POST pairs become a URL-encoded body, or a multipart body when
 * any file is present, and readReply accepts only status 200. handleReply then parses the body
 * into the type argument found by getResultType and calls onSuccess or onFailed, while transport
 * and parse failures go through sendFailed.
 */
package com.zallevan.vcall.service;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.common.io.ByteStreams;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.rcs.social.adpater.req.MultipartFormDataContent;
import com.huawei.rcs.social.adpater.req.MultipartFormDataContent.FormDataPartWrapper;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResult;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Config;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与服务器的通讯：请求在后台线程发出，返回的JSON按回调的泛型类型解析，结果在主线程回调。
 * <p>
 * The fields of the params DTO go as query parameters (GET) or form fields (POST; multipart when
 * a field is a File), together with the saved token.
 */
public class ProtocolService {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final String CHARSET = "UTF-8";

    /**
     * Cached pool: each request runs on an idle pooled thread or on a newly created one, so
     * concurrent requests don't wait for each other and their callbacks may arrive in any order.
     */
    private static ExecutorService mExecutorService = Executors.newCachedThreadPool();

    /**
     * Files are sent as parts of their own, never as JSON.
     */
    private static final Gson PARAM_GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Matches the exact declared type only, the same test getFiles uses, so each File
            // field skipped here is the one getFiles sends as a part and no field goes both ways.
            return File.class.equals(f.getDeclaredClass());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private static final Gson RESULT_GSON = new Gson();

    /**
     * Adds the token and the "_" timestamp; the timestamp makes repeated calls with the same
     * params produce different URLs.
     */
    public static void get(String url, Object params, GotResultCallback<?> callback) {
        request(METHOD_GET, url, params, callback, true, true);
    }

    public static void getWithoutTimeStamp(String url, Object params, GotResultCallback<?> callback) {
        request(METHOD_GET, url, params, callback, true, false);
    }

    /**
     * POST never adds the timestamp; the params travel in the body.
     */
    public static void post(String url, Object params, GotResultCallback<?> callback) {
        request(METHOD_POST, url, params, callback, true, false);
    }

    /**
     * Sends no token parameter at all.
     */
    public static void postNoToken(String url, Object params, GotResultCallback<?> callback) {
        request(METHOD_POST, url, params, callback, false, false);
    }

    private static void request(final String method, final String url, final Object params,
                                final GotResultCallback<?> callback, final boolean withToken,
                                final boolean withTimeStamp) {
        // Read on the calling thread at call time, so a token saved after this call does not
        // change this request.
        final String token = withToken ? Parmater.getToken() : null;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    // Both helpers run on the pool thread, so a reflection error from getFiles
                    // lands in the catch below just like a network error.
                    List<NameValuePair> pairs = getParams(params);
                    Map<String, File> files = getFiles(params);
                    if (token != null) {
                        // Appended after the DTO fields; a DTO field with the same name is not
                        // replaced, and both pairs are sent.
                        pairs.add(new BasicNameValuePair("token", token));
                    }
                    if (withTimeStamp) {
                        pairs.add(new BasicNameValuePair("_", String.valueOf(System.currentTimeMillis())));
                    }
                    if (METHOD_GET.equals(method)) {
                        reply = doGet(url, pairs);
                    } else {
                        reply = doPost(url, pairs, files);
                    }
                } catch (Exception e) {
                    // Every failure before a reply (bad URL, timeout, non-200 status, I/O or
                    // reflection error) gets the same connect-error text; the exception itself is
                    // passed to onFailed.
                    LogUtil.print("请求失败：" + url + " " + e);
                    sendFailed(callback, e, BaseApp.getContext().getString(R.string.connect_server_error));
                    return;
                }
                // Outside the try so that parse errors get their own message instead of the
                // connect error.
                handleReply(url, reply, callback);
            }
        });
    }

    /**
     * DTO的字段（Gson的序列化名称）：字符串、数字、布尔值为文本，对象和列表为JSON文本
     */
    private static List<NameValuePair> getParams(Object params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            // Uses the same naming as the reply parser, @SerializedName or else the field name;
            // File fields are dropped by the exclusion strategy, and Gson leaves null fields out
            // by default.
            JsonElement tree = PARAM_GSON.toJsonTree(params);
            // A params value that serializes to something other than an object, such as a bare
            // string, yields no pairs.
            if (tree.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value.isJsonNull()) {
                        continue;
                    }
                    // Example: an int 3 becomes "3", true becomes "true", and a list of "a" and
                    // "b" becomes the JSON text ["a","b"]; a nested object also becomes its JSON
                    // text.
                    String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                    pairs.add(new BasicNameValuePair(entry.getKey(), text));
                }
            }
        }
        return pairs;
    }

    private static Map<String, File> getFiles(Object params) throws IllegalAccessException {
        // Keeps insertion order, so the file parts are written in the order the fields were found.
        Map<String, File> files = new LinkedHashMap<String, File>();
        if (params != null) {
            // Walks up the superclass chain so that File fields inherited by the DTO are found
            // too; it stops before Object.
            for (Class<?> c = params.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // The same exact-type test as PARAM_GSON's exclusion; static fields are
                    // skipped, as Gson skips them.
                    if (!File.class.equals(field.getType()) || Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    File file = (File) field.get(params);
                    if (file != null) {
                        SerializedName name = field.getAnnotation(SerializedName.class);
                        // The key is the name Gson would give the field, so a file part is named
                        // in the same way as the text parameters.
                        files.put(name != null ? name.value() : field.getName(), file);
                    }
                }
            }
        }
        return files;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(Config.HTTP_TIME_OUT);
        conn.setReadTimeout(Config.HTTP_TIME_OUT);
        // Caching is off, and Config's timeout applies both to connecting and to each read.
        conn.setUseCaches(false);
        return conn;
    }

    private static String doGet(String url, List<NameValuePair> pairs) throws IOException {
        String fullUrl = url;
        if (!pairs.isEmpty()) {
            // Example: url "/a?x=1" with the pair token=t becomes "/a?x=1&token=t"; names and
            // values are URL-encoded as UTF-8.
            fullUrl = url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, CHARSET);
        }
        HttpURLConnection conn = open(fullUrl);
        conn.setRequestMethod(METHOD_GET);
        return readReply(conn);
    }

    private static String doPost(String url, List<NameValuePair> pairs, Map<String, File> files)
            throws IOException {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod(METHOD_POST);
        conn.setDoOutput(true);
        byte[] body;
        if (files.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            body = URLEncodedUtils.format(pairs, CHARSET).getBytes(CHARSET);
        } else {
            // Boundary built from the current time; per the multipart format it must not occur
            // inside any part's data.
            String boundary = "----vcall" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Reached only when files is non-empty, which buildMultipart relies on.
            body = buildMultipart(boundary, pairs, files);
        }
        // The whole body is built in memory first, files included, so its length is known;
        // fixed-length mode sends that Content-Length and streams the bytes without buffering them
        // again.
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream os = conn.getOutputStream();
        try {
            os.write(body);
        } finally {
            os.close();
        }
        return readReply(conn);
    }

    private static byte[] buildMultipart(String boundary, List<NameValuePair> pairs, Map<String, File> files)
            throws IOException {
        List<FormDataPartWrapper> parts = new ArrayList<FormDataPartWrapper>();
        for (NameValuePair pair : pairs) {
            // Text fields come first, then the files, and each file part carries its file's own
            // name.
            parts.add(new FormDataPartWrapper(ByteArrayContent.fromString(null, pair.getValue()), pair.getName()));
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            parts.add(new FormDataPartWrapper(new FileContent("application/octet-stream", entry.getValue()),
                    entry.getKey(), entry.getValue().getName()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The constructor takes the first part separately from the rest; remove(0) cannot fail
        // here because doPost calls this only when at least one file exists.
        new MultipartFormDataContent(boundary, parts.remove(0), parts.toArray(new FormDataPartWrapper[0]))
                .writeTo(out);
        return out.toByteArray();
    }

    private static String readReply(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            // Any status other than 200, including 201 or 204, becomes an IOException and ends up
            // in request's catch.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                // The whole body is read and decoded as UTF-8, whatever charset the response
                // declares.
                return new String(ByteStreams.toByteArray(in), CHARSET);
            } finally {
                in.close();
            }
        } finally {
            // Releases the connection on both the success path and the error path.
            conn.disconnect();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void handleReply(String url, String reply, final GotResultCallback callback) {
        final Object result;
        try {
            // Parsed on the pool thread so the main thread only delivers the result; an empty body
            // parses to null and is handled below.
            result = RESULT_GSON.fromJson(reply, getResultType(callback));
        } catch (Exception e) {
            LogUtil.print("解析返回数据失败：" + url + " " + e);
            sendFailed(callback, e, BaseApp.getContext().getString(R.string.core_reply_parse_error));
            return;
        }
        if (result == null) {
            sendFailed(callback, null, BaseApp.getContext().getString(R.string.core_reply_parse_error));
            return;
        }
        // Everything in this Runnable runs on the main thread.
        BaseApp.doInMain(new Runnable() {
            @Override
            public void run() {
                // 错误码201：返回的信息中带有被禁用的功能
                if (result instanceof BaseResultWithAuth
                        && ((BaseResultWithAuth) result).getErrCode() == BaseResultWithAuth.ERROR_CODE_FUNCTION_DISABLE) {
                    // Saved before the null-callback check, so calls made without a callback still
                    // update the cache.
                    FunctionAuthCache.saveFunctionAuths(((BaseResultWithAuth) result).getErrInfo());
                }
                if (callback == null) {
                    return;
                }
                // Only results that extend BaseResult can count as failures, and any other type
                // goes to onSuccess as parsed; a server failure passes a null exception, unlike
                // transport errors.
                if (result instanceof BaseResult && !((BaseResult) result).isSuccess()) {
                    String msg = ((BaseResult) result).getMsg();
                    if (StringUtil.isBlank(msg)) {
                        msg = BaseApp.getContext().getString(R.string.core_request_failed);
                    }
                    callback.onFailed(null, msg);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * With no callback the failure is simply dropped; nothing is queued on the main thread.
     */
    private static void sendFailed(final GotResultCallback<?> callback, final Exception e, final String msg) {
        if (callback == null) {
            return;
        }
        BaseApp.doInMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(e, msg);
            }
        });
    }

    /**
     * 回调的泛型类型，即GotResultCallback<X>中的X
     */
    private static Type getResultType(GotResultCallback<?> callback) {
        if (callback != null) {
            // Checks the callback's class and then each superclass, because a derived callback may
            // inherit the parameterized interface instead of declaring it.
            for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Type type : c.getGenericInterfaces()) {
                    if (type instanceof ParameterizedType
                            && ((ParameterizedType) type).getRawType() == GotResultCallback.class) {
                        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                        // A type variable or a wildcard is passed over. Example: a callback
                        // implementing GotResultCallback<UserListResult> yields UserListResult,
                        // and one declared with List<User> yields that parameterized type.
                        if (arg instanceof Class || arg instanceof ParameterizedType) {
                            return arg;
                        }
                    }
                }
            }
        }
        // Fallback when no usable type argument is found, including a null callback, so the
        // function-auth info is still read from the reply.
        return BaseResultWithAuth.class;
    }
}
