package com.huawei.rcs.message;

import android.content.Intent;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import java.util.HashMap;
import java.util.List;

/**
 * Bridges the message table and the messaging processor for one-to-one, mass and group chats.
 * mGroupSessionMap is keyed by a group's SC group id and marks which groups have a live session;
 * several methods treat a group as active only when the stored entry also has the same thread id.
 */
public class ChatManager implements ChatFeatureEventListener {
	private Logger logger = Logger.getLogger("IM_ChatManager");
	HashMap<Long, ChatGroupEntry> mGroupSessionMap = new HashMap<Long, ChatGroupEntry>();
	private NodeSciAdapter mMessagingProcesser = null;
	private String mActiveGroupName = null;
	private boolean bIsNewVersion = true;
	private boolean bNewGroup = true;
	private static ResendManager mResendManager = null;

	private String DM_IM_AS_URI;
	private String DM_IM_CONFFACTORYURI;

	public long reSendLocation(String recipient, String locationstr,
			long msgId, int serviceKind) {
		// The row is marked sending and re-dated first, so listeners notified with status 1 see
		// the new state.
		MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
		MessageTable.getInstance().updateSmsDate(msgId, System.currentTimeMillis());
		broadCastMessageStatusChangeEvent(msgId, 1);
		String strGlobalMsgId = MessageTable.getInstance()
				.queryGlobalMsgId(msgId);
		// The stored global id is reused so a resend keeps the same id. One is generated only when
		// none was saved.
		if (TextUtils.isEmpty(strGlobalMsgId)) {
			strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
		}
		String msgbody;
		if (bIsNewVersion) {
			msgbody = locationstr;
		} else {
			// Older peers receive only the part before "&subTitle=", reversed by MessageUtil. If
			// that part is empty, the whole string is used.
			String[] locStrs = locationstr.split("&subTitle=");
			if (!TextUtils.isEmpty(locStrs[0])) {
				msgbody = MessageUtil.reverseLocation(locStrs[0]);
			} else {
				msgbody = MessageUtil.reverseLocation(locationstr);
			}
		}
		// The message is queued for retry before sending, so it is tracked even when the network
		// or IMS is down and the send is skipped.
		if (mResendManager != null) {
			mResendManager.addToResendList(strGlobalMsgId, 3, 1);
		}
		if (getNetAndImsStatus()) {
			mMessagingProcesser.sendLocation(msgId, recipient, msgbody, strGlobalMsgId, serviceKind);
		}
		return msgId;
	}

	protected MassConversation initiateMassChat(List<String> contacts) {
		String groupname = MessageTable.getInstance().generateMassName();
		long currDatetime = System.currentTimeMillis();
		String conversationId = SciIm.imGenerateGlobalGrpId();
		String contributionId = SciIm.imGenerateGlobalGrpId();

		// record into group table
		long thread_id = MessageTable.getInstance().addChatMassEntry(0,
				currDatetime, conversationId, contributionId, null, groupname);

		// The thread id is written back onto the new row. If that fails, no members are added and
		// null is returned.
		if (!MessageTable.getInstance().resetMassThreadId(thread_id,
				thread_id)) {
			logger.debug(" initiateMassChat fail to set threadid:"
					+ thread_id);
			return null;
		}
		for (String contact : contacts) {
			MessageTable.getInstance().addMassChatMember(thread_id, contact, 0);
		}
		MassConversation conversation = new MassConversation(contacts, null,
				thread_id, groupname);
		logger.debug("initiateMassChat threadid:" + thread_id);
		return conversation;
	}

