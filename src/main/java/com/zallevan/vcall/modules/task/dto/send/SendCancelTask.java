/*
 * Request body carrying only the id of the task to cancel.
 */
package com.zallevan.vcall.modules.task.dto.send;

/**
 * 取消任务
 */
public class SendCancelTask {

    private String taskId;

    public SendCancelTask(String taskId) {
        this.taskId = taskId;
    }
}
