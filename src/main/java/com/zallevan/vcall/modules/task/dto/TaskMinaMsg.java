/*
 * Parsed form of a pushed task message. ms holds the message kind as a TaskMinaStatus value, and
 * ob holds the task it concerns: id, name, creator, task state and receipt state. All fields have
 * getters only, so they are filled by parsing.
 */
package com.zallevan.vcall.modules.task.dto;

import com.zallevan.vcall.modules.task.TaskMinaStatus;

/**
 * 任务推送消息: {"md":"TASK","ms":"createTask","ob":{"taskId":..,"taskName":..,"createUser":..,
 * "taskState":..,"receiptState":..}}
 */
public class TaskMinaMsg {

    private TaskMinaStatus ms; // 消息类型
    private TaskMinaMsgContent ob; // 消息内容

    public TaskMinaStatus getMs() {
        return ms;
    }

    public TaskMinaMsgContent getOb() {
        return ob;
    }

    public static class TaskMinaMsgContent {
        private String taskId;
        private String taskName;
        private String createUser;
        private int taskState;
        private int receiptState;

        public String getTaskId() {
            return taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getCreateUser() {
            return createUser;
        }

        public int getTaskState() {
            return taskState;
        }

        public int getReceiptState() {
            return receiptState;
        }
    }
}