	protected void sendDisplayIndicator(String recipient, long messageID, boolean isNeedSend) {
		// Nothing is marked read when offline, so the message stays unread until a later call
		// succeeds.
		if(getNetAndImsStatus()) {
			MessageTable.getInstance().markIncomingTextMessageAsRead(messageID);
			boolean result = MessageTable.getInstance().markSmsExtMessageAsRead(messageID);
			if (logger.isActivated())
				logger.debug("sendDisplayIndicator id = "+messageID +", read=YES, result=" +result +",isNeedSend:" + isNeedSend);
			// Read state is stored locally either way; the display report is sent only when
			// allowed globally and requested by the caller.
			if(!MessagingApi.getAllowSendDisplayStatus() || !isNeedSend) {
				// do nothing
			} else {
				String globalMsgId = MessageTable.getInstance().queryGlobalMsgId(messageID);
				if(!TextUtils.isEmpty(globalMsgId)){
					String globalDateTime = MessageTable.queryGlobalDateTime(messageID);
					String instaneId = MessageTable.queryInstaneId(messageID);
					
					Message extMsg = MessageTable.queryGroupMessageExtParambyMsgId(messageID);
					String contributionId;
					String convId;

					long threadId = MessageTable.getConversationIdByAddress(recipient);
					convId = MessageTable.getInstance().getChatConversationIdByThreadId(threadId);
					contributionId = 
					(extMsg == null)?null:extMsg.getContributionId();

					if(logger.isActivated())
						logger.debug("sendDisplayIndicator contributionId = "+contributionId);
					// A missing contribution id is replaced with a freshly generated one rather
					// than blocking the report.
					if (contributionId == null || "".equals(contributionId))
						contributionId = SciIm.imGenerateGlobalGrpId();
					if (logger.isActivated())
						logger.debug("sendDisplayIndicator globalMsgId=" + globalMsgId +
								", globalDateTime = " + globalDateTime + "convId = " + convId +
								" contributionId = " + contributionId + " instanceId = "+instaneId);
					mMessagingProcesser.sendDisplayIndicator(messageID, recipient,
							globalMsgId, globalDateTime, instaneId, convId, contributionId);
				}
			}
		}
	}

	protected long sendMassTextMsg(long threadId, List<String> pcMemberList,
			String text, Intent intent) {
		// msg_id stays -1 when database support is off, and the network send then goes out with
		// -1.
		long msg_id = -1;
		String strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
		String As_Uri = SciCfg.getDmParam(DM_IM_AS_URI);
		int serviceKind = 0;
		long msgId = -1;
		if (intent != null) {
			serviceKind = intent.getIntExtra("serviceKind", 0);
			msgId = intent.getLongExtra("messageId", -1);
		}
	
		// Falls back to a built-in PSI when the AS URI parameter is missing or empty.
		if (As_Uri == null || As_Uri.equals("")) {
			As_Uri = "sip:msg.psi.cmccims3.com";
		}
		ChatGroupEntry entry = null;
		entry = MessageTable.getInstance().getChatGroupEntryByThreadId(
				threadId);
		if (null == entry) {
			// Returns 0, not -1, when the thread has no group entry.
			return 0;
		}
		String conversationId = entry.getConversationId();
		LogApi.d("IM_ChatManager",
				"sendMassTextMsg conversationId: " + conversationId);
		// An empty conversation id is replaced with a fresh one, but a new contribution id is
		// generated for every send.
		if (conversationId == null || "".equals(conversationId))
			conversationId = SciIm.imGenerateGlobalGrpId();
		String contributionId = SciIm.imGenerateGlobalGrpId();
		if (Messaging.getSupDb()) {
			msg_id = MessageTable
					.getInstance()
					.addTextMassMessage(threadId, text, strGlobalMsgId, 0,
									contributionId, null, null, msgId, serviceKind);
		}
		if (mResendManager != null) {
			mResendManager.addToResendList(strGlobalMsgId, 1, 3);
		}
		if (getNetAndImsStatus()) {
		mMessagingProcesser.sendMassTextMessage(msg_id, As_Uri, pcMemberList,
		        text, strGlobalMsgId, conversationId, contributionId, null,
		        null, serviceKind);
		}
		return msg_id;
	}

	protected long resendMassTextMsg(long threadId, long msgId,
			String strGlobalMsgId, List<String> pcMemberList, String text) {

		String As_Uri = SciCfg.getDmParam(DM_IM_AS_URI);
		if (As_Uri == null || As_Uri.equals("")) {
			As_Uri = "sip:msg.psi.cmccims3.com";
		}
		// Status 0 and the current time are written before the status 3 broadcast so the UI
		// re-sorts the retried message.
		MessageTable.getInstance().markGroupMessageStatus(msgId, 0);
		MessageTable.getInstance().markGroupMessageDataTime(msgId,
				System.currentTimeMillis());

		broadCastMessageStatusChangeEvent(msgId, 3);
		if (mResendManager != null) {
			mResendManager.addToResendList(strGlobalMsgId, 1, 3);
		}
		int serviceKind = MessageTable.getInstance().getGroupServiceKind(msgId);
		logger.debug(" resendMassTextMessage get serviceKind:" + serviceKind);
		if (getNetAndImsStatus()) {
			// Resends pass null conversation and contribution ids, unlike the first send.
			mMessagingProcesser.sendMassTextMessage(msgId, As_Uri,
					pcMemberList, text, strGlobalMsgId, null, null, null, null,
					serviceKind);
		}
		return msgId;
	}

