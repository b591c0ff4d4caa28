/*
 * Builds and sends the task requests. Each method appends a fixed path to Parmater.getServerUrl()
 * and passes the request object and the caller's callback straight to ProtocolService, so the
 * caller learns the outcome only through that callback. The class has no fields and checks no
 * input, so its methods can be called in any order. createTask, updateTask and updateTaskStatus go
 * through post, and every other method goes through get.
 */
package com.zallevan.vcall.modules.task;

import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.task.dto.Task;
import com.zallevan.vcall.modules.task.dto.result.TaskDetailResultWithAuth;
import com.zallevan.vcall.modules.task.dto.result.TaskListResultWithAuth;
import com.zallevan.vcall.modules.task.dto.send.SendCancelTask;
import com.zallevan.vcall.modules.task.dto.send.SendGetMeetingTaskCount;
import com.zallevan.vcall.modules.task.dto.send.SendGetTaskDetail;
import com.zallevan.vcall.modules.task.dto.send.SendGetTasks;
import com.zallevan.vcall.modules.task.dto.send.SendTask;
import com.zallevan.vcall.modules.task.dto.send.SetTaskFocus;
import com.zallevan.vcall.modules.task.dto.send.SetTaskProgress;
import com.zallevan.vcall.modules.task.dto.send.SetTaskRespStatus;
import com.zallevan.vcall.service.ProtocolService;

/**
 * 任务相关逻辑
 */
public class TaskHelper {

    /**
     * 新增任务
     *
     * @param createTask              需要创建任务的信息
     * @param gotResultWithAuthObject 回调
     */
    public void createTask(SendTask createTask, final GotResultCallback<BaseResultWithAuth> gotResultWithAuthObject) {
        // The server URL is read on every call, so a changed server URL applies from the next
        // request.
        ProtocolService.post(Parmater.getServerUrl() + "/helper/task/addTask", createTask, gotResultWithAuthObject);
    }

    /**
     * 更新任务
     *
     * @param updateTask
     * @param gotResultWithAuthObject
     */
    public void updateTask(SendTask updateTask, final GotResultCallback<BaseResultWithAuth> gotResultWithAuthObject) {
        // Shares its endpoint with updateTaskStatus; the two differ only in the request type they
        // post.
        ProtocolService.post(Parmater.getServerUrl() + "/helper/task/updateTask", updateTask, gotResultWithAuthObject);
    }

    /**
     * 更新任务状态
     *
     * @param task
     * @param gotResultWithAuthObject
     */
    public void updateTaskStatus(Task task, final GotResultCallback<BaseResultWithAuth> gotResultWithAuthObject) {
        // Posts a whole Task rather than a SendTask to the same updateTask path.
        ProtocolService.post(Parmater.getServerUrl() + "/helper/task/updateTask", task, gotResultWithAuthObject);
    }

    /**
     * 取消任务 id
     *
     * @param sendCancelTask
     * @param gotResultWithAuthObject
     */
    public void cancelTask(SendCancelTask sendCancelTask, final GotResultCallback<BaseResultWithAuth> gotResultWithAuthObject) {
        // Uses get rather than post, so the SendCancelTask object goes to ProtocolService.get,
        // which decides how its fields are sent.
        ProtocolService.get(Parmater.getServerUrl() + "/helper/task/cancelTask", sendCancelTask, gotResultWithAuthObject);
    }

    /**
     * 获取任务列表
     *
     * @param sendGetTasks
     * @param gotResultWithAuthObject
     */
    public void getTasks(SendGetTasks sendGetTasks, final GotResultCallback<TaskListResultWithAuth> gotResultWithAuthObject) {
        // The callback is typed to TaskListResultWithAuth, so the caller receives the list result
        // type rather than the base result.
        ProtocolService.get(Parmater.getServerUrl() + "/helper/task/getTasks", sendGetTasks, gotResultWithAuthObject);
    }

