/*
 * STAND-IN: the log-upload callback bridge of the native call engine (com.huawei.sci). The
 * engine stand-in (SciUplog) reports upload results here (the rcs UpLogApi listens) and KPI
 * lines (the rcs AnalysisApi listens).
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
        /** An analysis event with up to three parameters (null ends the list). */
        void sciUplogCbPrintStatic(String eventId, String first, String second, String third,
                boolean autoTest);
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

    static void printStatic(String eventId, String first, String second, String third, boolean autoTest) {
        AnalysisLogCallback cb = analysisCallback;
        if (cb != null) {
            cb.sciUplogCbPrintStatic(eventId, first, second, third, autoTest);
        }
    }
}