	public void sendComposingStatus(String recipient) {
		mMessagingProcesser.sendComposingStatus(recipient);
	}

	public void sendGroupComposingStatus(String groupName) {
		ChatGroupEntry info = MessageTable.getInstance()
				.getChatGroupEntryByGroupName(groupName);
		if (info == null) {
			logger.debug(" sendGroupComposingStatus fail to  groupName:"
					+ groupName);
			return;
		}
		if(getNetAndImsStatus()){
			mMessagingProcesser.sendGroupComposingStatus(info.getGlobalGroupId());
		}
	}

	public String initiateGroupChat(String subject,
			List<ChatMemberEntry> members) {
		String groupName = null;
		groupName = MessageTable.getInstance().generateGroupName();
		long currDatetime = System.currentTimeMillis();
		String conversationId = SciIm.imGenerateGlobalGrpId();
		String contributionId = SciIm.imGenerateGlobalGrpId();

		// record into group table
		long thread_id = MessageTable.getInstance().addOutgoingChatGroupEntry(0,
				groupName, subject, currDatetime, conversationId, contributionId, null);
		String memberAddress = "";
		if (!MessageTable.getInstance().resetGroupThreadId(thread_id,
				thread_id)) {
			logger.debug(" initiateGroupChat fail to set threadid:"
					+ thread_id);
			return null;
		}
		int index = 0;
		String globalGrpId = null;
		String[] membersArray = new String[members.size()];
		for (ChatMemberEntry info : members) {
			// Members are joined with commas for the invite notice and the log; for example a, b,
			// c gives "a,b,c". The array keeps the same order for the signalling call.
			if (index == 0) {
				memberAddress = info.getRcsUri();
			} else {
				memberAddress = memberAddress + "," + info.getRcsUri();
			}
			membersArray[index++] = info.getRcsUri();
			if(bNewGroup){
				MessageTable.getInstance().addGroupChatMember(thread_id, null, info.getRcsUri(), 0, 0);	
			} 
		}
		// With bNewGroup the contribution id doubles as the global group id. The row is marked
		// ready before any network call, so the group exists locally even when offline and is
		// retried through the recreate list.
		if(bNewGroup){
			globalGrpId = contributionId;
			MessageTable.getInstance().saveGroupGlobalGroupId(thread_id,
					globalGrpId, null);	
			
			MessageTable.getInstance().markChatGroupStatusAsReady(thread_id);

			MessageTable.getInstance().addClearMarkTextGroupMessage(thread_id, System.currentTimeMillis());
			
			if (getNetAndImsStatus()) {
				mMessagingProcesser.reCreateGroup(thread_id, subject,
						globalGrpId, null, membersArray,
						conversationId, contributionId);			
			}

			ChatGroupEntry chatEntry = MessageTable.getInstance()
			.getChatGroupEntryByThreadId(thread_id);
			if (chatEntry != null) {	
				
				MessageTable.getInstance().updateChatGroupChairMan(chatEntry.getThreadId(), chatEntry.getOwnerAddr());	
				// mResendManager is static and is not null-checked here, unlike in the send paths.
				mResendManager.addToReCreateGroupList(thread_id, chatEntry);
			}
		} else {
			
			MessageTable.getInstance().addMemberInviteTextGroupMessage(thread_id, memberAddress);
			if (getNetAndImsStatus()) {
				mMessagingProcesser.createGroup(thread_id, subject, membersArray);
			}
			ChatGroupEntry chatEntry = MessageTable.getInstance()
					.getChatGroupEntryByThreadId(thread_id);
			if(chatEntry != null){
				mResendManager.addToReCreateGroupList(thread_id, chatEntry);			
			}
		}
		
		logger.debug("initiateGroupChat groupname" + groupName
				+ " threadid:" + thread_id + " member = " + memberAddress +
				" globalGrpId = " + globalGrpId);
		return groupName;
	}

