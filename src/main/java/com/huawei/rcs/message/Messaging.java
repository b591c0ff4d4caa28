/*
 * Acts as a single process-wide entry point for chat and file transfer. getInstance(Context)
 * builds the one instance, and its init() creates the chat manager and the file transfer manager,
 * gives them the context and registers this object as their listener. Outgoing calls are forwarded
 * to those managers, and most of them return 0, null or false while a manager is missing. Outgoing
 * file transfers and incoming group transfers are wrapped in a FileTransferSession held in a
 * static map keyed by record id; manager callbacks find the session by that id, notify it, and
 * drop it once the transfer ends. Group events go out to registered GroupChatEventListener objects
 * and as in-process broadcasts.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers itself with both managers in init(), so the chat, file-manager and per-transfer
 * callbacks below all arrive on this one object and share the static session map and listener
 * lists.
 */
public class Messaging implements FileTransferSessionListener,ChatManagerEventListener
										 ,FileTransferManagerEventListener, FileTransferListener{
	private Context mContext;

	/**
	 * Only MESSAGE_TYPE_PTT is used in this class, as the ptt file-type code; the other file kinds
	 * are passed to the managers as literals (image 0, vcard 2, generic file 3, video 4, location
	 * 5).
	 */
	public static final int MESSAGE_TYPE_TEXT = 0;
	public static final int MESSAGE_TYPE_PTT = 1;
	public static final int MESSAGE_TYPE_IMAGE = 2;
	public static final int MESSAGE_TYPE_LOCATION = 3;
    public static final int MESSAGE_TYPE_FILE =4;
    public static final int MESSAGE_TYPE_VCARD = 5;
    public static final int MESSAGE_TYPE_VIDEO = 6;
    
	/**
	 * Set once by getInstance(Context) and never cleared here, so the first context passed in is
	 * the one every later call works with.
	 */
	private static Messaging instance;
	/**
	 * Static and assigned in init(); stays null until the first instance is built, which is why
	 * nearly every forwarder below tests it before use.
	 */
	private static ChatManager mImManager = null;
	/**
	 * Also static and assigned in init(); the file transfer entry points and the file callbacks
	 * read it, and several of them do nothing, or return 0, null or false, while it is null.
	 */
	private static FileTransferManager mFtManager = null;

	/**
	 * Suffix for the location files that are generated under the sentLocation folder, named after
	 * the current time in milliseconds, for example 123456 gives "123456.xml".
	 */
	private static String LOCATION_SUFFIX_NAME = ".xml";

	/**
	 * Plain ArrayList filled by registerGroupListener and walked by the group callbacks; adding
	 * the same listener twice makes it receive each event twice.
	 */
	private final static List<GroupChatEventListener> mGcSessions = new ArrayList<GroupChatEventListener>();
	
	/**
	 * Maps a record id to its session. Entries are added by createFileTransferSession and removed
	 * by the terminal callbacks and by cancelAllGroupFileSession; since a session's id equals its
	 * record id, the session id can serve as the map key.
	 */
	private static ConcurrentHashMap<Long, FileTransferSession> mFtSessions = new ConcurrentHashMap<Long, FileTransferSession>();

    /**
     * Holds the remote composing-status listeners, each with the contact it watches stored as its
     * cookie, which onReceiveComposingStatus compares against the sender URI.
     */
    private static RemoteCallbackList<IComposingStatusEventListener> mIComposingStatusEventListeners = new RemoteCallbackList<IComposingStatusEventListener>();
      
    /**
     * Listeners told about file starts by handleFileStarted; like the group list it has no
     * duplicate check.
     */
    private final static List<FileTransferListener> mFileTransferListener = new ArrayList<FileTransferListener>();

	/**
	 * The logger
	 */
	private Logger logger = Logger.getLogger("IM_" + Messaging.class.getSimpleName());
	
	private static final String TAG = "IM_Messaging";
    protected static final String Log_TAG_Head = "IM_";
	
	/**
	 * Only stores the flag; nothing else in this class reads it.
	 */
	public static void setSupDb(boolean bSupDb)
	{
		mbSupDb = bSupDb;
	}
	
	public static boolean getSupDb()
	{
		return mbSupDb;
	}
	
	/**
	 * Defaults to true until setSupDb is called.
	 */
	private static boolean mbSupDb = true;

	/**
	 * One-shot switch for addSecretaryMessageToInbox: it starts true, is set false after the first
	 * insert, and nothing in this class sets it back.
	 */
	private static boolean bSecretarty=true;
	
	/**
	 * Constructor
	 * @param context
	 */
	private Messaging(Context context){
		// Private, so the only way in is getInstance(Context).
		if (logger.isActivated()) {
			logger.info("Messaging is loaded");
		}
		
		// The context has to be stored before init() runs, because init() passes it on to both
		// managers, FileMessageExt and MessageTable.
		mContext = context;
		init();
	}
	
	/**
	 * Get the instance
	 * @return
	 */
	public synchronized static Messaging getInstance(Context context) {
		if (instance == null) {
			instance = new Messaging(context);
		}
		
		return instance;
	}
	
	/**
	 * get instance without context.
	 * @return
	 */
	public static Messaging getInstance(){
		// Not synchronized and returns null until getInstance(Context) has run once, so callers
		// that reach this before setup get null.
		return instance;
	}
	
	/**
	 * Close API
	 */
	public void close() {
	}
	
	/**
	 * Order matters: the managers are created, given the context and given this listener before
	 * their resend managers are attached, and MessageTable is created last.
	 */
	private void init() {
		

		mImManager = ManagerFactory.createChatManager();
		mFtManager = ManagerFactory.createFileTransferManager();
		
		mImManager.setContext(mContext);
		mFtManager.setContext(mContext);
		FileMessageExt.setContext(mContext);//set Context global in FileMessageExt
				
		// Registering this object is what routes chat and file events to the callback methods
		// further down.
		mImManager.addListener(this);
		mFtManager.addListener(this);

		logger.info("Messaging init()");
		mImManager.attachResendManager();
		mFtManager.attachResendManager();
		
        // The message table created here is later reached through MessageTable.getInstance() and
        // MessageTable.mContentResolver by exitGroup, broadcastGroupMemberChange and the
        // add-as-failure helpers, so they depend on this step.
        MessageTable.createInstance(mContext);
	}
  
	
	/**
	 * Sets, through SciIm, whether sent messages ask for delivery reports; the value is held by
	 * SciIm, not by this object.
	 */
	protected void setSendRequestDeli(boolean isRequest) {
		SciIm.imSetSentDeli(isRequest);
	}

	
	protected boolean getSendRequestDeli() {		
		return SciIm.imGetSentDeli();
	}	

	
	/**
	 * Same as the delivery flag, but for display reports.
	 */
	protected void setSendRequestDisp(boolean isRequest) {
		SciIm.imSetSentDisp(isRequest);		
	}
	
  
	protected boolean getSendRequestDisp() {		
		return SciIm.imGetSentDisp();
	}
	
	/**
	 * Send a text message
	 * 
	 * @param recipient Recipient
	 * @param text Text message
	 * @return message id, or 0 when the chat manager is not ready
	 */
	protected long sendTextMessageNew(String recipient, String text, Intent pendingIntent) {
		if (logger.isActivated()) {
			logger.debug("Sending text message to: " + recipient + ", Content: " + text);
		}

		return mImManager == null? 0 : mImManager.sendTextMessage(recipient, text, pendingIntent);
	}
	
	/**
	 * Sends a file by path and returns the chat manager's message id, or 0 when it is missing;
	 * filePath must not be null, since new File(null) throws.
	 */
	protected long sendFileMessageExt(String recipient, String filePath, Intent intent){
		LogApi.d(TAG,"sendFileMessageExt recipient : "+recipient+" filePath : "+filePath);
		if (mImManager == null) {
			return 0;
		}
	    long fileSize = 0L;
	   
        File file = new File(filePath);
        // The size stays 0 when the path is not an existing regular file (a folder, for example),
        // and the call below is still made with that 0.
        if(file != null && file.isFile()){
            fileSize = file.length();
        }
        long msgId = mImManager.sendFileMsgExt(recipient, filePath, fileSize, intent);
        return msgId; 
	}
	
	/**
	 * Returns the chat manager's id for the accept request, or 0 when no chat manager exists.
	 */
	protected long acceptFileExt(String recipient, String filePath, String fileId, Intent intent){
		LogApi.d(TAG,"acceptFileExt recipient : "+recipient+" filePath : "+filePath+" fileId : "+fileId);
		
        long msgId = mImManager == null? 0 : mImManager.acceptFileExt(recipient, filePath, fileId, intent);
        return msgId; 
		
	}
	
	/**
	 * Returns the chat manager's id for the reject request, or 0 when no chat manager exists.
	 */
	protected long rejectFileExt(String recipient, String fileId, Intent intent){
		LogApi.d(TAG,"acceptFileExt recipient : "+recipient+" fileId : "+fileId);
		
        long msgId = mImManager == null? 0 : mImManager.rejectFileExt(recipient, fileId, intent);
        return msgId; 
		
	}

	
	/**
	 * Returns the chat manager's id for the cancel request, or 0 when no chat manager exists.
	 */
	protected long cancelFileExt(String recipient, String fileId, Intent intent){
		LogApi.d(TAG,"cancelFileExt recipient : "+recipient+" fileId : "+fileId);
		
        long msgId = mImManager == null? 0 : mImManager.cancelFileExt(recipient, fileId, intent);
        return msgId; 
		
	}
	
	
	/**
	 * The Ext form of sendTextMessageNew; it returns 0 without a chat manager.
	 */
	protected long sendTextMessageNewExt(String recipient, String text, Intent pendingIntent) {
		if (logger.isActivated()) {
			logger.debug("Sending text message Ext to: " + recipient + ", Content: " + text);
		}

		return mImManager == null? 0 : mImManager.sendTextMessageExt(recipient, text, pendingIntent);
	}
	
	/**
	 * reSend a text message
	 */

	public void resendTextMessage(String recipient, String text,long messageID, int isrichCs){
		if(mImManager != null){
		  mImManager.resendTextMessage(recipient, text, messageID, isrichCs);
		}
	}
	
	
	

	
	 public void resendTextMessageExt(String recipient, String text,long messageID, int isrichCs){
			if(mImManager != null){
			  mImManager.resendTextMessageExt(recipient, text, messageID, isrichCs);
			}
		}
	 
	 
	 /**
	  * The member list is walked only for the debug log, so it must not be null when logging is
	  * on; ["a","b"] is logged as "a, b, " with a trailing separator.
	  */
	 protected long sendMassTextMessage(long threadId,List<String> pcMemberList, String text, Intent pendingIntent) {
		 if (logger.isActivated()) {
			 Iterator<String> it = pcMemberList.iterator();
			 StringBuffer pList = new StringBuffer();
			 while (it.hasNext()) {
				 pList = pList.append(it.next() + ", ");
			 }
	
			 logger.debug("Sending Mass message to: " + pList.toString() + ", Content: " + text);
		 }
	
		 // Returns the chat manager's message id, or 0 if there is no chat manager.
		 return mImManager == null ? 0 : mImManager.sendMassTextMsg(threadId, pcMemberList, text, pendingIntent);
	 }
	
	 /**
	  * Same log building as sendMassTextMessage; the message id and global message id name the
	  * message to resend, and 0 comes back without a chat manager.
	  */
	 public long resendMassTextMessage(long threadId,long messageID,String strGlobalMsgId, List<String> pcMemberList, String text){
			if (logger.isActivated()) {
				Iterator<String> it = pcMemberList.iterator();
				StringBuffer pList = new StringBuffer();
				while (it.hasNext()) {
					pList = pList.append(it.next() + ", ");
				}
				logger.debug("reSend text message to chat mass: msgId=" + messageID+",members:"+pList.toString());
			}
			return mImManager == null? 0 : mImManager.resendMassTextMsg(threadId, messageID,strGlobalMsgId,pcMemberList, text);
	  }
	
	/**
	 * Is supported deposit restore
	 * @return
	 */
    public boolean isSupOfflineSend() 
    {
        return SciIm.isSupOfflineSend();
    }
    
    /**
     * Get the maximum size of image share  
     * @return
     */
    public long getMaxImageShareSize() {
        return SciIm.imShareGetMaxImageSize();
    }
    
    /**
     * Get the maximum size of file share  
     * @return
     */
    public long getMaxFileShareSize() {
        return SciIm.imShareGetMaxFileSize();
    }
    
    /**
     * is Supported share at offline
     * @return
     */
    public boolean isSupOfflineShare() 
    {
        return SciIm.imShareIsSupOffline();
    }
    
    /**
     * is Supported share at 2g
     * @return
     */
    public boolean isSupShareAt2G() 
    {
        return SciIm.imShareIsSupAt2G();
    }
    
    /**
     * translate utc to local time 
     * @param ulSec UTC time in seconds
     * @return String
     */
    public String UTCToLocalTime(long ulSec) 
    {
        return  SciIm.UTCToLocalTime(ulSec);
    }  
    public long UTCToLocalTimeSec(long ulSec) 
    {
    	return  SciIm.UTCToLocalTimeSec(ulSec);
    }  
    /**
     * Convert the GMT time to UTC
     * @param strGMTTime
     */
    public long convertGMTToUTC(String strGMTTime) {
        return SciIm.convertGMTToUTC(strGMTTime);
    }
	/**
	 * initiate a mass chat
	 * @param members
	 * @return 
	 */
	protected MassConversation initiateMassChat(List<String> members) {
		if (members == null || members.size() < 1) {
			return null;
		}
		
		if (logger.isActivated()) {
			Iterator<String> it = members.iterator();
			StringBuffer pList = new StringBuffer();
			while (it.hasNext()) {
				pList = pList.append(it.next() + ", ");
			}

			logger.debug("Initiate mass chat. members: " + pList.toString());
		}

		MassConversation massConversation = null;
		if (mImManager != null) {
			massConversation = mImManager.initiateMassChat(members);
			if (massConversation != null) {
				logger.debug("Initiate mass chat. threadId: " + massConversation.threadId);
			} else {
				logger.error("Initiate a null mass chat.");
			}
		}
		return massConversation;
	}
	
	/**
	 * Send a display indicator
	 */
	protected void sendDisplayIndicator(String recipient, long messageId, boolean isNeedSend){
		if (logger.isActivated()) {
			logger.debug("Sending display indicator for received message, ID = " + messageId);
		}
		if (mImManager != null && recipient != null) {
			mImManager.sendDisplayIndicator(recipient, messageId,isNeedSend);
		}
	}

	/**
	 * Notify composing event
	 * 
	 * @param recipient Contact identifier
	 */
	public int sendComposingStatus(String recipient) {
		if (mImManager != null) {
			mImManager.sendComposingStatus(recipient);
		}
		return 0;
	}
	
	/**
	 * Like sendComposingStatus but for a group; it also always returns 0.
	 */
	public int sendGroupComposingStatus(String groupName) {
		if (mImManager != null) {
			mImManager.sendGroupComposingStatus(groupName);
		}
		return 0;
	}

	/**
	 * Null listeners are ignored; the contact is stored as the cookie used later to match incoming
	 * composing events.
	 */
	public void addComposingStatusEventListener(String contact, IComposingStatusEventListener listener) {
		if (listener != null) {
			mIComposingStatusEventListeners.register(listener, contact);
		}
	}

	/**
	 * Null listeners are ignored; unregistering is done by RemoteCallbackList.
	 */
	public void removeComposingStatusEventListener(IComposingStatusEventListener listener) {
		if (listener != null) {
			mIComposingStatusEventListeners.unregister(listener);
		}
	}

	/**
	 * Returns the new group name, or null for an empty or null participant list or when no chat
	 * manager exists; participants are turned into ChatMemberEntry objects first.
	 */
	protected String initiateGroupChat(String subject, List<Participant> participants) {
		if (participants == null || participants.size() < 1) {
			return null;
		}

		if (logger.isActivated()) {
			Iterator<Participant> it = participants.iterator();
			StringBuffer pList = new StringBuffer();
			while (it.hasNext()) {
				pList = pList.append(it.next().getUri() + ", ");
			}

			logger.debug("Initiate group chat session. Participant: " + pList.toString());
		}

		String groupName = null;
		if (mImManager != null) {
            List<ChatMemberEntry> membersList = translateParticipantToChatMemberInfo(participants);
			groupName = mImManager.initiateGroupChat(subject, membersList);
            logger.debug("Initiate group chat. group name: " + groupName + " subject:" + subject);
		}

		return groupName;
	}

	/**
	 * Returns whatever the chat manager gives for the group, or null without one.
	 */
	public String retrieveGroupChat(String groupName) {
		if (logger.isActivated()) {
			logger.debug("Retrieve group chat session: groupName = " + groupName);
		}

		return mImManager == null ? null : mImManager.retrieveGroupChat(groupName);
	}

	/**
	 * Register file transfer listener
	 * @param listener New file transfer listener
	 */
	public void registerFileTransferListener(FileTransferListener listener) {
		mFileTransferListener.add(listener);
	}
	
	/**
	 * Remove file transfer listener
	 * @param listener File transfer listener to remove
	 */
	public void removeFileTransferListener(FileTransferListener listener) {
		// ArrayList.remove drops only the first match, so a listener added twice needs two
		// removals.
		if (mFileTransferListener.contains(listener)) {
			mFileTransferListener.remove(listener);
		}
	}
	
	/**
	 * Same rules as the file transfer list: no duplicate check, and a removal drops one
	 * occurrence.
	 */
	public void registerGroupListener(GroupChatEventListener listener) {
		mGcSessions.add(listener);
	}

	public void removeGroupListener(GroupChatEventListener listener) {
		if (mGcSessions.contains(listener)) {
			mGcSessions.remove(listener);
		}
	}
	
	/**
	 * Both managers are told, each only if present, so a group can be active for chat and file
	 * transfer alike.
	 */
	protected void registerActiveGroup(String groupName) {
		if (logger.isActivated()) {
			logger.debug("registerActiveGroup: groupName = " + groupName);
		}
		if (mImManager != null) {
			mImManager.registerActiveGroup(groupName);
		}
		if (mFtManager != null) {
			mFtManager.registerActiveGroup(groupName);
		}
	}
	
	/**
	 * Mirror of registerActiveGroup, again for each manager that exists.
	 */
	protected void removeActiveGroup(String groupName) {
		if (logger.isActivated()) {
			logger.debug("removeActiveGroup: groupName = " + groupName);
		}
		if (mImManager != null) {
			mImManager.removeActiveGroup(groupName);
		}
		if (mFtManager != null) {
			mFtManager.removeActiveGroup(groupName);
		}
	}

    /**
     * Returns false when no chat manager exists.
     */
    public boolean isPremanentGroup(String groupName) {
		return mImManager == null ? false : mImManager
				.isPremanentGroup(groupName);
	}

    /**
     * Forwards the subject update; does nothing without a chat manager.
     */
    public void updateGroupSubject(String groupName, String subject) {
        if (logger.isActivated()) {
            logger.debug("Update group: groupName = " + groupName + " subject = " + subject);
        }

        if (mImManager != null) {
            mImManager.updateGroupSubject(groupName, subject);
        }
    }
	
	  /**
	   * Forwards the new subject to modifyGroupSubject; does nothing without a chat manager.
	   */
	  public void modifyGroupSubject(String groupName, String newSubject) {
	        if (logger.isActivated()) {
	            logger.debug("modify group: groupName = " + groupName + " subject = " + newSubject);
	        }

	        if (mImManager != null) {
				logger.debug("modify group: use modify[new]");
	        	mImManager.modifyGroupSubject(groupName, newSubject);
	        }
	    }
	  
	  /**
	   * Forwards the new display name for this user in the group; does nothing without a chat
	   * manager.
	   */
	  public void modifyGroupMyDispName(String groupName, String newMyDispName) {
		  if (mImManager != null) {
			  mImManager.modifyGroupMyDispName(groupName, newMyDispName);
	        }
	 }
	
	/**
	 * For a permanent group, its pending file sessions are cancelled and dropped from the map
	 * before the chat manager leaves the group.
	 */
	protected void leaveGroup(String groupName) {
		if (logger.isActivated()) {
			logger.debug("Leave group: groupName = " + groupName);
		}

		if (mImManager != null) {
			if (mImManager.isPremanentGroup(groupName))
			    cancelAllGroupFileSession(groupName, true);
			mImManager.leaveGroupChat(groupName);
		}
	}

	/**
	 * Passes true as the last argument to exitGroupChat, where exitGroup passes false; the
	 * bClearData flag goes through as given.
	 */
	protected void dismissGroup(String groupName, boolean bClearData) {
		if (TextUtils.isEmpty(groupName)) {
			LogApi.d("TAG","dismissGroup groupName is null");
		}
		
		if (logger.isActivated()) {
			logger.debug("Dismiss group: groupName = " + groupName);
		}

		if (mImManager != null) {
			mImManager.exitGroupChat(groupName, bClearData, true);
		}
	}
	
	/**
	 * For a permanent group the file sessions are cancelled first; when bClearData is set, the
	 * group's file paths are read before exitGroupChat runs.
	 */
	protected void exitGroup(String groupName, boolean bClearData,long threadId) {
		if (logger.isActivated()) {
			logger.debug("exit group: groupName = " + groupName);
		}

		if (mImManager != null) {
			if (mImManager.isPremanentGroup(groupName)) {
				cancelAllGroupFileSession(groupName,true);
				if(bClearData){
					// The list is read now, on the calling thread, using the thread id and a
					// literal 2, so the paths are fixed before the chat manager clears the group.
					final ArrayList<String> paths = FileTransferTable.getAllFilePathInConversation(MessageTable.mContentResolver,
		                     threadId, 2);
					// The files are deleted on a new thread, so this method does not wait for the
					// deletes, which may run while exitGroupChat is going on.
					new Thread(){
		            	@Override
		            	public void run(){
		            		for (String path : paths) {		
		            			SysApi.FileUtils.deleteFile(path);
		            		}
		            	}
		            }.start();
				}
			}
				
			mImManager.exitGroupChat(groupName, bClearData, false);
		}
	}

	/**
	 * Deletes the group by thread id; does nothing without a chat manager.
	 */
	public void deleteGroup(long threadId) {
		if (logger.isActivated()) {
			logger.debug("delete group: threadId = " + threadId);
		}

		if (mImManager != null) {
			 mImManager.deleteGroupChat(threadId);
		}
	}
	
	/**
	 * Pending file sessions of a permanent group are cancelled before its history is cleared by
	 * thread id.
	 */
	protected void clearGroupChatHistory(String groupName,long threadId) {
		if (logger.isActivated()) {
			logger.debug("clearGroupChatHistory: groupName = " + groupName);
		}

		if (mImManager != null) {
			LogApi.d("TAG", "clearGroupChatHistory isPremanentGroup = " + mImManager.isPremanentGroup(groupName));
			if (mImManager.isPremanentGroup(groupName)) {
				cancelAllGroupFileSession(groupName, true);
			}	
			mImManager.clearGroupChatHistory(threadId);
		}
	} 
	  
	/**
	 * Returns the chat manager's message id, or 0 without one.
	 */
	public long sendGroupTextMessage(String groupName, String text, Intent pendingIntent) {
		if (logger.isActivated()) {
			logger.debug("Send text message to chat group: groupName = " + groupName);
		}
		return mImManager == null ? 0 : mImManager.sendGroupTextMessage(groupName, text, pendingIntent);
	}


	public long sendGroupTextMessageExt(String groupName, String groupContId, String text, Intent pendingIntent) {
		if (logger.isActivated()) {
			logger.debug("Send text message Ext to chat group: groupName = " + groupName);
		}
		return mImManager == null ? 0 : mImManager.sendGroupTextMessageExt(groupName,groupContId, text, pendingIntent);
	}

	/**
	 * Asks the chat manager to record the group message as failed; returns its id, or 0 without a
	 * chat manager.
	 */
	public long sendGroupTextMessageAsFail(String groupName, String text) {
		if (logger.isActivated()) {
			logger.debug("Fail Send text message to chat group: groupName = " + groupName);
		}
		return mImManager == null ? 0 : mImManager.sendGroupTextMessageAsFail(groupName, text);
	}

	/**
	 * Resends the group message with the given id; returns 0 without a chat manager.
	 */
	public long resendGroupTextMessage(String groupName, long msgId, String text) {
		if (logger.isActivated()) {
			logger.debug("reSend text message to chat group: groupName = " + groupName +", msgId="+msgId);
		}
		return mImManager == null ? 0 : mImManager.resendGroupTextMessage(groupName, msgId, text);
	}

	public long resendGroupTextMessageExt(String groupName, long msgId, String text) {
		if (logger.isActivated()) {
			logger.debug("reSend text message to chat group: groupName = " + groupName +", msgId="+msgId);
		}
		return mImManager == null ? 0 : mImManager.resendGroupTextMessageExt(groupName, msgId, text);
	}	
	/**
	 * The msgId given is passed on to the chat manager; the result is its id, or 0 without one.
	 */
	public long sendGroupLocationMessage(String groupName, String locationInfo, long msgId) {
		if (logger.isActivated()) {
			logger.debug("Send Location message to chat group: groupName = " + groupName + ", locationInfo = "
					+ locationInfo);
		}
		return mImManager == null ? 0 : mImManager.sendGroupLocationMessage(groupName, locationInfo, msgId);
	}

	/**
	 * Records a group location message as failed; returns 0 without a chat manager.
	 */
	public long sendGroupLocationMessageAsFail(String groupName, String locationInfo) {
		if (logger.isActivated()) {
			logger.debug("Fail Send Location message to chat group: groupName = " + groupName + ", locationInfo = "
					+ locationInfo);
		}
		return mImManager == null ? 0 : mImManager.sendGroupLocationMessageAsFail(groupName, locationInfo);
	}
	
	/**
	 * Does nothing for a null group name or list, an empty list, or a missing chat manager.
	 */
	protected void addParticipants(String groupName, List<Participant> participants) {
		if (groupName == null || participants == null) {
			return;
		}

		if (logger.isActivated()) {
			logger.debug("Add participants: groupName = " + groupName + ", count = " + participants.size());
		}
		if (participants.size() >= 1 && mImManager != null) {
            List<ChatMemberEntry> list = translateParticipantToChatMemberInfo(participants);
			mImManager.addGroupChatMember(groupName, list);
		}
	}

	/**
	 * Same guards as addParticipants, then the participants are converted and removed.
	 */
	public void removeParticipants(String groupName, List<Participant> participants) {
		if (groupName == null || participants == null) {
			return;
		}

		if (logger.isActivated()) {
			logger.debug("Remove participants: groupName = " + groupName + ", count = " + participants.size());
		}
		if (participants.size() >= 1 && mImManager != null) {
            List<ChatMemberEntry> list = translateParticipantToChatMemberInfo(participants);
			mImManager.removeGroupChatMember(groupName, list);
		}
	}

    /**
     * Returns early for an empty group name or a null participant; the participant is converted to
     * a single ChatMemberEntry.
     */
    public void transferChairRight(String groupName, Participant participant) {
        if (TextUtils.isEmpty(groupName) || participant == null) {
            LogApi.d("TAG", "transferChairRight groupName or participant is null");
            return;
        }

        if (logger.isActivated()) {
            logger.debug("Transfer chairman right to participant: groupName = " + groupName + ", participant = "
                    + participant.getUri());
        }

        if (mImManager != null) {
            ChatMemberEntry chatMember = translateParticipantToChatMemberSingle(participant);
            mImManager.transferGroupRight(groupName, chatMember);
        }
    }
	
	
    /**
     * Builds a location file path from the current time, asks the file manager to send it to every
     * member, and wraps the result in a session with chat type 3.
     */
    public IFileTransferSession transferMassLocaionFile(long threadId,List<String> pcMemberList,String text) {
       
    	if (mImManager == null) {
            return null;
        }
    	   
        // A fresh global group id is made for each send and stored on the session as its
        // contribution id.
        String contributionId = SciIm.imGenerateGlobalGrpId();
        String fileName = System.currentTimeMillis() + LOCATION_SUFFIX_NAME;
        String file = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + fileName;
        File locfile = new File(file);
        // mkdirs returning false only leads to a log line; the send goes ahead either way.
        if (!locfile.exists()) {
            if (!locfile.getParentFile().mkdirs()) {
                LogApi.i("transferMassFile", "make locaion mkdirs");
            } 
            
        }
        
        int duration = 0; 
        long fileDbId = 0L;
        // One-element array used as an out parameter: the file manager writes the message id into
        // slot 0.
        long[] messageId = new long[1];
        messageId[0] = 0;
        String cpimnamespace = null;
        String replyToContId = null;
        // File type 5 is the location code here; duration, file DB id, namespace and reply id are
        // sent as 0 or null.
        long recordId =  mFtManager
                .transferMassLocationFile(threadId, pcMemberList, text, file,
                        5, duration,
                        fileDbId,  messageId, cpimnamespace,
                        contributionId, replyToContId);
        
        // Chat type 3 is not 2, so createFileTransferSession stores no chat type, waiting flag or
        // preview for this session, and reSendAllGroupFile and cancelAllGroupFileSession skip it.
        FileTransferSession session = createFileTransferSession(recordId, null, file, 5,
				messageId[0], 3, false, null, false,
				contributionId, replyToContId);
        return session;
    }
	
  /**
   * Returns null when either manager is missing, or when the group is not queuing files and
   * location over file transfer is turned off.
   */
  public IFileTransferSession transferGroupLocationFile(String groupName, String locationText,
          long msgId, int chatType) {
      LogApi.d("IM_Messaging", "transferGroupLocationFile mImManager:" + mImManager + ", groupName:"
              + groupName + ", locationText:" + locationText + ", fileDbId:" + msgId);
      if (mImManager == null || mFtManager == null) {
          return null;
      }

      long recordId = 0;
      String cpimnamespace = null;
      int duration = 0;
      long[] messageId = new long[1];
      messageId[0] = 0;
      String contributionId = SciIm.imGenerateGlobalGrpId();
      String replyToContId = null;

      String fileName = System.currentTimeMillis() + LOCATION_SUFFIX_NAME;
      String file = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + fileName;
      File locfile = new File(file);
      if (!locfile.exists()) {
          if (!locfile.getParentFile().mkdirs()) {
              LogApi.i("transferMassFile", "make locaion mkdirs");
          }

      }
      // The chat manager decides whether the file must wait for the group; when it must, only a DB
      // record is made now and reSendAllGroupFile sends it later.
      boolean isWaiting = mImManager.setWaitGroupFileMessage(groupName, file);
      
      if (isWaiting) {
          // A positive msgId resets the existing record; otherwise a new location record is added.
          if (msgId > 0) {
              recordId = mFtManager.resetTransferGroupFileToDb(groupName, msgId,
                      messageId);
          } else {
          	recordId = mFtManager.addTransferGroupLocationFileViaFtToDb(
					groupName, file, 5,
					duration, messageId, cpimnamespace, contributionId,
					replyToContId, null, locationText);
          }
      } else {
    	  // getInstance() returns this singleton, so this reads the file manager's group-location
    	  // flag.
    	  if(!(getInstance().getIsSupGroupLocationViaFt())){
    		  LogApi.d("IM_Messaging", "transferGroupLocationFile the group chat is activity, use MSRP to send location");  
    		  return null;
    	  }
          recordId = mFtManager.transferGroupLocationFile(groupName,
                  file, 5, duration,
                  msgId, messageId, cpimnamespace, contributionId,
                  replyToContId, locationText, chatType);
      }
      // Chat type 2 stores isWaiting on the session, which reSendAllGroupFile uses to find queued
      // files once the group is created.
      FileTransferSession session = createFileTransferSession(recordId, groupName, file, 5,
              messageId[0], 2, isWaiting, null, false,
              contributionId, replyToContId);
      return session;
  }
  
    /**
     * A missing preview is made from the image before the chat manager check, so the compressed
     * file is created even when null is then returned.
     */
    public IFileTransferSession transferMassImageFile(long threadId,
            List<String> pcMemberList, String file, long fileDbId, String compress_image) {
    	
        if(TextUtils.isEmpty(compress_image)){
           compress_image = SysApi.BitmapUtils.createBitMapCompressFile(mContext, file);
            }
		
        if (mImManager == null) {
			return null;
		}
		
		String contributionId = SciIm.imGenerateGlobalGrpId();
		
		long[] messageId = new long[1];
        messageId[0] = 0;
        
        String replyToContId = null;
        // File type 0 is the image code; the duration is 0.
        long recordId = mFtManager.transferMassFile(threadId,
                pcMemberList, file, 0, 0, fileDbId, messageId,
                compress_image, contributionId, replyToContId);
		// The preview is also stored on the session object, though with chat type 3
		// createFileTransferSession ignores it.
		FileTransferSession session = createFileTransferSession(recordId, null, file, 0,
				messageId[0], 3, false, compress_image, false,
				contributionId, replyToContId);
		return session;
		
	
     
    }
	
	/**
	 * Transfer a ptt file
	 * 
	 * @param file  path to ptt file
	 * @param duration time length of ptt file
	 * @param fileDbId DB file id
	 * @return FileTransferSession
	 */
	public IFileTransferSession transferMassPttFile(long threadId,
			List<String> pcMemberList, String file, int duration, long fileDbId) {
		logger.debug("transferMassPttFile:  file = "+file+" fileDbId = "+fileDbId);
		if (mImManager == null) {
			return null;
		}
		
		if (mFtManager == null) {
			return null;
		}

		String contributionId = SciIm.imGenerateGlobalGrpId();
		String compress_image = null;
		long[] messageId = new long[1];
        messageId[0] = 0;
        
        String replyToContId = null;
        long recordId = mFtManager.transferMassFile(threadId, 
                pcMemberList, file, MESSAGE_TYPE_PTT, duration, fileDbId,
                messageId, compress_image, contributionId, replyToContId);
		FileTransferSession session = createFileTransferSession(recordId, null, file, MESSAGE_TYPE_PTT,
				messageId[0], 3, false, compress_image, false,
				contributionId, replyToContId);
		
		return session;
	}

	
	
	/**
	 * Uses file type 2 for the vCard; the given preview goes to the file manager, while the
	 * session receives null.
	 */
	public IFileTransferSession transferMassVcardFile(long threadId,List<String> pcMemberList,String vcard, long fileDbId, String compress_image){
		logger.debug("transferMassVcardFile:  file = "+vcard+" fileDbId = "+fileDbId);
		if (mImManager == null) {
			return null;
		}
		
		if (mFtManager == null) {
			return null;
		}

		String contributionId = SciIm.imGenerateGlobalGrpId();
		
		long[] messageId = new long[1];
        messageId[0] = 0;
         
        String replyToContId = null;
        long recordId =  mFtManager.transferMassFile(threadId, 
        		pcMemberList, vcard, 2, 0,fileDbId,
        		messageId, compress_image, contributionId, replyToContId);

		FileTransferSession session = createFileTransferSession(recordId, null, vcard, 2,
				messageId[0], 3, false, null, false,
				contributionId, replyToContId);

		return session;
	}
	
	
	/**
	 * 
	 * @param threadId
	 * @param pcMemberList
	 * @param videoPath: get the original path of the video
	 * @param fileDbId
	 * @param compress_image: get the image of the video,if it is null we will create one
	 * @return
	 */
	public IFileTransferSession transferMassVideoFile(long threadId, List<String> pcMemberList, String videoPath,
            long fileDbId, String compress_image) {
	    if(logger.isActivated()){
           logger.debug("transferMassVideoFile video file: "+videoPath+" fileDbId = "+fileDbId+", previewImage: "+compress_image);
	    }
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        Object[] videoInfo = FileTransferManager.getVideoImageAndDuration(
                MessagingApi.mContext, videoPath);
        // Slot 1 of the result holds the duration as an Integer and slot 0 the preview path; the
        // cast and unboxing rely on that layout.
        int duration = (Integer)videoInfo[1];
        if(TextUtils.isEmpty(compress_image)){
            compress_image = (String)videoInfo[0];
        }
        
        String contributionId = SciIm.imGenerateGlobalGrpId();
        long[] messageId = new long[1];
        messageId[0] = 0;
        logger.debug("transferMassVideoFile duration = "+duration+",file:"+videoPath+",previewImage:"+compress_image);
		
        String replyToContId = null;
        // File type 4 is the video code.
        long recordId = mFtManager.transferMassFile(threadId,
                pcMemberList, videoPath, 4, duration, fileDbId,
                messageId, compress_image, contributionId, replyToContId);
		FileTransferSession session = createFileTransferSession(recordId, null, videoPath, 4,
				messageId[0], 3, false, null, false,
				contributionId, replyToContId);
		return session;
	}
	
	
	/**
	 * Transfer a file
	 * 
	 * @param file  path to file
	 * @param fileDbId DB file id
	 * @return FileTransferSession
	 */
	protected  IFileTransferSession transferMassFile(long threadId,List<String> pcMemberList,String file ,long fileDbId, String compress_image, int duration) {
	    LogApi.d("IM_Messaging", "transferMassFile mImManager:"+mImManager+", file:"+file);

		if (mImManager == null) {
			return null;
		}
		
		if (mFtManager == null) {
			return null;
		}
		String contributionId = SciIm.imGenerateGlobalGrpId();
				
		long[] messageId = new long[1];
        messageId[0] = 0;
        String replyToContId = null;
        long recordId =  mFtManager.transferMassFile(threadId,
        		pcMemberList, file, 3,duration,fileDbId,
        		messageId, compress_image, contributionId, replyToContId);

		FileTransferSession session = createFileTransferSession(recordId, null, file, 3,
				messageId[0], 3, false, compress_image, false,
				contributionId, replyToContId);

		return session;
	}

	/**
	 * Transfer a generic file
	 * 
	 * @param recipient Recipient
	 * @param file Path to file
	 * @param msgId Message Id
	 * @return FileTransferSession
	 */
	public IFileTransferSession transferFile(String recipient, String file, long msgId, String previewImage, int chatType, int duration) {
		if (logger.isActivated()) {
			logger.debug("Transfer generic file to " + recipient + ", file: " + file);
		}
		if (mImManager == null) {
			return null;
		}
		
		long[] messageId = new long[1];
        messageId[0] = 0;
		
        long recordId =  mFtManager.transferGenericFile(recipient, file, messageId, msgId, previewImage, chatType, duration );
		
		FileTransferSession session = createFileTransferSession(recordId, recipient, file, 3,
		        msgId>0 ? msgId : messageId[0]);

		return session;
		
	}

	/**
	 * Same flow as transferFile, but through retransferLocationFile and with the location type 5
	 * on the session.
	 */
	public IFileTransferSession retransferLocationFile(String recipient, String file, long msgId, String previewImage,
            int chatType, int duration) {
        if (logger.isActivated()) {
            logger.debug("retransferLocationFile to " + recipient + ", file: " + file);
        }
        if (mImManager == null) {
            return null;
        }
        
        long[] messageId = new long[1];
        messageId[0] = 0;

        long recordId = mFtManager.retransferLocationFile(recipient, file, messageId, msgId, previewImage, chatType, duration);

        FileTransferSession session = createFileTransferSession(recordId, recipient, file, 5,
                msgId > 0 ? msgId : messageId[0]);

        return session;
    }
	
	
	/**
	 * Unlike transferFile, no out array is used: the session takes msgId as given and file type 3.
	 */
	public IFileTransferSession transferFileExt(String recipient, String filePath, long msgId,String fileId) {
		
		LogApi.i(TAG, "transferFileExt recipient : "+recipient+" filePath : "+filePath+" msgId : "+msgId+" fileId : "+fileId);
	
		if (mImManager == null) {
			return null;
		}
		
		long recordId =  mFtManager.transferGenericFileExt(recipient, filePath, msgId,fileId );
		
		FileTransferSession session = createFileTransferSession(recordId, recipient, filePath, 3,
				msgId);

		return session;
		
	}
	
	/**
	 * Transfer location to the remote contact
	 * 
	 * @param recipient Recipient
	 * @param text Location info
	 * @return FileTransferSession
	 */
	public IFileTransferSession transferLocationFile(String recipient, String text, long msgId, int chatType) {
		if (logger.isActivated()) {
			logger.debug("transferLocationFile to " + recipient);
		}
		if (mImManager == null) {
			return null;
		}
		String file = null;
        String fileName = System.currentTimeMillis() + LOCATION_SUFFIX_NAME;
        file = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + fileName;
        File locfile = new File(file);
        if (!locfile.exists()) {
            if (!locfile.getParentFile().mkdirs()) {
                LogApi.i("transferLocationFile", "make locaion mkdirs");
            } 
        }
		long[] messageId = new long[1];
        messageId[0] = 0;
        long recordId =  mFtManager.transferLocationFile(recipient, text,
                file, messageId, msgId, chatType);
		
		FileTransferSession session = createFileTransferSession(recordId, recipient, file, 5,
		        msgId>0 ? msgId : messageId[0]);

		return session;
	}

    /**
     * File type 2 for vCards; the session's message id follows the same positive-msgId rule as
     * transferFile.
     */
    public IFileTransferSession transferVcardFile(String recipient, String file, long msgId,String previewImage) {
        if (logger.isActivated()) {
            logger.debug("Transfer vcard file to " + recipient + ", file: " + file );
        }
        if (mImManager == null) {
            return null;
        }

        long[] messageId = new long[1];
        messageId[0] = 0;

        long recordId = mFtManager.transferVcardFile(recipient, file, messageId, msgId,previewImage);

        FileTransferSession session = createFileTransferSession(recordId, recipient, file, 2,
        				msgId>0 ? msgId : messageId[0]);

        return session;
    }	
	
	/**
	 * Transfer a file
	 * 
	 * @param recipient Recipient
	 * @param file Path to file
	 * @param msgId Message Id
	 * @return FileTransferSession
	 */
	public IFileTransferSession transferImageFile(String recipient, String file, long msgId, String previewImage, int chatType) {
		if (logger.isActivated()) {
			logger.debug("Transfer image to " + recipient + ", file: " + file+ " msgId = "+msgId+", previewImage: "+previewImage );
		}
		if (mImManager == null) {
			return null;
		}
		
		long[] messageId = new long[1];
        messageId[0] = 0;
        long recordId = mFtManager.transferImageFile(recipient, file, messageId,
                msgId, previewImage, chatType);
		
		FileTransferSession session = createFileTransferSession(recordId, recipient, file, 0,
		        msgId > 0 ? msgId : messageId[0]);

		return session;
	}
	
	/**
	 * File type 4 on the session; same message id rule as transferFile.
	 */
	public IFileTransferSession transferVideoFile(String recipient, String file, long msgId, String previewImage, int chatType) {
	    if (logger.isActivated()) {
            logger.debug("transferVideoFile to " + recipient + ", file: " + file
                    +" msgId = "+msgId+", previewImage: " + previewImage);
        }

        if (mImManager == null) {
            return null;
        }

        long[] messageId = new long[1];
        messageId[0] = 0;
        long recordId = mFtManager.transferVideoFile(recipient, file,
                messageId, msgId, previewImage, chatType);

        FileTransferSession session = createFileTransferSession(recordId, recipient, file,
                4, msgId > 0 ? msgId : messageId[0]);

        return session;
	}
    
	
	/**
	 * Transfer a ptt file
	 * 
	 * @param file File transfer file
	 * @param duration file time length
	 * @param msgId Message Id
	 * @return FileTransferSession
	 */
	public IFileTransferSession transferPttFile(String recipient,String file, long duration, long msgId, int chatType) {
		if (logger.isActivated()) {
			logger.debug("Transfer ptt to " + recipient + ", file: " + file+" msgId = "+msgId);
		}
		if (mImManager == null) {
			return null;
		}
		
		long[] messageId = new long[1];
        messageId[0] = 0;
        
		long recordId = mFtManager.transferPttFile(recipient,file, messageId,(int)duration,msgId,chatType);
       
		FileTransferSession session = createFileTransferSession(recordId, recipient, file, MESSAGE_TYPE_PTT,
		        msgId>0 ? msgId : messageId[0]);

		return session;
	}

	/**
	 * Defaults for one-to-one sessions: chat type 1, not waiting, no preview, outgoing, and no
	 * contribution or reply id.
	 */
	private FileTransferSession createFileTransferSession(long recordId, String recipient, String file, int fileType, long msgId){
		return createFileTransferSession(recordId, recipient, file, fileType, msgId, 1, false, null, false,
				null, null);
	}

	/**
	 * Both the session id and the record id are set to recordId, which lets code elsewhere use
	 * getSessionId() as the map key.
	 */
	private FileTransferSession createFileTransferSession(long recordId, String recipient, String file, int fileType, long msgId, int chatType, boolean isWaiting, String compress_image, boolean isReceive, String reId, String replyToReId){
		FileTransferSession session = new FileTransferSession(recordId, this);
		session.setSessionId(recordId);
		session.setRemoteContact(recipient);
		session.setFileName(file);
		session.setMessageID(msgId);
		session.setRecordId(recordId);
        session.setFiletype(fileType);
        session.setReceivedSession(isReceive);
        session.setContributionId(reId);
        session.setReplyToContId(replyToReId);
        
        // group sessions keep their waiting state and preview image
        if(2 ==  chatType){
            session.setChatType(chatType);
            session.setWaiting(isWaiting);
            session.setCompressImage(compress_image);
        }
        	
		if (logger.isActivated()) {
			logger.debug("createFileTransferSession() recipient:" + recipient+", messageId: "+msgId
			    +" recordId:"+recordId+"file:"+file);
		}
		// put replaces any session already stored under the same record id.
		mFtSessions.put(recordId, session);
		return session;
	}
	
    /**
     * Records a share as failed without sending it; returns the file manager's id, or 0 without
     * one.
     */
    public long transferShareFileAsFailed(String contact, String file, long duration,
            int messageType, String previewImage){
    	if(logger.isActivated()){
    		logger.debug("transferShareFileAsFailed contact = "+contact+", file: "+file+",previewImage:"+previewImage);
    	}
    	return mFtManager == null ? 0 :  mFtManager.transferShareFileAsFailed(contact, file, 
                (int)duration, messageType, previewImage);
    }
	/**
	 * Transfer a image file
	 * 
	 * @param file  path to image file
	 * @param fileDbId DB file id
	 * @return FileTransferSession
	 */
	public IFileTransferSession transferGroupImageFile(String groupName, String file, long fileDbId, String compress_image) {
		if(logger.isActivated()){
			logger.debug("Transfer image to " + groupName + ", file: " + file+ " fileDbId = "+fileDbId+", previewImage: "+compress_image);
		}
        String compress_img = compress_image;
        if(TextUtils.isEmpty(compress_image)){
            compress_img = SysApi.BitmapUtils.createBitMapCompressFile(mContext, file);
        }
        return transferGroupFile(groupName, file, 0,0, fileDbId, compress_img);
	}
	
	/**
	 * Transfer a ptt file
	 * 
	 * @param file  path to ptt file
	 * @param duration time length of ptt file
	 * @param fileDbId DB file id
	 * @return FileTransferSession
	 */
	public IFileTransferSession transferGroupPttFile(String groupName, String file, int duration, long fileDbId) {
		if(logger.isActivated()){
			logger.debug("Transfer ptt to " + groupName + ", file: " + file+ " fileDbId = "+fileDbId);
		}

		logger.debug("sa_SendGroupPtt: goupName = "+groupName+" file = "+file+" fileDbId = "+fileDbId);

		
		return transferGroupFile(groupName, file, MESSAGE_TYPE_PTT,duration, fileDbId, null);
	}

	/**
	 * vCards use type 2 and duration 0, with the caller's preview passed through.
	 */
	public IFileTransferSession transferGroupVcardFile(String groupName, String vcard, long fileDbId,String previewImage){
		if(logger.isActivated()){
			logger.debug("Transfer vcard to " + groupName + ", file: " + vcard+ " fileDbId = "+fileDbId);
		}
		
		return transferGroupFile(groupName, vcard, 2,0, fileDbId,previewImage);
	}

	/**
	 * Transfer a video file
	 * 
	 * @param groupName  
	 * @param videoPath  : get the original path of the video
	 * @param fileDbId DB file id
	 * @return FileTransferSession
	 */
	public IFileTransferSession transferGroupVideoFile(String groupName, String videoPath,
            long fileDbId, String compress_image) {
	    if(logger.isActivated()){
           logger.debug("Transfer video to " + groupName + ", file: " + videoPath
                   +" fileDbId = "+fileDbId+", previewImage: "+compress_image);
	    }
	    if (TextUtils.isEmpty(videoPath)) {
            return null;
        }

        Object[] videoInfo = FileTransferManager.getVideoImageAndDuration(
                MessagingApi.mContext, videoPath);
        int duration = (Integer)videoInfo[1];
        if(TextUtils.isEmpty(compress_image)){
           compress_image = (String)videoInfo[0];
        }
        logger.debug("transferGroupVideoFile() duration = " + duration + ",file:" + videoPath
                + ",previewImage:" + compress_image);

		
        return transferGroupFile(groupName, videoPath, 4, duration, fileDbId, compress_image);
	}

	/**
	 * Transfer a file
	 * 
	 * @param file Path to file
	 * @param fileDbId DB file id
	 * @return FileTransferSession
	 */
	public IFileTransferSession transferGroupFile(String groupName, String file,long fileDbId, String compress_image, int duration) {
		if(logger.isActivated()){
			logger.debug("Transfer file to " + groupName + ", file: " + file+ " fileDbId = "+fileDbId);
		}
		return transferGroupFile(groupName, file, 3,duration ,fileDbId, compress_image);
	}

  /**
   * Resends a location file through the group path with type 5.
   */
  public IFileTransferSession retransferGroupLocationFile(String groupName, String file, long fileDbId, String compress_image,
          int duration) {
      if (logger.isActivated()) {
          logger.debug("retransferGroupLocationFile to " + groupName + ", file: " + file + " fileDbId = "
                  + fileDbId);
      }
      return transferGroupFile(groupName, file, 5, duration, fileDbId, compress_image);
  }

	
	/**
	 * Shared group send path: the chat manager decides whether the file waits, and the result is
	 * always wrapped in a chat-type-2 session keyed by the record id.
	 */
	private IFileTransferSession transferGroupFile(String groupName, String file, int filetype, int duration, long fileDbId, String compress_image) {
	    LogApi.d("IM_Messaging", "transferGroupFile mImManager:"+mImManager+", groupName:" + groupName + ", file:" + file);

		if (mImManager == null ) {
			return null;
		}
		
		if (mFtManager == null) {
			return null;
		}

		String contributionId = null;
		String replyToContId = null;
		String cpimnamespace = null;
		long[] messageId = new long[1];
		messageId[0] = 0;

		long recordId = 0L ;
        boolean isWaiting = false;
        
        contributionId = SciIm.imGenerateGlobalGrpId();
        isWaiting = mImManager.setWaitGroupFileMessage(groupName,file);
		
        
		if(isWaiting){	//群活动时文件恢复会进入此处缓存文件
			// A positive fileDbId points at an existing record, which is reset; with none, a new
			// record is added for later sending.
			if(fileDbId >0){
			    recordId = mFtManager.resetTransferGroupFileToDb(groupName, fileDbId, messageId);
			}
			else{
			    recordId = mFtManager.addTransferGroupFileToDb(groupName, file, filetype, duration, messageId, compress_image, contributionId, replyToContId, cpimnamespace);
			}
		}
		else{
		    // Group is ready, so the transfer starts now with the given DB id.
		    recordId = mFtManager.transferGroupFile(groupName, file, filetype, duration, fileDbId, messageId, compress_image,contributionId, replyToContId);
		}
		
		// The group name goes into the remote-contact field, which reSendAllGroupFile and
		// cancelAllGroupFileSession match against.
		FileTransferSession session = createFileTransferSession(recordId, groupName, file, filetype, messageId[0], 2, isWaiting, compress_image, 
				false, contributionId, replyToContId);

		return session;
	}

	/**
	 * Makes a preview from the image, then only records a failed entry; nothing is sent.
	 */
	public long transferGroupImageFileAsFail(String groupName, String file) {
		String compress_image = SysApi.BitmapUtils.createBitMapCompressFile(mContext, file);
		return transferGroupFileAsFail(groupName,file,0,0, compress_image);
	}

	public long transferGroupPttFileAsFail(String groupName, String file,int duration) {
		return transferGroupFileAsFail(groupName,file,MESSAGE_TYPE_PTT,duration);
	}

	/**
	 * The duration is read from the video itself before the failed record is added.
	 */
	public long transferGroupVideoFileAsFail(String groupName, String videoPath) {
        Object[] videoInfo = FileTransferManager.getVideoImageAndDuration(
                MessagingApi.mContext, videoPath);
        int duration = (Integer)videoInfo[1];
        return transferGroupFileAsFail(groupName, videoPath, 4, duration);
    }
	   
	public long transferGroupVcardFileAsFail(String groupName, String file, String previewImage) {
		return transferGroupFileAsFail(groupName,file,2,0, previewImage);

	}
	
	public long transferGroupFileAsFail(String groupName, String file, String previewImage) {
		return transferGroupFileAsFail(groupName,file,3,0, previewImage);

	}
	
  private long transferGroupFileAsFail(String groupName, String file, int filetp, int duration) {
      return transferGroupFileAsFail(groupName, file, filetp, duration, null);
  }
  
	/**
	 * Returns the record id of the failed entry, or 0 when no file manager exists; no session is
	 * created for it.
	 */
	private long transferGroupFileAsFail(String groupName, String file,int filetp,int duration, String compress_image) {
		long recordId = 0;
		long[] messageId = new long[1];
		messageId[0] = 0;
		if(mFtManager != null){
		    recordId = mFtManager.addTransferGroupFileToDbAsFail(groupName, file, filetp, duration, messageId, 
		            compress_image);
			if (logger.isActivated()) {
				logger.debug("Transfer fail file to " + groupName + ", messageId: " + messageId[0]+" recordId = "+recordId);
			}
		}
		return recordId;
	}

	/**
	 * Get a file transfer session from its session ID
	 * 
	 * @param sessionId Session Id
	 * @return FileTransferSession
	 */
	public IFileTransferSession getFileTransferSession(long sessionId) {
        return mFtSessions.containsKey(sessionId) ? mFtSessions.get(sessionId) : null;
	}
  
	/**
	 * Get the list of file transfer sessions in progress
	 * 
	 * @return List of sessions
	 */
	public List<IBinder> getFileTransferSessions() throws RemoteException {   
		try {
			Collection<FileTransferSession> list = mFtSessions.values();
			ArrayList<IBinder> result = new ArrayList<IBinder>(list.size());
			
			Iterator<FileTransferSession> it = list.iterator();
	        while(it.hasNext()){
	        	FileTransferSession session = (FileTransferSession)it.next();
	        	if(session != null) {
	        		result.add(session.asBinder());
	        	}
	        }
	        
			return result;
		} catch (Exception e) {
			throw new ServerApiException(e.getMessage());
		}
	}

	/**
	 * Starts every queued group transfer once its group exists, by sending each waiting
	 * chat-type-2 session whose contact equals groupName.
	 */
	private void reSendAllGroupFile(String groupName) {
		if ((mFtManager == null) || (groupName == null)) {
			return;
		}

	    try {
			long recordId = 0;
			long[] messageId = new long[1];
			messageId[0] = 0;
			Collection<FileTransferSession> list = mFtSessions.values();
							
	        Iterator<FileTransferSession> it = list.iterator();
	        while(it.hasNext()){
	        	FileTransferSession session = (FileTransferSession)it.next();
	        	if(session != null) {
                    if (2 == session.getChatType()
                            && session.getWaiting()) {
                        long fileDbId = session.getSessionId();
                        // Session id equals record id, so it is passed as the file DB id; the
                        // waiting flag is cleared before sending so the same file is not started
                        // twice.
                        if ((0 < fileDbId) && (groupName.equals(session.getRemoteContact()))) {
                            session.setWaiting(false);
                            // Duration is sent as 0, and one messageId array is shared across the
                            // loop with its value only logged.
                            recordId = mFtManager.transferGroupFile(groupName,
                                    session.getFileName(), session.getFiletype(), 0, fileDbId,
                                    messageId, session.getCompressImage(),
                                    session.getContributionId(), session.getReplyToContId());
                            logger.debug("reSendAllGroupFile groupName=" + groupName
                                    + " fileDbId = " + fileDbId + " recordId = "
                                    + recordId);
                        }
                    }
	        	}
	        }
	    }
	    catch (Exception e) {
			// An exception stops the rest of the loop and is only logged.
			logger.debug("reSendAllGroupFile Error groupName = " + groupName);
		}
	}
	
	/**
	 * Stops every chat-type-2 session of the group with the file manager, then removes those
	 * sessions from the map; bCancleSession is passed through to exitGroupFileTransfer.
	 */
	private void cancelAllGroupFileSession(String groupName, boolean bCancleSession) {
		if ((mFtManager == null) || (groupName == null)) {
			return;
		}
		
		List<Long> removeList = new ArrayList<Long>();
		removeList.clear();
		
		logger.debug("cancelAllGroupFileSession groupName=" + groupName+" mFtSessions.size = "+mFtSessions.size());
		
	    try {
		    Set<Long> keys = mFtSessions.keySet();		 	    
		 	for (Long key : keys) {
		 		FileTransferSession session = mFtSessions.get(key);
		 		if(session == null) continue;
		        if (2 == session.getChatType()) {
		            long fileDbId = session.getSessionId();
		            logger.debug("cancelAllGroupFileSession fileDbId=" + fileDbId+
		                    " getFileName = "+session.getFileName()+" msgId = "+session.getMessageID());
		            if ((0 < fileDbId) && (groupName.equals(session.getRemoteContact()))) {
		                // Stored ids equal the map keys, because session id and record id are the
		                // same.
		                removeList.add(fileDbId);
		                mFtManager.exitGroupFileTransfer(groupName,
		                        fileDbId, session.getFiletype(), session.getMessageID(),
		                        bCancleSession);
		                logger.debug("cancelAllGroupFileSession groupName=" + groupName
		                        + " fileDbId=" + fileDbId + " msgId = " + session.getMessageID());
		            }
		        }
		    }
		}catch (Exception e) {
		    logger.error("cancelAllGroupFileSession Error groupName=" + groupName);
		}

		// Removal happens after the walk, so the key set is not changed while it is being read.
		for (Long recordId : removeList) {
		    mFtSessions.remove(recordId);
		}
		removeList.clear();
	}
	
	@Override
	public void onReceiveIncomingMessage(long msg_id, long thread_id, String senderUri ,
			String senderName, String text, String strGlobalMsgId, String dateTime) {
		return ;
	}
	
	@Override
	public void onReceiveComposingStatus(String senderUri, boolean isComposing) {
		if (logger.isActivated()) {
			logger.info("Receive composing status from " + senderUri);
		}
		
		// beginBroadcast and finishBroadcast must be paired; each listener whose stored contact
		// matches the sender gets the event.
		final int n = mIComposingStatusEventListeners.beginBroadcast();
    	for (int i = 0; i < n; i++) {
    		try {
    			String contact = (String)mIComposingStatusEventListeners.getBroadcastCookie(i);
    			if (logger.isActivated()) {
    				logger.info("Receive composing status 1 contact " + contact);
    			}
    			// Contacts are matched by compareUri, not by string equality.
    			if (SysApi.PhoneUtils.compareUri(senderUri, contact)) {
    				if (logger.isActivated()) {
    					logger.info("Receive composing status 2 contact " + contact);
    				}
    				
    				if(mIComposingStatusEventListeners != null && mIComposingStatusEventListeners.getBroadcastItem(i) != null) {
    					mIComposingStatusEventListeners.getBroadcastItem(i).handleIsComposingEvent(contact, isComposing);
    				}
    			}
        	} catch(RemoteException e) {
        		if (logger.isActivated()) {
        			logger.error("Can't notify listener", e);
        		}
        	}
		}
		mIComposingStatusEventListeners.finishBroadcast();
	}

	@Override
	public void onReceiveIncomingGroupMessage(long msgId, long conversationId, String groupName,
			String subject, String senderNum, String senderName, String text, long DateTime) {
		return ;
	}

    /**
     * A non-empty global group id means the group now exists on the server side, so queued files
     * are sent before the success broadcast.
     */
    @Override
    public void onChatGroupCreated(String groupName,String strGlobalGroupId) {
		if(!TextUtils.isEmpty(strGlobalGroupId)){
            reSendAllGroupFile(groupName);
		}
		broadcastGroupCreateStatus(groupName, true);
    }
    
    /**
     * Same handling as onChatGroupCreated for a group this user was invited to.
     */
    @Override
    public void onChatGroupInvited(String groupName,String strGlobalGroupId) {
    	if(!TextUtils.isEmpty(strGlobalGroupId)){
            reSendAllGroupFile(groupName);
		}
        broadcastGroupCreateStatus(groupName, true);
    }

    /**
     * Group listeners are told first, then an in-process broadcast carries status, group_id and
     * reason.
     */
    @Override
    public void onChatGroupDeleted(String groupName,
            String globalGrpId, boolean bSendSuccess, int reason) {
    	for (GroupChatEventListener listener : mGcSessions) {
    		listener.onGroupChatDeleted(groupName, globalGrpId);
    	}
        logger.debug("broadcast onChatGroupDeleted: groupName=" + groupName + " state="+bSendSuccess + " reason=" + reason);
        
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_DELETED");
        intent.putExtra("status", bSendSuccess);
        intent.putExtra("group_id", groupName);
        intent.putExtra("reason", reason);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    
    /**
     * Listeners are told, then broadcastGroupMemberChange sends the new member count.
     */
    @Override
    public void onChatGroupMemberUpdate(String groupName, long ulSystemMsgId) {
    	for (GroupChatEventListener listener : mGcSessions) {
			listener.onGroupChatMemberUpdate(groupName);
		}
    	logger.debug("onChatGroupMemberUpdate: groupName = "+groupName);
        broadcastGroupMemberChange(groupName, ulSystemMsgId);
    }

    /**
     * partpList is cast to Serializable for the extra, so it must be a serializable list such as
     * ArrayList or the cast throws.
     */
    @Override
    public void onChatGroupPartpInfoChange(String groupName, int partpInfoType,
            List<PeerInfo> partpList) {
        logger.debug("onChatGroupPartpInfoChange: groupName = "+groupName+" partpInfoType = "+partpInfoType);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE");
        intent.putExtra("group_id", groupName);
        intent.putExtra("param_type_partp_info", partpInfoType);
        intent.putExtra("peer_info", (Serializable)partpList);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        
    }
    
    @Override
    public void onChatGroupSubjectChange(String groupId, String subject) {
        broadcastGroupSubjectChange(groupId, subject);
    }
    
   /**
    * Listeners, then an in-process broadcast with the status and member URI.
    */
   @Override
    public void onChatGroupMemberAdded(String groupName, String pcUri,
 		  boolean bStatus) {
        for (GroupChatEventListener listener : mGcSessions) {
            listener.onGroupChatMemberAdded(groupName, pcUri, bStatus);
        }
        
        broadcastGroupMemberAdded(groupName, bStatus, pcUri);
    }
    
    /**
     * Listeners, then an in-process broadcast with the status and member URI.
     */
    @Override
    public void onChatGroupMemberDeleted(String groupName, String pcUri,
   		 boolean bStatus) {
    	for (GroupChatEventListener listener : mGcSessions) {
    		listener.onGroupChatMemberDeleted(groupName, pcUri, bStatus);
    	}
              
        broadcastGroupMemberRemove(groupName, bStatus, pcUri);
    }
    
    /**
     * LocalBroadcastManager keeps these intents inside this app's process.
     */
    private void broadcastGroupMemberAdded(String groupId, boolean bStatus, String pcUri) {
    	logger.debug("broadcast GroupMemberAdd: groupId = "+groupId+" status = "+bStatus);
    	Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_ADD_RESULT");
    	intent.putExtra("status", bStatus);
    	intent.putExtra("group_id", groupId);
    	intent.putExtra("pc_uri", pcUri);
    	LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    
    private void broadcastGroupMemberRemove(String groupId, boolean bStatus, String pcUri) {
    	logger.debug("broadcast GroupMemberChangeRemove: groupId = "+groupId+" status = "+bStatus);
    	Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_REMOVE_RESULT");
    	intent.putExtra("status", bStatus);
    	intent.putExtra("group_id", groupId);
    	intent.putExtra("pc_uri", pcUri);
    	LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    
     /**
      * The member count comes from GroupMessageTable; the message is looked up with a literal 2
      * and attached only when ulSystemMsgId is positive.
      */
     private void broadcastGroupMemberChange(String groupId, long ulSystemMsgId) {
        int memberCount = GroupMessageTable.getGroupMemberCount(null, groupId);
        logger.debug("broadcast GroupMemberChange: groupId = " + groupId + " memberCount = "
                + memberCount + "msgId:" + ulSystemMsgId);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE");
        intent.putExtra("count", memberCount);
        intent.putExtra("group_id", groupId);
        if (ulSystemMsgId > 0) {
            Message msg = MessageTable.getInstance().getMessageByMessageId(ulSystemMsgId,
                    2);
            intent.putExtra("message", msg);
            String body = msg.getBody();
            logger.debug("broadcast GroupMemberChange: body = " + body);
        }

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    
    /**
     * Sends group_id and the new subject as an in-process broadcast.
     */
    private void broadcastGroupSubjectChange(final String groupId, final String subject) {
        logger.debug("broadcastGroupSubjectChange: groupId = "+groupId + "new subject = "+subject);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE");
        intent.putExtra("group_id", groupId);
        intent.putExtra("subject", subject);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }
    
    /**
     * status is true from the created and invited callbacks and false from
     * onChatGroupReCreatedError.
     */
    private void broadcastGroupCreateStatus(String groupId, boolean bStatus) {
       Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_CREATE");
       intent.putExtra("status", bStatus);
       intent.putExtra("group_id", groupId);
       SciLog.logNty(TAG, "broadcast EVENT_GROUP_CREATE groupId " + groupId + " status = " + bStatus);
       LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }
        
    /**
     * Carries no extras; receivers only learn that the event happened.
     */
    protected void broadCastMessageGroupConversationContactChangedEvent(){
    	Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    
    /**
     * With a non-empty global group id, the group's file sessions are stopped with bCancleSession
     * false before the failure broadcast.
     */
    @Override
    public void onChatGroupReCreatedError(String groupName,String strGlobalGroupId) {
    	if(strGlobalGroupId != null && !"".equals(strGlobalGroupId)){
    		cancelAllGroupFileSession(groupName,false);
    	}
		broadcastGroupCreateStatus(groupName, false);
    }

    /**
     * A null list maps to null; otherwise each participant's URI and name are copied in the same
     * order.
     */
    private List<ChatMemberEntry> translateParticipantToChatMemberInfo(List<Participant> fromList) {
        if (fromList == null) {
            return null;
        }

        List<ChatMemberEntry> toList = new ArrayList<ChatMemberEntry>();
        Iterator<Participant> it = fromList.iterator();
        while (it.hasNext()) {
            Participant p = it.next();
            ChatMemberEntry info = new ChatMemberEntry();
            info.setRcsUri(p.getUri());
            info.setNickName(p.getName());

            toList.add(info);
        }

        return toList;
    }

    /**
     * Same copy as translateParticipantToChatMemberInfo, for a single participant; null maps to
     * null.
     */
    private ChatMemberEntry translateParticipantToChatMemberSingle(Participant participant) {
        if (participant == null) {
            return null;
        }

        ChatMemberEntry chatMember = new ChatMemberEntry();
        chatMember.setRcsUri(participant.getUri());
        chatMember.setNickName(participant.getName());

        return chatMember;
    }
    
    
	/**
	 * Throws instead of returning quietly when the file manager is missing, so callers must catch.
	 */
	@Override
	public void acceptFileTransferSession(long sessionId) throws Exception {
		if (logger.isActivated()) {
			logger.debug("Accept file transfer session: sessionId = " + sessionId);
		}
		
		if (mFtManager == null) {
			throw new Exception("File Transfer Manager is NOT ready.");
		}
		mFtManager.acceptFileTransferSession(sessionId);
	}

	@Override
	public void rejectFileTransferSession(long sessionId,int filetype) throws Exception {
		if (logger.isActivated()) {
			logger.debug("Reject file transfer session: sessionId = " + sessionId);
		}
		
		if (mFtManager == null) {
			throw new Exception("File Transfer Manager is NOT ready.");
		}
        // Types 0, 1 and 3 are kept and any other becomes 3; for example type 4 goes out as 3.
        int toFiletype = 3;
        switch (filetype) {
            case 0:
                toFiletype = 0;
                break;
            case 1:
                toFiletype = 1;
                break;
            case 3:
                toFiletype = 3;
                break;
            default:
                break;
        }
		mFtManager.rejectFileTransferSession(sessionId,toFiletype);
	}
	
	/**
	 * Cancels through the file manager, throwing when it is missing.
	 */
	@Override
	public void cancelFileTransferSession(long sessionId) throws Exception {
		if (logger.isActivated()) {
			logger.debug("Accept file transfer session: sessionId = " + sessionId);
		}
		
		if (mFtManager == null) {
			throw new Exception("File Transfer Manager is NOT ready.");
		}
		mFtManager.cancelFileTransferSession(sessionId);
	}
    
	/**
	 * When the file manager exists, the record is handed to sendFileReceivedBroadcast with type 0;
	 * otherwise it is only logged.
	 */
	@Override
	public void onReceiveIncomingImageFileTransfer(long recordId, long msgId, long threadId, 
	        String senderNum, String filename, int fileSize, String strGlobalMsgId) {
	    if(mFtManager == null){
	        logger.debug("File Transfer Manager is NOT ready.");
	    }else{
	        int filetype = 0;
	        sendFileReceivedBroadcast(recordId, msgId, threadId, senderNum, filename, fileSize, strGlobalMsgId,
                    filetype);
	    }
	}
	
	   /**
	    * Same as the image case but with the ptt type code.
	    */
	   @Override
	    public void onReceiveIncomingPttFileTransfer(long recordId, long msgId, long threadId, 
	            String senderNum, String filename, int fileSize,int duration, String datetime) {
	        if(mFtManager == null){
	            logger.debug("File Transfer Manager is NOT ready.");
	        }else{
	            int filetype = MESSAGE_TYPE_PTT;
	            sendFileReceivedBroadcast(recordId, msgId, threadId, senderNum, filename, fileSize, datetime,
	                    filetype);
	        }
	    }

		
      /**
       * The type comes from the caller instead of being fixed.
       */
      @Override
      public void onReceiveIncomingFileTransfer(long recordId, long msgId, long threadId,
              int filetype,String senderNum, String filename, int fileSize, String datetime) {
          if(mFtManager == null){
              logger.debug("File Transfer Manager is NOT ready.");
          }else{
              sendFileReceivedBroadcast(recordId, msgId, threadId, senderNum, filename, fileSize, datetime,
                      filetype);
          }
      }
      
      /**
       * Sends the same in-process broadcast as onChatGroupPartpInfoChange, under the same
       * Serializable cast rule.
       */
      @Override
      public void onFileChatGroupPartpInfoChange(String groupName, int partpInfoType,
              List<PeerInfo> partpList) {
          logger.debug("onFileChatGroupPartpInfoChange: groupName = "+groupName+" partpInfoType = "+partpInfoType);
          Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE");
          intent.putExtra("group_id", groupName);
          intent.putExtra("param_type_partp_info", partpInfoType);
          intent.putExtra("peer_info", (Serializable)partpList);
          LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
      }

      private void sendFileReceivedBroadcast(long recordId, long msgId,
              long threadId, String senderNum, String filename, int fileSize,
              String datetime, int filetype) {
      }
      
      /**
       * A received group file gets a chat-type-2 incoming session only if its record id is not
       * tracked yet, so repeated notices do not replace it.
       */
      @Override
      public void onReceiveIncomingGroupTransfer(long recordId, long msgId, 
              String senderNum, String filename,int filetype, String compress_image) {
          if(mFtManager == null){
              logger.debug("File Transfer Manager is NOT ready.");
          }else{
              if(!mFtSessions.containsKey(recordId)){
                  createFileTransferSession(recordId, senderNum, filename, filetype, msgId,
                          2, false, compress_image, true, null, null);
                  // With no preview image the transfer is accepted at once; a failure to accept is
                  // only logged.
                  if(TextUtils.isEmpty(compress_image)){
                      try {
                          acceptFileTransferSession(recordId);
                      } catch (Exception e) {
                          LogApi.e("accept file transfer session exception:", e.getMessage());
                      }
                  }
              }
          }
      }
      
      @Override
    public void onReceiveIncomingGroupLocationMessage(long msg_id, long conversationId,
            String groupName, String subject, String senderNum, String senderName, String text,
            long dateTime) {
    }
      
      /**
       * Acceptance and progress keep the session in the map, since more callbacks will follow.
       */
      @Override
      public void onFileTransferAccepted(long recordId) {
          if(mFtSessions.containsKey(recordId)){
              FileTransferSession session = (FileTransferSession)(mFtSessions.get(recordId));
              session.notifyFileTransferAccepted();
          }
      }
      
      @Override
      public void onUpdateFileTransferProgress(long recordId, int transferredSize, int totalSize) {
          if(mFtSessions.containsKey(recordId)){
              FileTransferSession session = (FileTransferSession)(mFtSessions.get(recordId));
              session.notifyFileTransferProgress(transferredSize, totalSize);
          }

      }
      
      /**
       * Completion removes the session, so later callbacks for this record id find nothing and do
       * nothing.
       */
      @Override
      public void onFileTransferCompleted(long recordId) {
    	  logger.debug("onFileTransferCompleted recordId = "+recordId);
          if(mFtSessions.containsKey(recordId)){
              FileTransferSession session = (FileTransferSession)(mFtSessions.remove(recordId));
              session.notifyFileTransferCompleted();
          }

      }
      
      /**
       * Rejection removes the session before notifying it.
       */
      @Override
      public void onFileTransferRejected(long recordId) {
          if(mFtSessions.containsKey(recordId)){
              FileTransferSession session = (FileTransferSession)(mFtSessions.remove(recordId));
              session.notifyFileTransferRejected();
          }
      }
      
      /**
       * Failure removes the session before notifying it.
       */
      @Override
      public void onFileTransferFailed(long recordId) {
          if(mFtSessions.containsKey(recordId)){
              FileTransferSession session = (FileTransferSession)(mFtSessions.remove(recordId));
              session.notifyFileTransferFailed();
          }
      }
      
      /**
       * Cancellation removes the session before notifying it.
       */
      @Override
      public void onFileTransferCanceled(long recordId) {
          if(mFtSessions.containsKey(recordId)){
              FileTransferSession session = (FileTransferSession)(mFtSessions.remove(recordId));
              session.notifyFileTransferCanceled();
          }
      } 
      
      /**
       * Termination removes the session before notifying it.
       */
      @Override
      public void onFileTransferTerminated(long recordId) {
          if(mFtSessions.containsKey(recordId)){
              FileTransferSession session = (FileTransferSession)(mFtSessions.remove(recordId));
              session.notifyFileTransferTerminated();
          }

      }
      
      /**
       * Receive location message from remote contact for single chat
       * 
       * @param msgId Message ID
       * @param sThreadId Thread ID
       * @param pcUri Contact Uri
       * @param pcName Contact Name
       * @param pcText Text Message
       * @param timestamp Timestamp sent in payload
       */
      @Override
      public void onReceiveLocationMessage(long msgId, long sThreadId,  String pcUri, String pcName, 
      		String pcText, String timestamp) {	
      	if (logger.isActivated()) {
			logger.info("broadcast Receive location message from " + pcUri);
		}
      }
      
      /**
       * Receive Miss Call from remote contact for single chat
       * 
       * @param iReason   miss call reason
       * @param pcOrig    Orig Contact Uri
       * @param pcDest    Dest Contact Uri
       * @param pcCaller  Caller
       * @param pcCallee  Callee       
       * @param ulTimeSec UTC time when miss call arrived
       */  
      @Override
      public void onReceiveMissCall(int iReason, String pcOrig, String pcDest,
    		  String pcCaller, String pcCallee, long ulTimeSec) {
		if (pcCaller == null || "".equals(pcCaller)) {
			logger.error("onReceiveMissCall pcCaller is null.");
			return;
		}
		long ulLocalTime = System.currentTimeMillis();
		if (ulTimeSec > 0) {
			ulLocalTime = UTCToLocalTimeSec(ulTimeSec) * 1000;
		}
		if (logger.isActivated()) {
			logger.info("broadcast Receive miss call from " + pcCaller
					+ " at time(" + new Date(ulLocalTime));
		}
		// Only the user parts of the caller and callee URIs are put in the intent.
		String callernumber = MessageUtil.getUriUserPart(pcCaller);
		String calleenumber = MessageUtil.getUriUserPart(pcCallee);

		Intent intent = new Intent(
				"com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED");
		intent.putExtra("caller", callernumber);
		intent.putExtra("callee", calleenumber);
		intent.putExtra("timesec", ulLocalTime);
		// Uses Context.sendBroadcast, unlike the local broadcasts above, so receivers outside this
		// process can get it.
		mContext.sendBroadcast(intent);
      }
    
      /**
       * Returns the chat manager's message id, or 0 without one.
       */
      public long sendLocationMessage(String recipient, String locationInfo, Intent pendingIntent) {
  			if (logger.isActivated()) {
  				logger.debug("sending Location to: " + recipient + ", locationInfo: " + locationInfo);
  			}
  				
  			return mImManager == null ? 0 : mImManager.sendLocation(recipient, locationInfo, pendingIntent);
      }
      
      /**
       * locationInfo must not be null, because it is read before any check.
       */
      public long reSendLocationMessage(String recipient, String locationInfo, long messageId,int chatType) {
			if (logger.isActivated()) {
				logger.debug("sending Location to: " + recipient + ", locationInfo: " + locationInfo+", serviceKind: " +chatType );
			}
			String content;
			// Keeps the text from the maps link onward. If the link is missing, the whole text is
			// kept.
			if (locationInfo.startsWith("http://maps.google.com/?q=")) {
				content = locationInfo;
			} else {
				int i = locationInfo.indexOf("http://maps.google.com/?q=");
				// For example, text of 8 characters followed by the link keeps everything from
				// index 8.
				content = i >= 0 ? locationInfo.substring(i) : locationInfo;
			}

			if (logger.isActivated()) {
				logger.debug("resending Location to: " + recipient + ", locationInfo: " + locationInfo
						+ ", content = " + content);
			}
			return mImManager == null ? 0 : mImManager.reSendLocation(recipient,
					content, messageId,chatType);
		}
    	
      /**
       * Adds an outgoing text straight to the message table with fresh global ids and marks it
       * failed; nothing is sent, and the new message id is returned.
       */
      public long addOutgoingAndMarkStatusAsFailure(String recipient, String text) {
    	  	String strGlobalMsgId = SciIm.imGenerateGlobalMsgId(); 
    		String strTextType = "rcs.im";
    		
    		String strContId = SciIm.imGenerateGlobalGrpId();

    		long thread_id = MessageTable.getInstance().getOrCreateThreadId(recipient);

    		long msg_id = MessageTable.getInstance().
    				addOutgoingTextMessage(thread_id, recipient, text, strGlobalMsgId, strTextType, strContId, null, null, -1, 0);   
    		
    		MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(msg_id);
            return msg_id;
      }
      
        /**
         * Only the first call in the process inserts the message; later calls return -1 without
         * touching the table.
         */
        public long addSecretaryMessageToInbox(String recipient, String text) {      	
        	logger.debug("addSecretaryMessageToInbox recipient = " + recipient);

        	int iIfAdd = 0;
        	
        	long msg_id = -1;
        	
        	if(bSecretarty == false)
        	{
        		return msg_id;
        	}
        	long thread_id = MessageTable.getInstance().getOrCreateThreadId(recipient);
        	logger.debug("addSecretaryMessageToInbox thread_id = " + thread_id);
        	msg_id = MessageTable.getInstance().addIncomingTextMessage(thread_id, recipient, 
        			text, "", "", "rcs.sysim", null, null, null, false, iIfAdd,null);
            bSecretarty = false;
            return msg_id;
      }
     
      /**
       * The body is stored with a "[Location]" prefix, so "x" becomes "[Location]x", and the
       * record is marked failed at once.
       */
      public long addLocationAndMarkStatusAsFailure(String recipient, String locationInfo) {
			if (logger.isActivated()) {
				logger.debug("addLocationAndMarkStatusAsFailure Location to: " + recipient + ", locationInfo: "
						+ locationInfo);
			}
	
			String strGlobalMsgId = SciIm.imGenerateGlobalMsgId(); 
			String messageBody = "[Location]" + locationInfo;
			String strContId = SciIm.imGenerateGlobalGrpId();

			long thread_id = MessageTable.getInstance().getOrCreateThreadId(recipient);

			long msg_id  = MessageTable.getInstance().addOutgoingLocationMessage(thread_id, recipient, messageBody,
			        strGlobalMsgId, strContId, null, null, 0);
			
			MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(msg_id);
	        return msg_id;
		}
      
        /**
         * Passes the start on to every registered file transfer listener, in the order they were
         * added.
         */
        @Override
        public void handleFileStarted(long messageId){
            if (logger.isActivated()) {
                logger.debug("handleFileStarted messageId: " + messageId);
            }
            for (FileTransferListener listener : mFileTransferListener) {
                listener.handleFileStarted(messageId);
            }
        }
        
        /**
         * Same as the image case, with type 4.
         */
        @Override
      public void onReceiveIncomingVideoFileTransfer(long recordId, long msgId,
              long threadId, String senderNum, String imgName, int fileSize,
              String fileGlobalMsgId) {
          if (mFtManager == null) {
              logger.debug("File Transfer Manager is NOT ready.");
          } else {
              int filetype = 4;
              sendFileReceivedBroadcast(recordId, msgId, threadId, senderNum,
                      imgName, fileSize, fileGlobalMsgId, filetype);
          }
      }
        
      public void acceptFileTransfer(long msgId, int chatType) {
          mFtManager.acceptFileTransfer(msgId, chatType);
      }
      
      public void rejectFileTransfer(long msgId, int chatType) {
          mFtManager.rejectFileTransfer(msgId, chatType);
      }
      
      public void cancelFileTransferSession(long msgId, int chatType) {
          mFtManager.cancelFileTransferSession(msgId, chatType);
      }
      
      /**
       * Static, so the default video image can be set before any instance exists.
       */
      public  static void setDefaultVideoImage(String imagePath) {
          FileTransferManager.setDefaultVideoImage(imagePath);
      }
      
      /**
       * Does nothing without a chat manager.
       */
      public void singleInviteAccept(String recipient) {
			if (logger.isActivated()) {
				logger.debug(" send singleInviteAccept to: " + recipient);
			}
			if (mImManager != null) {
				
				mImManager.singleInviteAccept(recipient);

			} 
      }

	public void singleInviteDecline(String recipient) {
		if (logger.isActivated()) {
			logger.debug(" send singleInviteDecline to: " + recipient);
		}
		if (mImManager != null) {

			mImManager.singleInviteDecline(recipient);
		}
	}
	  /**
	   * Goes straight to SciIm, so it does not depend on the chat manager.
	   */
	  public void singleChatLeave(String recipient) {
			if (logger.isActivated()) {
				logger.debug(" send singleChatLeave to: " + recipient);
			}
			SciIm.imChatLeave(recipient);
      }
      
	/**
	 * Does nothing without a chat manager.
	 */
	public void groupInviteAccept(String groupId) {
		if (logger.isActivated()) {
			logger.debug(" send groupInviteAccept to: " + groupId);
		}

		if (mImManager != null) {

			mImManager.groupInviteAccept(groupId);
		}

	}
	    /**
	     * Passes 0L as the second argument to groupInviteReject.
	     */
	    public void groupInviteReject(String groupId) {
			if (logger.isActivated()) {
				logger.debug(" send groupInviteReject to: " + groupId );
			}
			if (mImManager != null) {
				mImManager.groupInviteReject(groupId,0L);
			}
	     }
	    /**
	     * Auto-accept reads default to false while no file manager exists.
	     */
	    public boolean getImageShareAutoAccept() {
			return mFtManager == null ? false : mFtManager.getImageShareAutoAccept();

		}
		public boolean getVideoShareAutoAccept() {
			return mFtManager == null ? false : mFtManager.getVideoShareAutoAccept();
		}
		 
		/**
		 * Read by transferGroupLocationFile to decide whether a non-waiting group location goes
		 * over file transfer.
		 */
		public boolean getIsSupGroupLocationViaFt() {
			return mFtManager == null ? false : mFtManager.getIsSupGroupLocationViaFt();

		}
		 
		/**
		 * These setters do nothing when the file manager is missing, so values set before init are
		 * lost.
		 */
		public void setImageShareAutoAccept(boolean bImageShareAutoAccept) {
			if (mFtManager != null) {
			    mFtManager.setImageShareAutoAccept(bImageShareAutoAccept);
			}
		}
		public void setIsSupGroupLocationViaFt(boolean bIsSupGroupLocationViaFt) {
			if (mFtManager != null) {
			    mFtManager.setIsSupGroupLocationViaFt(bIsSupGroupLocationViaFt);
			}
		}
		public void setVideoShareAutoAccept(boolean bImageShareAutoAccept) {
			if (mFtManager != null) {
			    mFtManager.setVideoShareAutoAccept(bImageShareAutoAccept);
			}
		}
		  
		public boolean getGroupFileAutoAccept() {
			return mFtManager == null ? false : mFtManager.getGroupFileAutoAccept();
		}
		
		public void setGroupFileAutoAccept(boolean bGroupFileAutoAccept) {
			if (mFtManager != null) {
				mFtManager.setGroupFileAutoAccept(bGroupFileAutoAccept);
			}
		}
		
		/**
		 * Stored in ResendManager, not in either manager, so it works before init.
		 */
		public void setSupAutoResend(boolean bSupAutoResend) {
			ResendManager.setSupAutoResend(bSupAutoResend);
		}
		
		public boolean getSupAutoResend() {
			return ResendManager.getSupAutoResend();
		}
		
		/**
		 * Defaults to true without a chat manager.
		 */
		public boolean getIdleExitGrpSendBye() {
			return (mImManager == null) ? true : mImManager.getIdleExitGrpSendBye();
		}
		
		public void setIdleExitGrpSendBye(boolean bSupIdleExitGrp) {
			if (mImManager != null) {
				mImManager.setIdleExitGrpSendBye(bSupIdleExitGrp);
			}
		}
		
		public void setGroupRejoinWithRecipientList(boolean bWithList) {
			if (mImManager != null) {
				mImManager.setGroupRejoinWithRecipientList(bWithList);
			}
		}
		
		public void setMemberEnterInfoEnable(boolean bEnable) {
			if (mImManager != null) {
				mImManager.setMemberEnterInfoEnable(bEnable);
			}	
		}
		public void setVcardIsNotToAnalysis(boolean bIsNotToAnalyze) {
			if (mImManager != null) {
				mFtManager.setVcardIsNotToAnalysis(bIsNotToAnalyze);
			}	
		}
		/**
		 * Defaults to true without a chat manager.
		 */
		public boolean getIsSuptPrvImExt() {
			return (mImManager == null) ? true : mImManager.getIsSuptPrvImExt();
		}
		
		public void setIsSuptPrvImExt(boolean bSuptPrvImExt) {
			if (mImManager != null) {
				mImManager.setIsSuptPrvImExt(bSuptPrvImExt);
			}
		}
		
		public void setInsertMemberEnterMsgForManualAccept(boolean bEnable) {
			if (mImManager != null) {
				mImManager.setInsertMemberEnterMsgForManualAccept(bEnable);
			}
		}
		
		public void setImIsSupportUndelivered(boolean bValue) {
			if (mImManager != null) {
				mImManager.setImIsSupportUndelivered(bValue);
			}
		}
		
		/**
		 * Filters are read and written on the chat manager directly.
		 */
		public boolean getMsgTypeFilter(int msgType) {
			 return mImManager.getMsgTypeFilter(msgType);
		}
		
		public void setMsgTypeFilter(int msgType, boolean bFilter) {
			mImManager.setMsgTypeFilter(msgType, bFilter);
		}
		public void setIsSuptHtmlFilter(boolean bSuptHtmlFilter) {
			if (mImManager != null) {
				mImManager.setIsSuptHtmlFilter(bSuptHtmlFilter);
			}	
		}
		
		/**
		 * Defaults to false without a chat manager.
		 */
		public boolean getIsSuptHtmlFilter() {
			return (mImManager == null) ? false : mImManager.getIsSuptHtmlFilter();
		}
}
