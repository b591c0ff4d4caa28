/*
 * Request body for a progress update, with all three values fixed in the constructor. remark and
 * schedule can be read back; taskId cannot.
 */
package com.zallevan.vcall.modules.task.dto.send;

/**
 * 更新任务进展: schedule 0-1
 */
public class SetTaskProgress {

    private String taskId;
    private String remark;
    private float schedule;

    public SetTaskProgress(String taskId, String remark, float schedule) {
        this.taskId = taskId;
        this.remark = remark;
        this.schedule = schedule;
    }

    public String getRemark() {
        return remark;
    }

    public float getSchedule() {
        return schedule;
    }
}