	public String retrieveGroupChat(String groupName) {
		ChatGroupEntry entry = MessageTable.getInstance()
				.getChatGroupEntryByGroupName(groupName);
		if (null == entry) {
			return null;
		}
		// Status 3 and 6 groups are never rejoined, so null is returned for them just as for an
		// unknown name.
		if (3 == entry.getStatus() || 6 == entry.getStatus()) {
			return null;
		}
		String globalId = entry.getGlobalGroupId();
		if (globalId == null || "".equals(globalId))
			return null;
		// The session map is keyed by getScGroupId, not getThreadId, so the lookup and the thread
		// id comparison below use two different ids.
		long thread_id = entry.getScGroupId();
		ChatGroupEntry exsitgroup = mGroupSessionMap.get(thread_id);
		// a session for this group is already active: nothing to rejoin
		if (exsitgroup != null && exsitgroup.getThreadId() == entry.getThreadId()) {
			return groupName;
		}
		groupName = retrieveGroupChatByEntry(entry, null);

		return groupName;
	}
	private String retrieveGroupChatByEntry(ChatGroupEntry entry, String[] subAddress){
		if (null == entry) {
			return null;
		}

		String groupName = entry.getName();
		long thread_id = entry.getThreadId();

		String subject = null;
		String caption = MessageTable.getInstance().getServerSubjectByThreadId(
				thread_id);
		// The server subject is preferred once the server has stored one for this thread.
		if (caption == null) {
			subject = entry.getSubject();
		} else {
			subject = entry.getServerSubject();
		}
		String chatUri = entry.getChatUri();
		String globalId = entry.getGlobalGroupId();
		String contId = entry.getContributionId();
		String conversationId = entry.getConversationId();
		// Only the old-style group flow requires a chat URI. Without one, pending messages are
		// failed and the rejoin is abandoned.
		if (!bNewGroup) {
			if (TextUtils.isEmpty(chatUri)) {
				MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(thread_id);
				removeGroupMessageList(thread_id);
				logger.debug("retrieveGroupChat failed groupname:" + groupName
						+ " no chatUri:" + chatUri);
				return null;
			}
		}
		logger.debug("retrieveGroupChat conversationId:" + conversationId +
				" contributionId:" + contId);
		String memberAddress = "";
		List<ChatMemberEntry> memberList = MessageTable.getInstance()
				.getGroupMemberListByThreadId(thread_id, 0);
		int size = memberList.size();
		// With no active members the group is recreated with subAddress, which is null when called
		// from retrieveGroupChat, instead of a member list.
		if (1 > size) {
			if (getNetAndImsStatus()) {
				boolean bDefaultUri = isDefaultGroupChatUri(entry.getChatUri());
				if(getGroupRejoinWithRecipientList() || bDefaultUri) {
					mMessagingProcesser.reCreateGroup(thread_id, subject,
							globalId, chatUri, subAddress,
							conversationId, contId);
				} else {
					mMessagingProcesser.reCreateGroupX(thread_id, subject,
							globalId, chatUri, subAddress,
							conversationId, contId);
				}
			}
			logger.debug("retrieveGroupChat groupname:" + groupName
					+ " threadid:" + thread_id + " no member");
			
			mResendManager.addToReCreateGroupList(thread_id, entry);					
		} else {
			int index = 0;		

			String[] membersArray = new String[size];
			for (ChatMemberEntry member : memberList) {
				if (index == 0) {
					memberAddress = member.getRcsUri();
				} else {
					memberAddress = memberAddress + "," + member.getRcsUri();
				}
				membersArray[index++] = member.getRcsUri();
				logger.debug("retrieveGroupChat member.getRcsUri():"+member.getRcsUri());
			}
			logger.debug("retrieveGroupChat index:" + index + " globalGroupId = " + globalId +
					" chatUri = " + chatUri);
			logger.debug("sa_createGroup: pcGlobalGrpId = " + globalId
					+ " serverSubject = " + subject + " pcChatUri = " + chatUri
					+ " thread_id = " + thread_id + " member:" + memberAddress);
			if (getNetAndImsStatus()) {
				logger.debug("retrieveGroupChat conversationId:" + conversationId +
						" contId:" + contId);
				boolean bDefaultUri = isDefaultGroupChatUri(entry.getChatUri());
				if(getGroupRejoinWithRecipientList() || bDefaultUri){
					mMessagingProcesser.reCreateGroup(thread_id, subject,
							globalId, chatUri, membersArray,
							conversationId, contId);
				}else{
					mMessagingProcesser.reCreateGroupX(thread_id, subject,
							globalId, chatUri, membersArray,
							conversationId, contId);
				}
			}

			mResendManager.addToReCreateGroupList(thread_id, entry);
			logger.debug("retrieveGroupChat groupname:" + groupName
					+ " threadid:" + thread_id + " member:" + memberAddress);
		}
		return groupName;
	}

