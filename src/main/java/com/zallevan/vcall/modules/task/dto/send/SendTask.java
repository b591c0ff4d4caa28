/*
 * Request body for adding or updating a task, built by createFromTask from a Task's id, name,
 * content, start and end times, recipients, copies, receipt flag and meeting id and name.
 */
package com.zallevan.vcall.modules.task.dto.send;

import com.zallevan.vcall.modules.task.dto.Task;

/**
 * 新增或修改任务时提交的内容（addTask / updateTask）
 */
public class SendTask {

    private String tId;
    private String tN;
    private String tCt;
    private long tSt;
    private long tEt;
    private String tRcps;
    private String tCcs;
    private int tIsRcp;
    private String meetingId;
    private String meetingname;

    /**
     * 从任务中取出提交的字段
     */
    public static SendTask createFromTask(Task task) {
        // There are no setters, so fields are written directly. Values, including nulls, are
        // copied as they stand, and a null task throws NullPointerException on the first getter.
        SendTask sendTask = new SendTask();
        sendTask.tId = task.gettId();
        sendTask.tN = task.gettN();
        sendTask.tCt = task.gettCt();
        sendTask.tSt = task.gettSt();
        sendTask.tEt = task.gettEt();
        sendTask.tRcps = task.gettRcps();
        sendTask.tCcs = task.gettCcs();
        sendTask.tIsRcp = task.gettIsRcp();
        sendTask.meetingId = task.getMeetingId();
        sendTask.meetingname = task.getMeetingname();
        return sendTask;
    }
}
