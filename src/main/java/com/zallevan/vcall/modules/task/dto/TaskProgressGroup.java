/*
 * Groups the progress entries of one user. lastInfo holds a single entry set by the caller,
 * separate from the userInfos list.
 */
package com.zallevan.vcall.modules.task.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个用户的全部任务进展
 */
public class TaskProgressGroup {

    private String userId;
    private TaskProgressInfo lastInfo;
    /**
     * Starts as an empty list and is never null; there is no setter, so callers add to the
     * returned list itself.
     */
    private List<TaskProgressInfo> userInfos = new ArrayList<TaskProgressInfo>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public TaskProgressInfo getLastInfo() {
        return lastInfo;
    }

    public void setLastInfo(TaskProgressInfo lastInfo) {
        this.lastInfo = lastInfo;
    }

    public List<TaskProgressInfo> getUserInfos() {
        return userInfos;
    }
}
