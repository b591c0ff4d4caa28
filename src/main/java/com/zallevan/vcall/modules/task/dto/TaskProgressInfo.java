/*
 * One progress update made by a task recipient, with the fraction done, a remark, the update time
 * and who made it. Being Serializable, it can travel whole inside an Intent or Bundle.
 */
package com.zallevan.vcall.modules.task.dto;

import java.io.Serializable;

/**
 * 任务进展：一个接收人的一次进度更新
 */
public class TaskProgressInfo implements Serializable {

    /**
     * A fraction, not a percent: 0.5 means half done, or 50 after multiplying by 100.
     */
    private float schedule; // 进度 0-1
    private String remark; // 说明
    private long updatetime; // 更新时间
    private String updateuser; // 更新人id
    private String updateusername; // 更新人名称

    public float getSchedule() {
        return schedule;
    }

    public void setSchedule(float schedule) {
        this.schedule = schedule;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getUpdateuser() {
        return updateuser;
    }

    public void setUpdateuser(String updateuser) {
        this.updateuser = updateuser;
    }

    /**
     * The name can be set here but has no getter in this class.
     */
    public void setUpdateusername(String updateusername) {
        this.updateusername = updateusername;
    }
}