    /**
     * 关注发的任务
     *
     * @param setTaskFocus
     * @param gotResultWithAuthObject
     */
    public void setSentTaskFocus(SetTaskFocus setTaskFocus, final GotResultCallback<BaseResultWithAuth> gotResultWithAuthObject) {
        // Sent and received tasks use separate paths, focusMineTask here and focusReceiverTask in
        // setRecTaskFocus, with the same SetTaskFocus request type, so the caller chooses the path
        // by which method it calls.
        ProtocolService.get(Parmater.getServerUrl() + "/helper/task/focusMineTask", setTaskFocus, gotResultWithAuthObject);
    }

    /**
     * 关注收的任务
     *
     * @param setTaskFocus
     * @param gotResultWithAuthObject
     */
    public void setRecTaskFocus(SetTaskFocus setTaskFocus, final GotResultCallback<BaseResultWithAuth> gotResultWithAuthObject) {
        ProtocolService.get(Parmater.getServerUrl() + "/helper/task/focusReceiverTask", setTaskFocus, gotResultWithAuthObject);
    }

    /**
     * 获取任务详情
     *
     * @param sendGetTaskDetail
     * @param gotResultWithAuthObject
     */
    public void getTaskDetail(SendGetTaskDetail sendGetTaskDetail,
                              final GotResultCallback<TaskDetailResultWithAuth> gotResultWithAuthObject) {
        // The callback is typed to TaskDetailResultWithAuth, unlike the base-result callbacks used
        // by the write operations.
        ProtocolService.get(Parmater.getServerUrl() + "/helper/task/getTask", sendGetTaskDetail, gotResultWithAuthObject);
    }

    /**
     * 点击回执按钮
     * @param setTaskRespStatus
     * @param gotResultWithAuthObject
     */
    public void setTaskResp(SetTaskRespStatus setTaskRespStatus,
                            final GotResultCallback<BaseResultWithAuth> gotResultWithAuthObject) {
        // The receipt goes to the receiptTask path through get, carried by the SetTaskRespStatus
        // object.
        ProtocolService.get(Parmater.getServerUrl() + "/helper/task/receiptTask", setTaskRespStatus, gotResultWithAuthObject);
    }

    /**
     * 设置进度
     * @param setTaskProgress
     * @param gotResultWithAuthObject
     */
    public void setTaskProgress(SetTaskProgress setTaskProgress,
                                final GotResultCallback<BaseResultWithAuth> gotResultWithAuthObject) {
        // The progress goes to the updateSchedule path through get.
        ProtocolService.get(Parmater.getServerUrl() + "/helper/task/updateSchedule", setTaskProgress, gotResultWithAuthObject);
    }

    /**
     * 获取任务数量
     * @param sendGetMeetingTaskCount
     * @param gotResultWithAuthObject
     */
    public void getMeetingTaskCount(SendGetMeetingTaskCount sendGetMeetingTaskCount, GotResultCallback<BaseResultWithAuth> gotResultWithAuthObject) {
        // Uses the same SendGetMeetingTaskCount request type as getMeetingTaskList; only the path
        // and the callback's result type differ.
        ProtocolService.get(Parmater.getServerUrl() + "/helper/task/getMeetingTaskNo", sendGetMeetingTaskCount, gotResultWithAuthObject);
    }

    /**
     * 获取任务列表
     * @param sendGetMeetingTaskCount
     * @param gotResultWithAuthObject
     */
    public void getMeetingTaskList(SendGetMeetingTaskCount sendGetMeetingTaskCount, GotResultCallback<TaskListResultWithAuth> gotResultWithAuthObject) {
        // Sends the count request object again, but expects a TaskListResultWithAuth in the
        // callback.
        ProtocolService.get(Parmater.getServerUrl() + "/helper/task/getMeetingTaskList", sendGetMeetingTaskCount, gotResultWithAuthObject);
    }
}
