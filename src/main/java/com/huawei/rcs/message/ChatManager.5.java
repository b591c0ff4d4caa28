package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatManager implements ChatFeatureEventListener
{
    private static final List<ChatManagerEventListener> mChatManagerListeners = new ArrayList();
    private static ResendManager mResendManager = null;
    private static boolean bImIsSupportUndelivered = false;

    private Context mContext;

    private Logger logger = Logger.getLogger("IM_ChatManager");

	HashMap<Long, ChatGroupEntry> mGroupSessionMap = new HashMap<>(); // <scGroupId, active group entry>
	HashMap<Long, GroupMessageList> mGroupMessageList = new HashMap<>(); // <Thread_id, Message body>
	HashMap<Long, GroupRemoveMemberList> mGroupRemoveMemberList = new HashMap<>(); // <Thread_id, removeMemberList>

    private NodeSciAdapter mMessagingProcesser = null;

    private boolean bNewGroup = true;

    private HashMap<Long, String> mReUpdateServerTopic = new HashMap();
    private HashMap<Long, String> mReModifyDispName = new HashMap();
    private HashMap<Long, String> mReTransferRight = new HashMap();

	public boolean setWaitGroupFileMessage(String topic, String file) {
		boolean bWaitReceive = false;

		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(topic);
		if (info == null)
		{
			return bWaitReceive;
		}
            
		long thread_id = info.getThreadId();
		long groupId = info.getScGroupId();

        // A list already stored for this thread means a retrieve was started earlier, so the file
        // is waited for without starting another retrieve.
        GroupMessageList msgList = (GroupMessageList)mGroupMessageList.get(Long.valueOf(thread_id));
        if(msgList != null)
        {
              logger.debug("sa_seng goupfile group is not active and create it globalGroupId = " + info.getGlobalGroupId() + " file = " + file + " topic = "
                    + info.getSubject());
              logger.debug("setWaitGroupFileMessage wait file=" + file);
              bWaitReceive = true;
        }
        else
        {
              ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));
              // The session only counts as active when the cached entry for this scGroupId also
              // has the same thread id. A stale entry that shares the id but not the thread is
              // handled as inactive.
              if ((exsitgroup != null) && (exsitgroup.getThreadId() == info.getThreadId()))
              {
                    logger.debug("sa_seng goupfile group is active globalGroupId = " + info.getGlobalGroupId() + " file = " + file + " topic = "
                         + info.getSubject());
                    bWaitReceive = false;
              }
              else
              {
                    // The list is stored before retrieveGroupChatByEntry is called, so a second
                    // call for the same thread takes the waiting branch above and does not
                    // retrieve again.
                    GroupMessageList newMsgList = new GroupMessageList(thread_id);
                    mGroupMessageList.put(Long.valueOf(thread_id), newMsgList);                            
                    logger.debug("setWaitGroupFileMessage retrieve Group Chat file=" + file);
                    // Returns true only when a retrieve was started, which is when
                    // retrieveGroupChatByEntry returns a non-null value.
                    bWaitReceive = retrieveGroupChatByEntry(info, null) != null;
              }
        }

		return bWaitReceive;
	}


	public void modifyGroupSubject(String groupName, String subject)
	{
		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

		if (info == null) {
			return;
		}

		long thread_id = info.getThreadId();
		// The server subject and the local subject are both written to the table before the
		// session check, so the stored subject changes even if the group is not active.
		MessageTable.getInstance().updateServerGroupSubject(thread_id, subject);
		MessageTable.getInstance().updateGroupSubject(thread_id, subject);

		long groupId = info.getScGroupId();

		ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));

		logger.debug("modifyGroupSubject groupName = " + groupName + " thread_id = " + thread_id + " scGroupId = "
				+ groupId + " newSubject = " + subject);
		if (exsitgroup == null) {
			logger.debug("modifyGroupSubject exsitgroup == null");
		} else {
			logger.debug("modifyGroupSubject exsitgroup.getThreadId() = " + exsitgroup.getThreadId()
					+ ", info.getThreadId() = " + info.getThreadId());
		}

		if ((exsitgroup != null) && (exsitgroup.getThreadId() == info.getThreadId()))
		{
			exsitgroup.setServerSubject(subject);
			exsitgroup.setSubject(subject);

			if (info.getIsSavedToContact() == 1) {
				Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
			}
			if (getNetAndImsStatus()) {
				this.mMessagingProcesser.modifySubject(thread_id, groupId, subject);
			}
			for (ChatManagerEventListener listener : mChatManagerListeners) {
				listener.onChatGroupSubjectChange(groupName, subject);
			}
			MessageTable.getInstance().addSubjectChangeTextGroupMessage(thread_id, info.getChairMan(), subject);
		}
		else
		{
			// For an inactive group the subject is saved under its thread id before the retrieve,
			// so it can be sent to the server once the session exists. A later call for the same
			// thread replaces the earlier subject.
			this.mReUpdateServerTopic.put(Long.valueOf(thread_id), subject);
			logger.debug("modifyGroupSubject resend server subject : " + subject);
			retrieveGroupChatByEntry(info, null);
		}
	}

	public void modifyGroupMyDispName(String groupName, String newMyDispName)
	{
		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

		if (info == null) {
			return;
		}

		long thread_id = info.getThreadId();
		MessageTable.getInstance().udpateChatGroupMyDispName(thread_id, newMyDispName);

		long groupId = info.getScGroupId();

		ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));
		if (exsitgroup == null) {
			logger.debug("exsitgroup == null");
		}

		if ((exsitgroup != null) && (exsitgroup.getThreadId() == info.getThreadId()))
		{
			exsitgroup.setMyDispName(newMyDispName);
			if (getNetAndImsStatus()) {
				this.mMessagingProcesser.modifyMyDispName(thread_id, groupId, newMyDispName);
			}
		}
		else {
			// Same as the subject path: the new display name is held by thread id and the group is
			// retrieved so it can be sent later.
			this.mReModifyDispName.put(Long.valueOf(thread_id), newMyDispName);
			logger.debug("modifyGroupMyDispName resend server newMyDispName : " + newMyDispName);
			retrieveGroupChatByEntry(info, null);
		}
	}

	public void updateGroupSubject(String groupName, String subject)
	{
		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);

		if (info == null) {
			return;
		}

		long thread_id = info.getThreadId();
		// Only the local subject is changed here. Nothing is sent to the server and no pending
		// entry is recorded.
		MessageTable.getInstance().updateGroupSubject(thread_id, subject);

		long groupId = info.getScGroupId();
		ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));
		if ((exsitgroup != null) && (exsitgroup.getThreadId() == info.getThreadId())) {
			exsitgroup.setSubject(subject);

			if (info.getIsSavedToContact() == 1)
				Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
		}
	}

	public void addGroupChatMember(String groupName, List<ChatMemberEntry> newmembers) {
		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
		if (info == null) {
			return;
		}

		long thread_id = info.getThreadId();
		long groupId = info.getScGroupId();

		String[] memberAryay = new String[newmembers.size()];

		String invitedMembers = "";
		int index = 0;
		for (ChatMemberEntry member : newmembers) {
			if (index == 0)
				invitedMembers = member.getRcsUri();
			else {
				invitedMembers = invitedMembers + "," + member.getRcsUri();
			}
			// Each URI goes into both memberAryay and the comma-joined string. For example, URIs a
			// and b give "a,b".
			memberAryay[(index++)] = member.getRcsUri();
			// With bNewGroup set, each member is written to the table straight away. The
			// contact-changed broadcast can then go out once per member.
			if (bNewGroup)
			{
				MessageTable.getInstance().addGroupChatMember(thread_id, null, member.getRcsUri(), 0, 0);

				if (info.getIsSavedToContact() == 1) {
					Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
				}
			}
		}

		if (bNewGroup) {
			for (ChatManagerEventListener listener : mChatManagerListeners) {
				long msgId = -1L;

				listener.onChatGroupMemberUpdate(groupName, msgId);
			}
		}
		else {
			MessageTable.getInstance().addMemberInviteTextGroupMessage(thread_id, invitedMembers);
		}

		String globalId = info.getGlobalGroupId();
		// A group with no global id has not been created on the server yet. Members are then sent
		// only if the session is active; otherwise the call is just logged.
		if (TextUtils.isEmpty(globalId))
		{
			ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));
			if ((exsitgroup != null) && (exsitgroup.getThreadId() == info.getThreadId())) {
				if (getNetAndImsStatus()) {
					this.mMessagingProcesser.addGroupChatMember(thread_id, groupId, memberAryay);
				}
			} else {
				logger.debug("addGroupChatMember error groupName=" + groupName);
			}
		}
		else if ((!bNewGroup) || (!TextUtils.isEmpty(info.getChatUri()))) {
			// Pending invites for an inactive group are added to ResendManager's shared list by
			// thread id, so several calls made before the retrieve are all kept.
			GroupMessageList memberList = (GroupMessageList)ResendManager.getGroupAddMemberList().get(Long.valueOf(thread_id));
            if(memberList != null)
            {
                  memberList.addMessageBody(1, 0L, invitedMembers,"");
                  logger.debug("sa_AddMember group is not active and create it :globalGropId = " + info.getGlobalGroupId()
                         + "topic = " + info.getSubject() + "membercount = " + memberAryay.length
                         + "thread_id = " + thread_id);
            }else
            {
                 ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));
                 if ((exsitgroup != null) && (exsitgroup.getThreadId() == info.getThreadId()))
                 {
                    if (getNetAndImsStatus()) {
                        this.mMessagingProcesser.addGroupChatMember(thread_id, groupId, memberAryay);
                    }
                    logger.debug("sa_AddMember group is active :globalGropId = " + info.getGlobalGroupId()
                         + "topic = " + info.getSubject() + "membercount = " + memberAryay.length
                         + "thread_id = " + thread_id);
                 }
                 else
                  {
                        GroupMessageList newmemberList = new GroupMessageList(thread_id);
                        newmemberList.addMessageBody(1, 0L, invitedMembers,"");
                        ResendManager.getGroupAddMemberList().put(Long.valueOf(thread_id), newmemberList);
                        logger.debug("addGroupChatMember retrieve Group Chat groupName=" + groupName);
                        retrieveGroupChatByEntry(info, memberAryay);
                  }
            }
		}
	}

	public void removeGroupChatMember(String groupName, List<ChatMemberEntry> members) {
		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
		if (info == null)
			return;
		long thread_id = info.getThreadId();
		long groupId = info.getScGroupId();

		String[] memberAryay = new String[members.size()];

		int index = 0;
		for (ChatMemberEntry member : members) {
			memberAryay[(index++)] = member.getRcsUri();
		}
		ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));
		// When a cached entry exists for a different thread, the members are neither sent nor
		// queued.
		if (exsitgroup != null)
		{
			if (exsitgroup.getThreadId() == info.getThreadId()) {
				if (getNetAndImsStatus()) {
					this.mMessagingProcesser.removeGroupChatMember(thread_id, groupId, memberAryay);
				}
				logger.debug("removeGroupChatMember group is active :globalGropId = " + info.getGlobalGroupId()
						+ "topic = " + info.getSubject() + "membercount = " + memberAryay.length
						+ "thread_id = " + thread_id);
			}
		}
        // if group is not active, save the members, then retrieve the group session
        else
        {
            GroupRemoveMemberList removeMemberList = (GroupRemoveMemberList)this.mGroupRemoveMemberList.get(Long.valueOf(thread_id));
            if (removeMemberList == null)
            {
                removeMemberList = new GroupRemoveMemberList(thread_id);
                for (ChatMemberEntry chatMemberEntry : members) {
                    removeMemberList.addMember(chatMemberEntry);
                }
                logger.debug("removeGroupChatMemberList group is not active :" + "removeMemberList is null.");
                this.mGroupRemoveMemberList.put(Long.valueOf(thread_id), removeMemberList);
            } else {
                List<ChatMemberEntry> memberList = removeMemberList.getMemberList();

                for (ChatMemberEntry memberAdd : members) {
                    boolean isExist = false;
                    for (ChatMemberEntry memberExist : memberList) {
                        // Members are matched by record id, so a member already queued for removal
                        // is not added twice.
                        if (memberAdd.getRecordId() == memberExist.getRecordId())
                            isExist = true;
                    }
                    if (!isExist) {
                        removeMemberList.addMember(memberAdd);
                    }
                }

                logger.debug("removeGroupChatMemberList group is not active :" + "removeMemberList is not null.");
                this.mGroupRemoveMemberList.put(Long.valueOf(thread_id), removeMemberList);
            }

            retrieveGroupChatByEntry(info, null);
        }
    }


	public void transferGroupRight(String topic, ChatMemberEntry chatMember) {
		ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryByGroupName(topic);
		if (info == null) {
			logger.debug("transferGroupRight info == null !");
			return;
		}
		long threadId = info.getThreadId();
		long groupId = info.getScGroupId();
		String globalId = info.getGlobalGroupId();
		String newMemberUri = chatMember.getRcsUri();
		logger.debug("sa_transferGroupRight globalId = " + globalId + " groupId = " + groupId);

		// The chairman and the new member's role (2) are stored locally before the session check,
		// whether or not the transfer reaches the server.
		MessageTable.getInstance().updateChatGroupChairMan(threadId, newMemberUri);

		HashMap<String,ChatMemberEntry> memberHash = MessageTable.getInstance().getGroupMemberHashByThreadId(threadId);

		String EnterUri = SysApi.PhoneUtils.getOnlyUri(newMemberUri);
		// The URI is matched after SysApi.PhoneUtils.getOnlyUri normalises it, so a URI written
		// differently but meaning the same member still matches.
		if (memberHash.containsKey(EnterUri)) {
			ChatMemberEntry member = (ChatMemberEntry)memberHash.remove(EnterUri);
			logger.debug("transferGroupRight memberUri is exist! memberUri = " + newMemberUri + " address =" + EnterUri + " recordId = " + member.getRecordId());

			MessageTable.getInstance().updateGroupChatMemberRole(member.getRecordId(), 2);
		}

		ChatGroupEntry exsitgroup = (ChatGroupEntry)this.mGroupSessionMap.get(Long.valueOf(groupId));

		logger.debug("sa_transferGroupRight threadId = " + threadId + " groupId = " + groupId + " topic = " + info.getSubject() + " globalGroupId = " + globalId + " exsitgroup = " + exsitgroup);

		// When a cached entry exists for a different thread, the transfer is only logged, with no
		// retry saved.
		if (exsitgroup != null) {
			if (exsitgroup.getThreadId() == info.getThreadId()) {
				exsitgroup.setChairMan(newMemberUri);
				if (getNetAndImsStatus()) {
					this.mMessagingProcesser.transferChairmanRight(threadId, groupId, newMemberUri);

					// The transfer notice is added only when the session is active, the
					// network/IMS check passes and message type 23 is enabled.
					if ((getMsgTypeFilter(23)) && (!TextUtils.isEmpty(newMemberUri)))
					{
						MessageTable.getInstance().addGroupTransferRightGroupMessage(threadId, newMemberUri);
					}
				}
				return;
			}
		} else {
			// Saved by thread id and used after the retrieve, like the pending subject and display
			// name.
			this.mReTransferRight.put(Long.valueOf(threadId), newMemberUri);
            logger.debug("sa_transferGroupRight resend server right transfer to: " + newMemberUri);
            retrieveGroupChatByEntry(info, null);
		}
		logger.debug("transferGroupRight resend groupName=" + topic);
	}


    @Override
    public void onMessageDeliveryStatusUpdate(long id, int status)
    {
        boolean bUpdate = false;
        int msgstatus = 2;

        Message msg = MessageTable.getInstance().getMessageByMessageId(id, 1);
        if (msg == null) {
            logger.debug("Update message Message msg == null error");
            return;
        }

        String dmSupOffline = SysApi.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");
        
        logger.debug("onMessageDeliveryStatusUpdate msg type:" + msg.getType() + " msgid = " + id + ",globalmsgid = " + msg.getGlobalMsgId() + ",status = " + status + " dmSupOffline = " + dmSupOffline);

        // A stored status of 0 ends the handling here, so any later delivery report for this
        // message changes nothing and sends no broadcast.
        if (msg.status == 0) {
            logger.debug("onMessageDeliveryStatusUpdate msg type:" + msg.getType() + " msgid = " + id + ",globalmsgid = " + msg.getGlobalMsgId() + ",status = " + status + ",msg.status = " + msg.status);
            return;
        }
        
        if (mResendManager != null) {
            // On status -1 (failure) a retry is tried first; if ResendManager.retrySend reports it
            // took the message, the method returns before touching the database or broadcasting,
            // so the failure is never shown.
            if (-1 == status) {
            	bUpdate = ResendManager.retrySend(msg.getGlobalMsgId(), msg.getType(), 1);
            	if(bUpdate) 		
            	{
            		return;
            	}
            }
            
            // The entry is kept on the resend list only when the "imCapAlwaysON" setting is "0",
            // the status is 1 (sent) and bImIsSupportUndelivered is set; any other status or
            // setting removes it here.
            boolean bNotRemove = ("0".equals(dmSupOffline)) && (status == 1)&& (bImIsSupportUndelivered);
            
            logger.debug("onMessageDeliveryStatusUpdate: bNotRemove = " + bNotRemove);
            if (!bNotRemove) {
                ResendManager.removeFromResendList(msg.getGlobalMsgId());
            }
         }


        // The file record id is looked up before the switch because the displayed (3) and
        // delivered (2) branches also update the file transfer status with it.
        long ftId = MessageTable.queryFileRecordIdByMsgId(Long.toString(id), 1);
        if (Messaging.getSupDb())
        {
            // Maps the reported status to a UI status: -1 gives 64, 1 gives 16, 2 gives 8 and 3
            // gives 0. Any other status leaves msgstatus at its starting value of 2, and bUpdate
            // stays false. When Messaging.getSupDb() is false the switch is skipped, so msgstatus
            // stays 2 and nothing is broadcast.
            switch (status)
            {
            case -1:
                bUpdate = MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(id);
                msgstatus = 64;

                break;
            case 3:
                bUpdate = MessageTable.getInstance().markOutgoingTextMessageStatusAsDisplayed(id);

                msgstatus = 0;

                MessageTable.getInstance().updateFileTransferStatus(ftId, 9);
                break;
            case 2:
                bUpdate = MessageTable.markOutgoingTextMessageStatusAsDelivered(id);

                msgstatus = 8;

                MessageTable.getInstance().updateFileTransferStatus(ftId, 8);
                break;
            case 1:
                bUpdate = MessageTable.markOutgoingTextMessageStatusAsSent(id);
                msgstatus = 16;
            }

        }

        if (logger.isActivated()) {
            logger.debug("Update message status: _id=" + id + ", status=" + status + ", result=" + bUpdate);
        }

        msg.setStatus(msgstatus);
        if (status == 1) {
            MessagingApi.ananlysis(msg);
        }
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");

    
        intent.putExtra("message", msg);              
        // The status change is broadcast only when the database update reported success, so
        // listeners never see a status that was not stored.
        if (bUpdate) {        		
        	logger.debug("broadCastMessageStatusChangeEvent msgId = " + id);
    		LocalBroadcastManager.getInstance(mContext). sendBroadcast(intent);
        }
    }
    
        
    @Override
    public void onMassMessageDeliveryStatusUpdate(long msgId, String pcPeerUri,  int status) 
    {
    	boolean updated = false;
        int msgstatus = 2;
        String dmSupOffline = SysApi.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");

    	Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 3);
    	// A null message is only logged, and the whole method body then does nothing. Every later
    	// step is inside the else branch.
    	if(msg == null) {
    		logger.debug("Update mass Message msg == null error");
    	}
    	else {
    		logger.debug("onMassMessageDeliveryStatusUpdate msg type:"+msg.getType()+
    				   				" msgid = "+msgId+",globalmsgid = "+msg.getGlobalMsgId()+",status = "+status);    
    		
    		if(mResendManager!=null) {
    			if(-1 == status) {
    				updated = ResendManager.retrySend(msg.getGlobalMsgId(), msg.getType(), 3);
    				if(updated) 
    				{
    					return;
    				}
    			}
    

    			// Unlike single messages, this check does not look at bImIsSupportUndelivered. A
    			// sent (1) mass message stays on the resend list whenever the setting is "0".
    			boolean bNotRemove = ("0".equals(dmSupOffline)) && (status == 1);

    			logger.debug("onMassMessageDeliveryStatusUpdate: bNotRemove = " + bNotRemove);
    			if (!bNotRemove) {
    			       ResendManager.removeFromResendList(msg.getGlobalMsgId());
                                        }
                   }

                   if (Messaging.getSupDb()) {
	                    switch (status) {
		                     case -1:
				                updated = MessageTable.getInstance().markGroupMessageStatus(msgId, 4);
				                msgstatus = 64;
				                break;
		                     case 1:
                                                      updated = MessageTable.getInstance().markGroupMessageStatus(msgId, 1);
                                                      msgstatus = 16;
		                	break;
		                     case 2:
					              updated = MessageTable.getInstance().markGroupMessageStatus(msgId, 2);
					              msgstatus = 8;
		                	break;
		                     case 3:
		                            updated = MessageTable.getInstance().markGroupMessageStatus(msgId, 3);
				            msgstatus = 0;
		                	break;
		                     default:
		                	break;
	                         }
                   }
	
                   if (logger.isActivated()) {
                         logger.debug("Update mass message status: _id=" + msgId + ", status=" + status + ", result=" + updated);
                   }
	
		// Update message status in UI
	            if(pcPeerUri!= null){
                  logger.debug("Update mass message pcPeerUri: "+ pcPeerUri);
	                 String strTel = MessageUtil.getUriUserPart(pcPeerUri);
	                 PeerInfo mPeerInfo = new PeerInfo("", strTel, strTel);
                  msg.setPeer(mPeerInfo);
            }

                   msg.setStatus(msgstatus);


                   Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
                   intent.putExtra("message", msg);
                   SciLog.logNty("IM_ChatManager", "send broadcast EVENT_MESSAGE_STATUS_CHANGED pcPeerUri: " + pcPeerUri + " new_status = " + msgstatus);
	    
             	   // Unlike the single-message path, this broadcast is sent even when the database
             	   // update failed or was skipped.
             	   LocalBroadcastManager.getInstance(mContext). sendBroadcast(intent);
          }

    }

}
