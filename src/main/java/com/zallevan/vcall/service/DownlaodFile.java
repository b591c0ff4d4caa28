/*
 * Starts file downloads in FileDownloadService and routes the service's callbacks to listeners
 * registered by address. downloadFile only starts the service, and requestUpdateProgress stores
 * one listener per url. Progress updates reach that listener without removing it; a finish or a
 * failure reaches it once and then removes it. The map is touched only in synchronized methods,
 * while the listener is called outside the lock.
 */
package com.zallevan.vcall.service;

import android.content.Intent;

import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.services.FileDownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载：由FileDownloadService下载，下载状态按地址分发给登记的监听
 */
public class DownlaodFile {

    /**
     * One listener per download address; a new request for the same address replaces it.
     */
    private static Map<String, OnDownlaodUpdate> mListeners = new HashMap<String, OnDownlaodUpdate>();

    /**
     * 开始下载文件
     *
     * @param url      下载地址
     * @param filePath 保存的文件
     */
    public static void downloadFile(String url, String filePath) {
        Intent intent = new Intent(BaseApp.getContext(), FileDownloadService.class);
        intent.putExtra(FileDownloadService.EXT_STRING_URL, url);
        intent.putExtra(FileDownloadService.EXT_STRING_TAG_DIR, filePath);
        // Only the url and target path travel in the intent; progress comes back through the
        // static callbacks below.
        BaseApp.getContext().startService(intent);
    }

    /**
     * 登记下载进度的监听
     */
    public static synchronized void requestUpdateProgress(String url, OnDownlaodUpdate onDownlaodUpdate) {
        mListeners.put(url, onDownlaodUpdate);
    }

    public static void onFileDownloadUpdate(String url, int status, int percent) {
        // Looked up without removal, so the listener keeps receiving updates until the download
        // finishes or fails.
        OnDownlaodUpdate listener = getListener(url, false);
        if (listener != null) {
            // The url is passed in the msg position of progressUpdate.
            listener.progressUpdate(status, percent, url);
        }
    }

    public static void onFileDownloadFinish(String url, File file) {
        // Removed on lookup, so a finish is delivered at most once and a later callback for the
        // same url finds no listener.
        OnDownlaodUpdate listener = getListener(url, true);
        if (listener != null) {
            listener.downloadFinish(file, url);
        }
    }

    public static void onFileDownloadFailed(String url, String msg) {
        // If no listener was registered for the url, the failure is dropped.
        OnDownlaodUpdate listener = getListener(url, true);
        if (listener != null) {
            listener.downloadFailed(msg);
        }
    }

    private static synchronized OnDownlaodUpdate getListener(String url, boolean remove) {
        return remove ? mListeners.remove(url) : mListeners.get(url);
    }

    public interface OnDownlaodUpdate {
        /**
         * 下载状态（FileDownloadService.STATUS_*）与进度的更新
         */
        void progressUpdate(int status, int percent, String msg);

        void downloadFinish(File file, String msg);

        void downloadFailed(String msg);
    }
}
