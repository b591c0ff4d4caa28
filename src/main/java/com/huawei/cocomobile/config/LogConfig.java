/*
 * Plain holder for the log settings Config.loadConfigProperties reads from config.properties: the
 * log level, largest log file size, number of log files and the mail protocol. ConfigLogAndContact
 * applies that protocol to mail settings fetched from the server.
 */
package com.huawei.cocomobile.config;

public class LogConfig {

    private int level;

    private long maxLogFileSize;

    private int maxLogFileCount;

    private String mailProtocol;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getMaxLogFileSize() {
        return maxLogFileSize;
    }

    public void setMaxLogFileSize(long maxLogFileSize) {
        this.maxLogFileSize = maxLogFileSize;
    }

    public int getMaxLogFileCount() {
        return maxLogFileCount;
    }

    public void setMaxLogFileCount(int maxLogFileCount) {
        this.maxLogFileCount = maxLogFileCount;
    }

    public String getMailProtocol() {
        return mailProtocol;
    }

    public void setMailProtocol(String mailProtocol) {
        this.mailProtocol = mailProtocol;
    }
}
