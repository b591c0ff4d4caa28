package com.huawei.rcs.message;

import java.util.List;

/**
 * Carries out what a GroupChatSession is asked to do, by group name.
 */
public interface GroupChatSessionListener {
    /**
     * Takes a whole list, so one call can add several members at once.
     */
    void addParticipants(String groupName, List<Participant> participants);

    void removeParticipants(String groupName, List<Participant> participants);

    long sendGroupTextMessage(String groupName, String text);

    void leaveGroup(String groupName);
}
