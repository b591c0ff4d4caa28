package com.huawei.rcs.message;

/**
 * Told of group changes (Messaging.registerGroupListener), by group name.
 */
public interface GroupChatEventListener {
    void onGroupChatDeleted(String groupName, String globalGrpId);

    void onGroupChatMemberUpdate(String groupName);

    /**
     * uri names the member concerned; success is false when the change failed.
     */
    void onGroupChatMemberAdded(String groupName, String uri, boolean success);

    void onGroupChatMemberDeleted(String groupName, String uri, boolean success);
}
