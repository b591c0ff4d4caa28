package com.huawei.rcs.message;

/**
 * Told when any group message changes (GroupMessageTable.registerInfoObserver).
 */
public interface GroupMessageObserver {
    /**
     * Carries no details: observers must read the table again to learn what changed.
     */
    void onGroupMessageInfoChange();
}
