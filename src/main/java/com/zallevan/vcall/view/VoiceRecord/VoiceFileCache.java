/*
 * Keeps downloaded voice recordings in a "voice" directory under the app's cache path, each file
 * named by the MD5 of its URL. getCacheFile returns a non-empty cached file at once. Otherwise it
 * returns null, records the URL in a shared in-progress set, and runs download on a new thread.
 * download writes to a ".tmp" sibling and then renames it into place. Its outcome is posted to the
 * main thread as fileLoaded or loadError.
 */
package com.zallevan.vcall.view.VoiceRecord;

import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.FileUtil;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * @description: 网络录音文件的本地缓存：已缓存时直接返回文件，否则在后台下载后回调
 */
public class VoiceFileCache {

    /**
     * Created lazily by the synchronized getInstance, so the in-progress set is shared by every
     * caller.
     */
    private static VoiceFileCache instance;

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread asked.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /** 正在下载的地址 */
    private Set<String> loadingUrls = new HashSet<String>();

    public interface FileCallback {
        void fileLoaded(File file, String fileUrl);

        void loadError(String error);
    }

    private VoiceFileCache() {
    }

    public static synchronized VoiceFileCache getInstance() {
        if (instance == null) {
            instance = new VoiceFileCache();
        }
        return instance;
    }

    /**
     * 返回已缓存的文件；未缓存时返回null，并在后台下载，完成后在主线程回调
     */
    public File getCacheFile(final String url, final FileCallback callback) {
        // A blank URL is reported at once on the caller's thread, not posted.
        if (StringUtil.isBlank(url)) {
            if (callback != null) {
                callback.loadError("url is empty");
            }
            return null;
        }
        final File file = getFile(url);
        // A zero-length file counts as not cached and is downloaded again.
        if (file.exists() && file.length() > 0) {
            return file;
        }
        synchronized (loadingUrls) {
            // add is false while the same URL is already downloading: this caller gets null and
            // its callback is never called, so only the first caller hears the result.
            if (!loadingUrls.add(url)) {
                return null;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the request uses the reformatted URL; the cache file and the callback keep
                // the URL as given.
                String error = download(BitmapUtil.checkUrlFormat(url), file);
                synchronized (loadingUrls) {
                    // Removed before the result is posted, so a request made after a failure
                    // starts a new download.
                    loadingUrls.remove(url);
                }
                final String err = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (err == null) {
                            callback.fileLoaded(file, url);
                        } else {
                            callback.loadError(err);
                        }
                    }
                });
            }
        }).start();
        return null;
    }

    private File getFile(String url) {
        File dir = new File(FileUtil.getCacheFilePath(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The same URL always maps to the same 32-hex-character file name.
        return new File(dir, Hashing.md5().hashString(url, Charsets.UTF_8).toString());
    }

    /**
     * 下载到临时文件后改名，返回null表示成功，否则为错误信息
     */
    private String download(String fileUrl, File target) {
        // Downloading to a side file means an interrupted transfer never leaves a non-empty target
        // that getCacheFile would take as cached.
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(fileUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // For example a 404 returns "http 404" and nothing is written.
                return "http " + conn.getResponseCode();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            ByteStreams.copy(in, out);
            out.close();
            // Closed before the rename so the data is complete; nulled so finally does not close
            // it again.
            out = null;
            if (!tmp.renameTo(target)) {
                return "can not save " + target.getPath();
            }
            return null;
        } catch (Exception e) {
            LogUtil.print("下载音频文件失败：" + e.getMessage());
            // String.valueOf turns a null message into "null", so a failure is never read as the
            // null that means success.
            return String.valueOf(e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
            // After a successful rename the side file is gone, so this only removes leftovers of
            // failures.
            tmp.delete();
        }
    }
}
