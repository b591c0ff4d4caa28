/*
 * REPLACEMENT: the xUtils 2 image loader (the library is not served by any registry). A small
 * working stand-in: loads an http(s) URL, a file:// or content:// URI or a plain file path on a
 * background thread, keeps downloaded files in a disk cache under the app's cache dir and decoded
 * bitmaps in a memory cache, and shows the result in the ImageView on the main thread (or hands it
 * to the callback), with the config's loading/failed drawables and optional round clipping.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final int THREAD_COUNT = 3;
    private static final int TIMEOUT_MS = 15000;
    /** Decoded images are scaled down to at most this many pixels a side. */
    private static final int MAX_SIDE = 1024;
    private static final String CIRCLE_KEY = "#circle";

    private final Context context;
    private final File diskCacheDir;
    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The URI each view is currently showing, so a late result for an old URI is dropped. */
    private final Map<View, String> viewUris = new WeakHashMap<View, String>();
    private final Object pauseLock = new Object();
    private boolean paused;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
        this.diskCacheDir = new File(this.context.getCacheDir(), "xBitmapCache");
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        this.memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
                                         final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = displayConfig == null ? new BitmapDisplayConfig() : displayConfig;
        synchronized (viewUris) {
            viewUris.put(container, uri);
        }
        if (uri == null || uri.length() == 0) {
            showFailed(container, uri, config, callBack);
            return;
        }
        final String key = memoryKey(uri, config);
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            showLoaded(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        if (config.getLoadingDrawable() != null && container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(config.getLoadingDrawable());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                waitIfPaused();
                Bitmap bitmap = null;
                BitmapLoadFrom from = BitmapLoadFrom.URI;
                try {
                    if (isHttp(uri)) {
                        File file = getCacheFile(uri);
                        if (file.exists()) {
                            from = BitmapLoadFrom.DISK_CACHE;
                        } else {
                            download(uri, file);
                        }
                        bitmap = decodeFile(file.getPath(), config);
                    } else {
                        bitmap = decodeLocal(uri, config);
                    }
                    if (bitmap != null && config.isShowCircle()) {
                        bitmap = toCircle(bitmap);
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom loadFrom = from;
                if (result != null) {
                    memoryCache.put(key, result);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCurrent(container, uri)) {
                            return;
                        }
                        if (result != null) {
                            showLoaded(container, uri, result, config, loadFrom, callBack);
                        } else {
                            showFailed(container, uri, config, callBack);
                        }
                    }
                });
            }
        });
    }

    /** The downloaded file of this URI, or null when it is not in the disk cache. */
    public File getBitmapFileFromDiskCache(String uri) {
        if (uri == null || !isHttp(uri)) {
            return null;
        }
        File file = getCacheFile(uri);
        return file.exists() ? file : null;
    }

    public void clearMemoryCache(String uri) {
        if (uri != null) {
            memoryCache.remove(uri);
            memoryCache.remove(uri + CIRCLE_KEY);
        }
    }

    public void clearDiskCache(String uri) {
        File file = getBitmapFileFromDiskCache(uri);
        if (file != null) {
            file.delete();
        }
    }

    public void pauseTasks() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resumeTasks() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private void waitIfPaused() {
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private boolean isCurrent(View container, String uri) {
        synchronized (viewUris) {
            String current = viewUris.get(container);
            return current == null ? uri == null : current.equals(uri);
        }
    }

    private <T extends View> void showLoaded(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                             BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, config, from);
        } else if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        }
    }

    private <T extends View> void showFailed(T container, String uri, BitmapDisplayConfig config,
                                             BitmapLoadCallBack<T> callBack) {
        Drawable failed = config.getLoadFailedDrawable();
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, failed);
        } else if (failed != null && container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(failed);
        }
    }

    private static String memoryKey(String uri, BitmapDisplayConfig config) {
        return config.isShowCircle() ? uri + CIRCLE_KEY : uri;
    }

    private static boolean isHttp(String uri) {
        return uri.startsWith("http://") || uri.startsWith("https://");
    }

    private File getCacheFile(String uri) {
        return new File(diskCacheDir, Hashing.md5().hashString(uri, Charsets.UTF_8).toString());
    }

    private void download(String uri, File target) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + uri);
            }
            diskCacheDir.mkdirs();
            File temp = new File(target.getPath() + ".tmp");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                ByteStreams.copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            conn.disconnect();
        }
    }

    private Bitmap decodeLocal(String uri, BitmapDisplayConfig config) throws IOException {
        if (uri.startsWith("content://")) {
            Uri contentUri = Uri.parse(uri);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(contentUri);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            in = context.getContentResolver().openInputStream(contentUri);
            try {
                return BitmapFactory.decodeStream(in, null, decodeOptions(bounds, config));
            } finally {
                in.close();
            }
        }
        String path = uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
        return decodeFile(path, config);
    }

    private static Bitmap decodeFile(String path, BitmapDisplayConfig config) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(path);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, decodeOptions(bounds, config));
        } finally {
            in.close();
        }
    }

    private static BitmapFactory.Options decodeOptions(BitmapFactory.Options bounds, BitmapDisplayConfig config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        if (config.getBitmapConfig() != null) {
            options.inPreferredConfig = config.getBitmapConfig();
        }
        return options;
    }

    private static Bitmap toCircle(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
