/*
 * Reply to the task list query: data.resObjs holds the Task list. It stays null until parsing
 * fills it, since neither level has a setter.
 */
package com.zallevan.vcall.modules.task.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.task.dto.Task;

import java.util.List;

/**
 * 任务列表
 */
public class TaskListResultWithAuth extends BaseResultWithAuth {

    private ObjData data;

    public ObjData getData() {
        return data;
    }

    public static class ObjData {

        private List<Task> resObjs;

        public List<Task> getResObjs() {
            return resObjs;
        }
    }
}
