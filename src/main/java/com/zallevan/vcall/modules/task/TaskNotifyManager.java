/*
 * Turns incoming task messages, given as JSON text, into a notification and UI refreshes.
 * gotTaskMsg parses the text into a TaskMinaMsg and calls showNotice when ob's createUser is not
 * the current user. It then calls updateUi, which passes the change to every registered
 * OnTaskUpdateListener. The listener list is a static field shared across the process, filled
 * through addListener and emptied through removeListener. The message kind in ms decides both the
 * notification text and which refresh callbacks run.
 */
package com.zallevan.vcall.modules.task;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.task.dto.TaskMinaMsg;
import com.zallevan.vcall.notify.TaskNotify;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务通知
 */
public class TaskNotifyManager {

    public static void gotTaskMsg(String ob) {
        TaskMinaMsg taskMinaMsg = null;
        // A parse failure is printed and leaves taskMinaMsg null, so malformed text is dropped
        // with no notice and no refresh.
        try {
            taskMinaMsg = JSONUtils.fromJson(ob, TaskMinaMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (taskMinaMsg != null) {
            // A message whose createUser is another user shows a notification; every message
            // goes on to refresh the UI.
            if (taskMinaMsg.getOb() != null && !Parmater.getCurrUserId().equals(taskMinaMsg.getOb().getCreateUser())) {
                showNotice(taskMinaMsg);
            }
            updateUi(taskMinaMsg);
        }
    }

    private static void showNotice(TaskMinaMsg taskMinaMsg) {

        TaskMinaMsg.TaskMinaMsgContent msgContent = taskMinaMsg.getOb();
        // gotTaskMsg already checks ob before calling here; with either check, a message without
        // ob shows nothing.
        if (msgContent != null) {
            LogUtil.print("显示任务更新通知");
            TaskNotify taskNotify = new TaskNotify(BaseApp.getContext());
            // Every notification uses click type 1, whatever the message kind.
            int clickType = 1;
            String content = null;
            switch (taskMinaMsg.getMs()) {
                case createTask:
                    // The creator's name comes from the contacts cache by user id and fills the
                    // resource string together with the task name.
                    String name = ContactDataUpdate.ContactsListCache.getNameById(msgContent.getCreateUser());
                    content = BaseApp.getContext().getString(R.string.task_msg_create, name, msgContent.getTaskName());
                    break;
                case updateTaskState:
                    // The state's display text; an unknown state number reads as not started
                    // (getByNumber falls back to NOT_START).
                    String statusName = TaskStatus.getDisplayStr(msgContent.getTaskState());
                    content = BaseApp.getContext().getString(R.string.task_msg_update_task_state, msgContent.getTaskName(), statusName);
                    break;
                case sendReceipt:
                    String respName = ContactDataUpdate.ContactsListCache.getNameById(msgContent.getCreateUser());
                    // A receipt state of 0 picks the yes label; any other value, for example 1,
                    // picks the no label.
                    String respStatusName = BaseApp.getContext().getString(msgContent.getReceiptState() == 0 ? R.string.task_resp_yes_btn : R.string.task_resp_no_btn);
                    content = BaseApp.getContext().getString(R.string.task_msg_send_resp, respName, respStatusName, msgContent.getTaskName());
                    break;
                case updateTask:
                    content = BaseApp.getContext().getString(R.string.task_msg_update_task, msgContent.getTaskName());
                    break;
                case cancelTask:
                    content = BaseApp.getContext().getString(R.string.task_msg_cancel_task, msgContent.getTaskName());
                    break;
            }
            taskNotify.setMsgContent(content)
                    .setClickType(clickType)
                    .show();
        }

    }

    /**
     * A static, unsynchronized list: each registration lasts until it is removed, and a listener
     * added twice is called twice for each message.
     */
    private static List<OnTaskUpdateListener> listeners = new ArrayList<OnTaskUpdateListener>();

    public static void addListener(OnTaskUpdateListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(OnTaskUpdateListener listener) {
        // ArrayList.remove drops only the first matching entry, so a listener added twice must be
        // removed twice.
        listeners.remove(listener);
    }

    private static void updateUi(TaskMinaMsg taskMinaMsg) {
        LogUtil.print("任务发生变化，更新");
        if (listeners != null) {
            for (OnTaskUpdateListener listener : listeners) {
                // Null entries are skipped, so the loop carries on with the remaining listeners.
                if (listener != null) {
                    // A message without ob has no task id, so taskId is null then.
                    String taskId = taskMinaMsg.getOb() != null ? taskMinaMsg.getOb().getTaskId() : null;
                    // New and cancelled tasks only refresh the list; state changes, receipts and
                    // edits also refresh the detail. For example, sendReceipt calls onRefreshList
                    // and then onRefreshDetail(taskId).
                    switch (taskMinaMsg.getMs()) {
                        case createTask:
                            listener.onRefreshList();
                            break;
                        case updateTaskState:
                            listener.onRefreshList();
                            listener.onRefreshDetail(taskId);
                            break;
                        case sendReceipt:
                            listener.onRefreshList();
                            listener.onRefreshDetail(taskId);
                            break;
                        case updateTask:
                            listener.onRefreshList();
                            listener.onRefreshDetail(taskId);
                            break;
                        case cancelTask:
                            listener.onRefreshList();
                            break;
                    }
                }
            }
        }
    }

    /**
     * 任务状态改变监听
     */
    public static interface OnTaskUpdateListener {
        /**
         * 刷新列表状态
         */
        public void onRefreshList();

        /**
         * 刷新具体任务的详情状态
         *
         * @param taskId
         */
        public void onRefreshDetail(String taskId);

    }
}
