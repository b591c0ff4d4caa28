/*
 * Contract of a group chat handed to clients: read the group's name, status and members, add or
 * remove members one at a time or in lists, send text, leave, and register listeners for session
 * events. Stub ties a local implementation to its descriptor and returns itself as the binder, so
 * it can be passed to other processes.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * A group chat session as handed to clients (binder style); GroupChatSession is the local one.
 */
public interface IGroupChatSession extends IInterface {
    String getGroupName() throws RemoteException;

    int getStatus() throws RemoteException;

    List<Participant> getParticipants() throws RemoteException;

    void addParticipant(Participant participant) throws RemoteException;

    void addParticipants(List<Participant> participants) throws RemoteException;

    void removeParticipant(Participant participant) throws RemoteException;

    void removeParticipants(List<Participant> participants) throws RemoteException;

    long sendTextMessage(String message) throws RemoteException;

    void leaveGroup() throws RemoteException;

    void addSessionListener(IGroupChatEventListener listener) throws RemoteException;

    void removeSessionListener(IGroupChatEventListener listener) throws RemoteException;

    /** Local binder side of the session. */
    abstract class Stub extends Binder implements IGroupChatSession {

        /**
         * Descriptor given to attachInterface; binder lookups match on this exact string.
         */
        private static final String DESCRIPTOR = "com.huawei.rcs.message.IGroupChatSession";

        public Stub() { attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object is its own binder, so no proxy is involved.
         */
        @Override
        public IBinder asBinder() { return this;
        }
    }
}
