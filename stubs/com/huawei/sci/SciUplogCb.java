/*
 * STAND-IN: the log-upload callback bridge of the native call engine (com.huawei.sci). The
 * engine stand-in (SciUplog) reports upload results here; the rcs UpLogApi listens.
 */
package com.huawei.sci;

public class SciUplogCb {

    public interface Callback {
        void sciUplogCbUplogNotify(String url);

        void sciUplogCbUplogResult(int result);

        void sciUplogCbUplogFileClosed(String file);

        void sciUplogCbLogErrorCode(String key, String time, String value);
    }

    public interface AnalysisLogCallback {
        void sciUplogCbPrintStatic(String type, String key, String time, String value, boolean flush);
    }

    private static Callback callback;
    private static AnalysisLogCallback analysisCallback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public static void setAnalysisCallback(AnalysisLogCallback cb) {
        analysisCallback = cb;
    }

    static void uplogResult(int result) {
        Callback cb = callback;
        if (cb != null) {
            cb.sciUplogCbUplogResult(result);
        }
    }

    static void printStatic(String type, String key, String time, String value, boolean flush) {
        AnalysisLogCallback cb = analysisCallback;
        if (cb != null) {
            cb.sciUplogCbPrintStatic(type, key, time, value, flush);
        }
    }
}
