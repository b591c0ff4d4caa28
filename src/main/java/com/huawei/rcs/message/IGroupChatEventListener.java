/*
 * Callbacks a group chat session makes to remote clients when it starts or ends and when a member
 * joins or leaves; unlike the file listener, no id is passed.
 */
package com.huawei.rcs.message;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote listener of a group chat session (GroupChatSession.addSessionListener).
 */
public interface IGroupChatEventListener extends IInterface {
    void handleSessionStarted() throws RemoteException;

    void handleSessionTerminated() throws RemoteException;

    void handleParticipantAdded(Participant participant) throws RemoteException;

    void handleParticipantDeleted(Participant participant) throws RemoteException;
}