	private boolean isDefaultGroupChatUri(String address) {
		boolean ret = true;
		String defGroupChatUri = SciCfg.getDmParam(DM_IM_CONFFACTORYURI);
		// An empty or null address counts as the default conference URI, so rejoin then goes
		// through reCreateGroup rather than reCreateGroupX.
		if(!TextUtils.isEmpty(address)){
			ret = address.equalsIgnoreCase(defGroupChatUri);
		}
		logger.debug("isDefaultGroupChatUri defaultUri:" + defGroupChatUri+
				" chatUri = "+address+" bDefaultUri:"+ret);
		return ret;
	}

	public void registerActiveGroup(String groupName) {
		mActiveGroupName = groupName;

	}

	public void removeActiveGroup(String groupName) {
		// The name argument is ignored; any call clears the active group.
		mActiveGroupName = null;
	}

	private boolean isActiveGroup(String groupName) {
		if (mActiveGroupName != null) {
			return mActiveGroupName.equals(groupName);
		}
		return false;
	}

	public int getGroupChatStateByGroupEntry(ChatGroupEntry info){
		int ret = 0;
		if (info != null) {
			switch (info.getStatus()) {
			case 0:
			case 1:
			case 2:
				// Statuses 0 to 2 are refined: 1 if a session is live, 2 if the group has a global
				// id and can be rejoined, otherwise 4. Statuses 3, 4 and 6 pass through unchanged,
				// and any other status or a null entry gives 0.
				long thread_id = info.getScGroupId();
				ChatGroupEntry exsitgroup = mGroupSessionMap.get(thread_id);
				if (exsitgroup != null && exsitgroup.getThreadId() == info.getThreadId()) {
					ret = 1;
					break;
				}
				String globalId = info.getGlobalGroupId();
				if (globalId != null && !"".equals(globalId)) {
					ret = 2;
				} else {
					ret = 4;
				}
				break;
			case 3:
				ret = 3;
				break;
			case 4:
				ret = 4;
				break;
			case 6:
				ret = 6;
				break;
			default:
			}
		}
		return ret;
	}

	public boolean isPremanentGroup(String groupName) {
		boolean bPermanent = false;
		ChatGroupEntry info = MessageTable.getInstance()
				.getChatGroupEntryByGroupName(groupName);
		if (info != null) {
			// A group counts as permanent exactly when it has a non-empty global id.
			String globalId = info.getGlobalGroupId();
			if (globalId != null && !"".equals(globalId))
				bPermanent = true;
		}
		return bPermanent;
	}

	public void leaveGroupChat(String groupName) {
		ChatGroupEntry info = MessageTable.getInstance()
				.getChatGroupEntryByGroupName(groupName);

		if (info != null) {
			long thread_id = info.getThreadId();
			long threadId = info.getScGroupId();
			ChatGroupEntry exsitgroup = mGroupSessionMap.get(threadId);
			// The session is destroyed only when the live entry matches this thread, and it is
			// dropped from the map even if the network is down.
			if (exsitgroup != null && exsitgroup.getThreadId() == info.getThreadId()) {
				if(getNetAndImsStatus()){
				mMessagingProcesser.destroyGroup(thread_id, threadId, info.getConversationId());
				}
				mGroupSessionMap.remove(threadId);
			}
			// Pending sends are failed both in the table and in the resend manager before the
			// local message list is cleared.
			MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(thread_id);
		    ResendManager.markAllSendingMessageAsFailed(thread_id);
		    //remove from group message map
		    removeGroupMessageList(thread_id);
		    
			// Only temporary groups, those without a global id, are ended with an end notice. That
			// notice is marked read if the group is currently on screen.
			if (info.getStatus() != 3) {
				String globalId = info.getGlobalGroupId();
				if (globalId == null || "".equals(globalId)) {
					boolean read;
					read = isActiveGroup(groupName);
					MessageTable.getInstance().markChatGroupStatusAsEnd(thread_id);
					MessageTable.getInstance().addGroupEndTextGroupMessage(thread_id, read);
				}
			}
		}
	}

}
