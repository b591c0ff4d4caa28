/*
 * Reply to the task detail query: data.resObj holds the single Task. There are no setters, so both
 * levels are filled only by parsing.
 */
package com.zallevan.vcall.modules.task.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.task.dto.Task;

/**
 * 任务详情
 */
public class TaskDetailResultWithAuth extends BaseResultWithAuth {

    private ObjData data;

    public ObjData getData() {
        return data;
    }

    public static class ObjData {

        private Task resObj;

        public Task getResObj() {
            return resObj;
        }
    }
}
