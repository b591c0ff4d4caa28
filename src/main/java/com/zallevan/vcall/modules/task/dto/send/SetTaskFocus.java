/*
 * Request body to follow or unfollow a task, with a write-only focus flag and task id.
 */
package com.zallevan.vcall.modules.task.dto.send;

/**
 * 关注或取消关注任务: focus 1 关注 0 取消
 */
public class SetTaskFocus {

    private int focus;
    private String taskId;

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
