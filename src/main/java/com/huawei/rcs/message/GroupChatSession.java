/*
 * Exposes one group chat as a binder service. Callers read the name, status and participants, or
 * request membership changes, text sends or leaving; each request is checked against the status
 * and forwarded to the GroupChatSessionListener with the group name. Events come back through the
 * notify methods, which update the status or the participant list and broadcast to every
 * IGroupChatEventListener registered through addSessionListener. The participant list changes only
 * in notifyParticipantAdded and notifyParticipantDeleted, not in the add or remove requests.
 */
package com.huawei.rcs.message;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chat session API
 *
 */
public class GroupChatSession extends IGroupChatSession.Stub {
	/**
	 * Group session status code.
	 *
	 * @see #getStatus()
	 */
	public static final int STATUS_READY = 0;
	public static final int STATUS_END = 1;

	/**
	 * Logger
	 */
	private Logger logger = Logger.getLogger(getClass().getName());

	private String groupName;
    /** * List of participants */
    private List<Participant> participants;

	/**
	 * Session listener
	 */
	private GroupChatSessionListener mSessionListener;
	
	/**
	 * Starts at 0, which equals STATUS_READY, so requests are accepted even before
	 * notifyChatGroupCreated runs; after notifyChatGroupDeleted every status-checked request
	 * throws.
	 */
	private int status;

	/**
	 * List of (local) session listeners
	 */
	private final RemoteCallbackList<IGroupChatEventListener> mCallbacks = new RemoteCallbackList<IGroupChatEventListener>();

	/**
	 * Keeps the caller's list object itself, so getParticipants returns that same object and the
	 * notify methods modify it; a null list becomes an empty ArrayList so they always have a list
	 * to add to.
	 */
	public GroupChatSession(String groupName, List<Participant> participants, GroupChatSessionListener listener) {
		this.groupName = groupName;
        this.mSessionListener = listener;
        if(participants != null) {
        	this.participants = participants;
        } else {
        	this.participants = new ArrayList<Participant>();
        }
	}
	
	@Override
	public String getGroupName() throws RemoteException {
		return groupName;
	}
	
	@Override
	public int getStatus() throws RemoteException {
		return status;
	}
	
	@Override
	public List<Participant> getParticipants()
			throws RemoteException {
		return participants;
	}

	@Override
	public void addParticipant(Participant participant)
			throws RemoteException {
		if (status != STATUS_READY) {
			throw new RemoteException();
		}
		if (mSessionListener == null) {
			throw new RemoteException();
		}
		// Wraps the one participant in a one-element list and reuses addParticipants, which
		// repeats the checks and does the forwarding.
		List<Participant> participants = new ArrayList<Participant>(1);
		participants.add(participant);
		addParticipants(participants);
		
	}

	@Override
	public void addParticipants(List<Participant> participants)
			throws RemoteException {
		if (status != STATUS_READY) {
			throw new RemoteException();
		}
		// A null or empty request returns quietly, and this is checked before the listener, so it
		// succeeds even with no listener.
		if (participants == null || participants.size() == 0) {
			return;
		}
		if (mSessionListener == null) {
			throw new RemoteException();
		}
		// Any failure from the listener, checked or not, is logged and replaced by a bare
		// RemoteException for the binder caller.
		try {
			mSessionListener.addParticipants(groupName, participants);
		} catch(Exception e) {
			LogApi.e("addParticipants exception:", e.getMessage());
			throw new RemoteException();
		}
	}

	@Override
	public void removeParticipant(Participant participant)
			throws RemoteException {
		if (status != STATUS_READY) {
			throw new RemoteException();
		}
		// This reads the session's own list, because the local list of the same name is declared
		// only below; with no known participants the request returns without forwarding.
		if (participants == null || participants.size() == 0) {
			return;
		}
		if (mSessionListener == null) {
			throw new RemoteException();
		}
		List<Participant> participants = new ArrayList<Participant>(1);
		participants.add(participant);
		removeParticipants(participants);
	}

