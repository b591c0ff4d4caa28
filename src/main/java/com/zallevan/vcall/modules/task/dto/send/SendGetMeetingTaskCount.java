/*
 * Request body carrying only the meeting session, set once in the constructor.
 */
package com.zallevan.vcall.modules.task.dto.send;

/**
 * 按会议session获取任务数量或任务列表
 */
public class SendGetMeetingTaskCount {

    private String session;

    public SendGetMeetingTaskCount(String session) {
        this.session = session;
    }
}
