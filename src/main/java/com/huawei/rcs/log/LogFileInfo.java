package com.huawei.rcs.log;

/**
 * Where and how the SDK writes its log files (see UpLogApi.getLogFileInfo/setLogFileInfo).
 */
public class LogFileInfo {
    /**
     * A new instance holds null strings, zero sizes and false.
     */
    public String fileDir;
    public String fileName;
    public long fileSize;
    public long fileCount;
    public boolean closeCache;

    public LogFileInfo() {
    }
}