	@Override
	public void removeParticipants(List<Participant> participants)
			throws RemoteException {
		if (status != STATUS_READY) {
			throw new RemoteException();
		}
		if (participants == null || participants.size() == 0) {
			return;
		}
		if (mSessionListener == null) {
			throw new RemoteException();
		}
		try {
			mSessionListener.removeParticipants(groupName, participants);
		} catch(Exception e) {
			LogApi.e("removeParticipants exception:", e.getMessage());
			throw new RemoteException();
		}
	}

	@Override
	public long sendTextMessage(String message)
			throws RemoteException {
		if (status != STATUS_READY) {
			throw new RemoteException();
		}
		// With no listener the send is skipped and 0 is returned as the id, where the other
		// requests throw.
		long msgId = 0;
		if(mSessionListener != null) {
			try {
				msgId = mSessionListener.sendGroupTextMessage(groupName, message);
			} catch(Exception e) {
				LogApi.e("sendTextMessage exception:", e.getMessage());
				throw new RemoteException();
			}
		}
		return msgId;
	}

	@Override
	public void leaveGroup() throws RemoteException {
		if (status != STATUS_READY) {
			throw new RemoteException();
		}
		if (mSessionListener == null) {
			throw new RemoteException();
		}
		try {
			mSessionListener.leaveGroup(groupName);
		} catch(Exception e) {
			LogApi.e("leaveGroup exception:", e.getMessage());
			throw new RemoteException();
		}
	}

	@Override
	public void addSessionListener(IGroupChatEventListener listener)
			throws RemoteException {
		if (listener != null) {
			mCallbacks.register(listener);
		}
	}

	@Override
	public void removeSessionListener(IGroupChatEventListener listener)
			throws RemoteException {
		if (listener != null) {
			mCallbacks.unregister(listener);
		}
	}



	/* Notify session event */
    public void notifyChatGroupCreated() {
    	// Status is set before the broadcast, so a listener reacting to handleSessionStarted
    	// already sees STATUS_READY.
    	status = STATUS_READY;
		// beginBroadcast must be paired with finishBroadcast, or the next broadcast on this list
		// throws IllegalStateException; a listener whose process died throws RemoteException,
		// which is only logged so the rest are still notified.
		final int N = mCallbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).handleSessionStarted();
			} catch (RemoteException e) {
				if (logger.isActivated()) {
					logger.error("Can't notify session event listener", e);
				}
			}
		}
		mCallbacks.finishBroadcast();
    }

    public void notifyChatGroupDeleted() {
    	status = STATUS_END;
		final int N = mCallbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).handleSessionTerminated();
			} catch (RemoteException e) {
				if (logger.isActivated()) {
					logger.error("Can't notify session event listener", e);
				}
			}
		}
		mCallbacks.finishBroadcast();
    }

	/**
	 * Add a participant and notify the listeners
	 * 
	 * @param participant
	 *            Participant
	 */
	public void notifyParticipantAdded(Participant participant) {
		// The list is updated before the broadcast so listeners see the new member; there is no
		// duplicate check.
		participants.add(participant);
		final int N = mCallbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).handleParticipantAdded(participant);
			} catch (RemoteException e) {
				if (logger.isActivated()) {
					logger.error("Can't notify session event listener", e);
				}
			}
		}
		mCallbacks.finishBroadcast();
	}
	
	/**
	 * Remove a participant and notify the listeners
	 * 
	 * @param participant
	 *            Participant
	 */
	public void notifyParticipantDeleted(Participant participant) {
		// Removes only the first entry equal to the participant, or nothing if none matches;
		// listeners are notified either way.
		participants.remove(participant);
		final int N = mCallbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).handleParticipantDeleted(participant);
			} catch (RemoteException e) {
				if (logger.isActivated()) {
					logger.error("Can't notify session event listener", e);
				}
			}
		}
		mCallbacks.finishBroadcast();
	}
}
