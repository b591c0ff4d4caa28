package com.zallevan.vcall.modules.task;

/**
 * Push message kinds for tasks; TaskNotifyManager switches on these names, so renaming a constant
 * changes which branch runs.
 */
public enum TaskMinaStatus {
    createTask,//创建任务，
    updateTaskState,//更新任务状态
    sendReceipt,//收到回执
    updateTask,//修改任务
    cancelTask;//取消任务
}
