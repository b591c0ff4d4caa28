/*
 * One recipient's reply to a task: stat says whether it was accepted or refused, with a remark,
 * the reply time and the replying user's id. Serializable like TaskProgressInfo.
 */
package com.zallevan.vcall.modules.task.dto;

import java.io.Serializable;

/**
 * 任务回执：一个接收人的接受或拒绝
 */
public class TaskRespInfo implements Serializable {

    /**
     * An int that defaults to 0, so an unset reply reads as accepted.
     */
    private int stat; // 0 接受 1 拒绝
    private String rem; // 备注
    private long repTm; // 回执时间
    private String userId; // 回执人

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getRem() {
        return rem;
    }

    public void setRem(String rem) {
        this.rem = rem;
    }

    public long getRepTm() {
        return repTm;
    }

    public void setRepTm(long repTm) {
        this.repTm = repTm;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
