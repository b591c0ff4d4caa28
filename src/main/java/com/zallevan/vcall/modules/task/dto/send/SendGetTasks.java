/*
 * Task list request with offset, len, stat and sType. Each is write-only through a setter and is 0
 * unless set.
 */
package com.zallevan.vcall.modules.task.dto.send;

/**
 * 获取任务列表: sType 3 我发出的, 1 我收到的
 */
public class SendGetTasks {

    private int offset;
    private int len;
    private int stat;
    private int sType;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public void setsType(int sType) {
        this.sType = sType;
    }
}
