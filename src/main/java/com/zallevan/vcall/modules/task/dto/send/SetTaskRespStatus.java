/*
 * Request body for a task reply: the task id, a remark and the reply code. stat stays 0 unless
 * setStat is called.
 */
package com.zallevan.vcall.modules.task.dto.send;

/**
 * 任务回执: stat 0 接受 1 拒绝
 */
public class SetTaskRespStatus {

    private String tId;
    private String rem;
    private int stat;

    public void settId(String tId) {
        this.tId = tId;
    }

    public String getRem() {
        return rem;
    }

    public void setRem(String rem) {
        this.rem = rem;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }
}
