/*
 * Request body carrying the id of the task to fetch, as tId.
 */
package com.zallevan.vcall.modules.task.dto.send;

/**
 * 获取任务详情
 */
public class SendGetTaskDetail {

    private String tId;

    public void settId(String tId) {
        this.tId = tId;
    }
}
