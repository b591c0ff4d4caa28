/*
 * Builds and deletes the conversation summaries behind a message list, reading the SMS,
 * group-message, chat-member and group-chat providers. getConversationList(int) collects unpinned
 * one-to-one threads, group threads, mass threads and custom entries into one list, sorts them
 * newest first, puts the pinned conversations from TopConversation in front and trims to the
 * limit. Each per-source query method builds a statement grouped by thread_id and passes the
 * cursor to a matching fill method, which turns each row into a Conversation subtype.
 * deleteConversation removes SMS rows at once and removes extension and file-transfer rows on a
 * background thread. Most queries use the shared MessageTable.mContentResolver; the Context-taking
 * methods use that Context's resolver.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ConversationTable {
	private static final String TAG = "IM_ConversationTable";
	private static Logger logger = Logger.getLogger(TAG);
	
	/**
	 * C_SIZE and C_UNREAD match the aliases given to count(*) and sum(read = 0) in the grouped
	 * projections, and the fill methods use them to find those columns in the cursor.
	 */
	private static final String C_SIZE = "RowCount";
	private static final String C_UNREAD = "unreadSize";
	private static final String C_GROUP_STATUS = "groupStatus";
	private static final String C_MEMBER_SIZE = "memberCount";
	
	
    /**
     * Looks up the address on the first SMS row of the thread and hands it to SciIm.imClearRecord,
     * deletes every SMS row of the thread, then clears extension and file-transfer rows on a new
     * thread. The return value is only the SMS delete count, or 0 if the delete throws; the
     * background deletions may still be running when the method returns.
     */
    public static int deleteConversation(Context context, long conversationId) {
        // Delete sent, received messages and drafts for this conversation.
    	ContentResolver resolver = MessageTable.mContentResolver;
    	Cursor thread = null;
    	String smsdelstring = null;
		String selection = "thread_id='" + conversationId	+ "'";
    	try {
    		thread = resolver.query(SmsTable.Sms.CONTENT_URI, null, selection, null, null);
            if (thread != null && thread.moveToFirst()) {
            	smsdelstring = thread.getString(thread
						.getColumnIndex("address"));
    		}
    	} catch (Exception e) {
    		logger.error("getAddressByConversationId exception.");
    	} finally {
            if (thread != null) {
            	thread.close();
            }
    	}
		// smsdelstring is still null here when the thread has no SMS rows or the lookup threw, and
		// it is passed on unchanged.
		SciIm.imClearRecord(smsdelstring);
		int smsDeleted = 0;
        try {
            smsDeleted = resolver.delete(SmsTable.Sms.CONTENT_URI,
                        " thread_id = " + conversationId,
                        null);
        	// The thread is started only after the SMS delete has returned, so if that delete
        	// throws, the extension and file-transfer rows are left in place.
        	new Thread() {
        		@Override
        		public void run() {
        			logger.info("start new thread for delet conversationId = " + conversationId);
        			// 删除对应的消息扩展表
        			deleteExtensionMessageByConversationId(context, conversationId);
        			// 删除对应的文件传输表
        			deleteFileTransferRecordByConversationId(context, conversationId);
        			
        			logger.info("over new thread for delet conversationId = " + conversationId);
        		}
        	}.start();
        } catch(Exception e) {
        	logger.error("deleteConversation exception = " + e);
        }	

        if (logger.isActivated()) {
            logger.debug("Delete conversation, ID = " + conversationId + " (" + smsDeleted + " rows)");
        }
        
        return smsDeleted;
    }
    
    private static void deleteExtensionMessageByConversationId(Context context, long conversationId) {
    	ContentResolver resolver = MessageTable.mContentResolver;
    	int delNum = 0;
    	// The row count from SmsExtTable is used only for the debug log.
    	delNum = SmsExtTable.deleteByThreadId(resolver,conversationId);
    	
    	if (logger.isActivated()) {
			logger.debug("Delete message extension information: conversation Id = " + conversationId
					+ ", number of rows = " + delNum);
		}
    }
    
    private static void deleteFileTransferRecordByConversationId(Context context, long conversationId) {
    	ContentResolver resolver = MessageTable.mContentResolver;
    	int delNum = 0;
    	delNum = FileTransferTable.deleteByThreadId(resolver,conversationId,1);
    	
    	if (logger.isActivated()) {
			logger.debug("Delete file transfer conversation: conversation Id = " + conversationId
					+ ", number of rows = " + delNum);
		}
    }
    
    /**
     * Delegates to MessageTable to remove everything stored under the given thread id and returns
     * its result.
     */
    protected static boolean deleteMassConversation(long theardId)
	{
    	return MessageTable.getInstance().deleteGroupChatAllByThreadId(theardId);
	}
    
	/**
	 * Pinned group threads (ids from TopConversation.getConversationIds(1)) are fetched first and
	 * unpinned ones second, both matched against the saved-to-contact group map, so only threads
	 * in that map give entries. The whole list is then sorted by topic, so pinned groups do not
	 * keep their place at the front. Each query takes up to limit rows and the result is cut
	 * again, for example 4 pinned plus 10 unpinned with limit 10 gives 14, which is sorted and cut
	 * to 10.
	 */
	protected static List<Conversation> getGroupConversationListSaveInContact(int limit) {
		List<Conversation> conversationList = new ArrayList<Conversation>(limit);

		Set<Long> topIds_group = TopConversation.getConversationIds(1);
		String topIds_groupString = null;
		if (topIds_group.isEmpty() == false) {
			topIds_groupString = TextUtils.join(",", topIds_group);
		}
		
		// A null map skips both queries, so the method returns an empty list.
		HashMap<Long, ChatGroupEntry> groupInfos = GroupChatTable.getAllGroupInfoSaveInContact();
		if (groupInfos != null) {
			if (!TextUtils.isEmpty(topIds_groupString)){
				getGroupCoversationList(conversationList, topIds_groupString, true, limit, groupInfos);
				getGroupCoversationList(conversationList, topIds_groupString, false, limit, groupInfos);
			}else {
				getGroupCoversationList(conversationList, topIds_groupString, false, limit, groupInfos);
			}
		}
		
		if (conversationList.isEmpty() == false) {
			sortGroupConversationListSaveInContact(conversationList);
		}
		// subList gives a view backed by the sorted list, not a copy.
		if (limit > 0 && conversationList.size() > limit) {
			conversationList = conversationList.subList(0, limit);
		}
		return conversationList;
	}
	/**
	 * Two group conversations with non-null topics are ordered alphabetically by topic ("A" before
	 * "B"). If either topic is null, the newer time comes first (time 200 before 100). A group
	 * conversation comes before a non-group one, and two non-group ones are ordered newest first.
	 */
	private static void sortGroupConversationListSaveInContact(List<Conversation> msgList) {
		Collections.sort(msgList, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation object1, Conversation object2) {
				int result;
				if(object1 instanceof GroupConversation && object2 instanceof GroupConversation){
					String strTop1 = ((GroupConversation)object1).getTopic();
					String strTop2 = ((GroupConversation)object2).getTopic();
					if(strTop1 != null && strTop2 != null){
						result =  strTop1.compareTo(strTop2);
					}else{
						result = Long.valueOf(object2.getTime()).compareTo(object1.getTime());
					}
				}else if (object1 instanceof GroupConversation){
					result = -1;
				}else if(object2 instanceof GroupConversation){
					result = 1;
				}else{
					result = Long.valueOf(object2.getTime()).compareTo(object1.getTime());
				}
				return result;
			}
		});
	}
	
	/**
	 * limit is also used as the initial ArrayList capacity, so it must not be negative; 0 means no
	 * limit in every query below. Non-pinned single threads, non-pinned groups, mass and custom
	 * entries are merged and sorted by time, then pinned entries are inserted at index 0 and the
	 * list is cut. For example, with limit 20, 3 pinned entries and 20 others give 23 entries, cut
	 * to the first 20, which still contains all 3 pinned ones.
	 */
	protected static List<Conversation> getConversationList(int limit) {
		long startTime = System.currentTimeMillis();
		List<Conversation> conversationList = new ArrayList<Conversation>(limit);
		
		Set<Long> topIds_single = TopConversation.getConversationIds(0);
		String topIds_singleString = null;
		if (topIds_single.isEmpty() == false) {
			topIds_singleString = TextUtils.join(",", topIds_single);
		}
		// Skips rows without an address, threads whose id is listed in threads with type 1, and
		// non-positive thread ids; with pinned ids {3,7} the clause ends "and  thread_id not in
		// (3,7)".
		String where = "address is not null and " + 
				"address != ''" +
				" and thread_id not in (select _id from threads where type = 1)" +
				" and thread_id > 0";
		if (!TextUtils.isEmpty(topIds_singleString)){
			 where += " and  thread_id not in (" + topIds_singleString + ")";
		}
		getMessageCoversationList(conversationList, where, limit);
		// The cast holds because at this point the list only holds rows from
		// getMessageCoversationList, which are all MessageConversation; it must run before group,
		// mass and custom entries are added.
		for(Conversation cov: conversationList) {
			MessageConversation conv = (MessageConversation) cov;
			String peerName = MessageTable.queryPeerNameByUri(cov.getNumber());
			conv.setPeerName(peerName);
		}
		
		Set<Long> topIds_group = TopConversation.getConversationIds(1);
		String topIds_groupString = null;
		if (topIds_group.isEmpty() == false) {
			topIds_groupString = TextUtils.join(",", topIds_group);
		}
		// When the group map is null, both the unpinned group query here and the pinned group
		// query in getTopConversationList are skipped.
		HashMap<Long, ChatGroupEntry> groupInfos = GroupChatTable.getAllGroupInfoDispInChatList();
		if (groupInfos != null) {
			// isTop false with a non-empty id string adds "NOT IN", which keeps pinned groups out;
			// with no pinned ids, every group in the map is taken.
			getGroupCoversationList(conversationList, topIds_groupString, false, limit, groupInfos);
		}

		getMassCoversationList(conversationList, limit);
		getCustomCoversationList(conversationList);
		
		if (conversationList.isEmpty() == false) {
			sortConversationList(conversationList);
		}
		
		//处理置顶会话，提到List前面。
		List<Conversation> topConversationEntries = getTopConversationList(topIds_singleString, topIds_groupString, groupInfos);
		// Pinned entries were not part of the sort above and keep their own weight order at the
		// top.
		if (topConversationEntries.isEmpty() == false){
			conversationList.addAll(0, topConversationEntries);
		}

		logger.debug("getMessageConversationList() limit:" + limit + ",useTime:" + (System.currentTimeMillis() - startTime));
		logger.debug("getMessageConversationList() conversationList size : " + conversationList.size());
		if (limit > 0 && conversationList.size() > limit) {
			conversationList = conversationList.subList(0, limit);
		}
		return conversationList;
	}
	 
	
	/**
	 * Reads the single group-message row with this _id, lets MessageTable.fillGroupMessageList
	 * build the Message, then reads thread_id from the same cursor and delegates to the thread-id
	 * overload. Returns null when no row matches or anything throws.
	 */
	protected static GroupConversation getGroupConversation(long msgId) {
		Cursor msgCursor = null;
		GroupConversation groupConversation = null;
		try {
			List<Message> messages = new ArrayList<Message>(2);
			msgCursor = MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI, new String[] { "*" },
					"_id=" + msgId, null, null);
			MessageTable.fillGroupMessageList(messages, msgCursor);
			if (messages.isEmpty() == true) {
				return null;
			}
			Message message = messages.get(0);
			// The cursor is moved back to the first row because the fill step may have advanced
			// it.
			msgCursor.moveToFirst();
			long theardId = msgCursor.getLong(msgCursor.getColumnIndex("thread_id"));
			groupConversation= getGroupConversation(theardId,message);
		} catch (Exception ex) {
			logger.error("getMessageByMessageId", ex);
		} finally {
			if (msgCursor != null) {
				msgCursor.close();
			}
		}
		return groupConversation;

	}

	/**
	 * Thread ids of 0 or below are rejected. Otherwise the rcs_id of every member row of the
	 * thread is collected, for example two member rows give a two-element member list. Null is
	 * returned when there are no member rows, the cursor is null, or the query throws.
	 */
	protected static MassConversation getMassConversation(long theardId, Message message,String name) {
		if(theardId <= 0){
			logger.debug("getMassConversation() threadId is invalid!");
			return null;
		}
		Cursor cur = null;
		MassConversation massConversation = null;
		try {
			List<String> memberList = new ArrayList<String>();

			cur = ChatMemberTable.queryByThreadId(MessageTable.mContentResolver,theardId);
			if (cur != null && cur.moveToFirst()){
				
				int iRcsId = cur.getColumnIndex("rcs_id");
				do{
					String memberUri = cur.getString(iRcsId);
					memberList.add(memberUri);
				}
				while (cur.moveToNext());
				massConversation = new MassConversation(memberList,message, theardId,name);
			}

		} catch (Exception e) {
			logger.error("getMassConversation", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return massConversation;
	}
	/**
	 * Needs a ChatGroupEntry for the thread and returns null without one. The message count and
	 * unread count come from one aggregate row, where sum(read=0) counts the rows whose read flag
	 * is 0. The member count is the number of member rows plus one for the local user, so 4 rows
	 * give 5. message may be null, in which case peer numbers and time are not set.
	 */
	protected static GroupConversation getGroupConversation(long theardId, Message message) {
		Cursor msgGroupByCursor = null;
		Cursor menberCountCursor = null;

		try {
			ChatGroupEntry chatGroupEntry = GroupChatTable.getGroupChatEntryByThreadId(null, theardId);
			if (chatGroupEntry == null) {
				logger.error("getGroupConversation chatGroupEntry is null");
				return null;
			}
			msgGroupByCursor = MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI, new String[] { "count(*) as RowCount",
					"sum(read=0) as unreadSize" }, "thread_id=" + theardId, null, null);
			int size = 0, unRead = 0, menberCount = 0;
			if (msgGroupByCursor.moveToFirst()) {
				size = msgGroupByCursor.getInt(msgGroupByCursor.getColumnIndex(C_SIZE));
				unRead = msgGroupByCursor.getInt(msgGroupByCursor.getColumnIndex(C_UNREAD));
			}
			menberCountCursor = MessageTable.mContentResolver.query(ChatMemberTable.CONTENT_URI, new String[] { "count(*) as RowCount" }, "thread_id="
					+ theardId, null, null);
			if (menberCountCursor.moveToFirst()) {
				menberCount = menberCountCursor.getInt(msgGroupByCursor.getColumnIndex(C_SIZE)) + 1; //include myself
			}
			GroupConversation groupConversation = new GroupConversation(chatGroupEntry.getName(), chatGroupEntry.getSubject(),
					chatGroupEntry.getGlobalGroupId(), chatGroupEntry.getChatUri(), message, size, unRead, theardId,
					chatGroupEntry.getStatus(), chatGroupEntry.getIsSavedToContact(),chatGroupEntry.getIsDispInChatList());
			groupConversation.setMemberCount(menberCount);
			groupConversation.setServerSubject(chatGroupEntry.getServerSubject());
			// Only a non-null message sets the conversation's numbers and time; otherwise they are
			// left as the GroupConversation constructor sets them.
			if (message != null) {
				groupConversation.setNumbers(message.getPeer().getNumber());
				groupConversation.setTime(message.getDateTime()); //将Message的时间带上
			}
			groupConversation.setOwnerAddr(chatGroupEntry.getOwnerAddr());
			groupConversation.setChairMan(chatGroupEntry.getChairMan());
			return groupConversation;
		} catch (Exception ex) {
			logger.error("getGroupConversation", ex);
		} finally {
			if (msgGroupByCursor != null) {
				msgGroupByCursor.close();
			}
			if (menberCountCursor != null) {
				menberCountCursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Fetches pinned groups and then pinned single threads with no row limit, then orders them by
	 * TopConversation.getWeight, larger weight first. Chat type 2 is looked up with weight kind 1,
	 * and every other chat type with kind 0. Either id string may be null or empty, which skips
	 * that source.
	 */
	private static List<Conversation> getTopConversationList(String topIds_single ,String topIds_group, HashMap<Long, ChatGroupEntry> groupInfos){
		logger.debug("getTopConversationList() topIds_single:" + topIds_single + ",topIds_group:" + topIds_group);
		List<Conversation> conversationEntries = new ArrayList<Conversation>();
		if (!TextUtils.isEmpty(topIds_group) && groupInfos != null){
			getGroupCoversationList(conversationEntries, topIds_group, true, 0, groupInfos);
		}
		if (!TextUtils.isEmpty(topIds_single)){
			String where = "address is not null and " + 
					"address != ''" +
					" and thread_id in (" + topIds_single + ")";
			getMessageCoversationList(conversationEntries, where, 0);
		}
		if (conversationEntries.isEmpty() == false){
			Collections.sort(conversationEntries, new Comparator<Conversation>() {
				@Override
				public int compare(Conversation object1, Conversation object2) {
					int extType1 = object1.getChatType() == 2 ? 1 : 0;
					int extType2 = object2.getChatType() == 2 ? 1 : 0;
					return TopConversation.getWeight(extType2, object2.getThreadId()).compareTo(
							TopConversation.getWeight(extType1, object1.getThreadId()));
				}
			});
		}
		return conversationEntries;
	}
	
    /**
     * Returns single-thread summaries built by fillMessageConversations from one grouped SMS
     * query. The selection text carries its own ')' and an unclosed "group by (thread_id", so it
     * forms valid SQL only inside the statement the provider builds around it. The result is null
     * when the cursor is null, and an empty list when there are no rows or the query throws.
     */
    protected static List<MessageConversation> getConversationList(Context aContext, int limit) {
    	List<MessageConversation> msgList = null;
    	logger.debug("getMessageConversationList Build.MODEL: " + Build.MODEL);
		String where = 
				"address is not null and " 
				            + "address != ''"
						+ " and thread_id not in (select _id from threads where type = 1)) group by (thread_id " ;
		// limit 5 gives "date DESC  LIMIT 5"; a limit of 0 or below adds no LIMIT.
		final String orderBy = "date DESC "
				+ ((limit < 1) ? "" : (" LIMIT " + limit));
		Cursor cursor = null;
		try{
			cursor = aContext.getContentResolver().query(
					SmsTable.Sms.CONTENT_URI,  new String[]{			
							"_id",					
							"address", 
							"thread_id",			
							"service_center",	
							"max(date) as date",		
							"count(1) as count",
							"body", 
							"type", 
							"status"
					}, 
					where, null, orderBy);

			if (cursor == null) {
				LogApi.e(TAG, "SmsTable.Sms.CONTENT_URI query failed!");
				return null;
			}
			msgList = fillMessageConversations(aContext, cursor);
		}
    	catch (Exception e) {
    		logger.error("getMessageConversationList caught exception = " + e);
		}
    	finally {
			if (cursor != null) {
				cursor.close();
			} 
		}
		return msgList == null ? (new ArrayList<MessageConversation>()) : msgList;
    }

	
	/**
	 * Normalizes the address, resolves its thread id and fetches at most one summary row for that
	 * thread. If none is found, it returns a new MessageConversation that carries only the number
	 * and thread id, so the result is never null.
	 */
	protected static MessageConversation getConversation(Context aContext, String address) {
		String number = MessageTable.adjustNumber(address);
		long threadId = MessageTable.getConversationIdByAddress(number);
		String where = "address is not null"
				+ " and thread_id = " + threadId  
				+ " and thread_id not in (select _id from threads where type = 1) " ;
		List<Conversation> conversationList = new ArrayList<Conversation>(1);
		getMessageCoversationList(conversationList, where, 1);
		
		LogApi.d(TAG, "getConversation() number:" + number + ", threadId:" + threadId + ", isEmpty:" + conversationList.isEmpty());
		MessageConversation conversation;
		if(conversationList.isEmpty()) {
			conversation = new MessageConversation();
			conversation.setNumbers(number);
			conversation.setThreadId(threadId);
		}else {
			conversation = (MessageConversation) conversationList.get(0);		
		}
		return conversation;
	}
	
	
	/**
	 * Turns each grouped SMS row into a MessageConversation. Each row costs two more lookups, one
	 * for the global message id and one for the unread count. The result is null when the cursor
	 * is null or empty.
	 */
	private static List<MessageConversation> fillMessageConversations( Context aContext,Cursor cursor) {
        List<MessageConversation> msgList = null;
		if (cursor != null && cursor.moveToFirst()) {    						
			msgList = new ArrayList<MessageConversation>(cursor.getCount());
    		do {
    			final long id = cursor.getLong(
    					cursor.getColumnIndex("_id"));			
    			
    			final long threadid = cursor.getLong(
    					cursor.getColumnIndex("thread_id"));				    			
				
    			final String number = cursor.
    					getString(cursor.getColumnIndex("address"));
    			final String service = cursor.
    					getString(cursor.getColumnIndex("service_center"));
				final int msgCount = cursor.
						getInt(cursor.getColumnIndex("count"));
				final int type = cursor.
						getInt(cursor.getColumnIndex("type"));
				String fixBody = cursor.
						getString(cursor.getColumnIndex("body"));				
				int fixStatus = cursor.
						getInt(cursor.getColumnIndex("status"));

				String g_msg_id = MessageTable.getInstance().queryGlobalMsgId(id);
				// Every message built here gets an empty date-time string; the time comes only
				// from setGlobalMsgTime(cursor) below.
				final String dateTime = "";
				final int unReadMsgCount = MessageTable.getUnreadMessagesCount(threadid);
				
				// For the five models in getSmsTableReadReverseModel, for "HTC S510b", and for
				// "HTC Desire" when service does not start with "rcs.", the body is replaced with
				// the newest body from the conversation URI. This lookup can return null.
				if (getSmsTableReadReverseModel() ||
					("HTC Desire".equals(Build.MODEL) && getRcsImType(service) == false) || "HTC S510b".equals(Build.MODEL))
				{
					// These device models re-read the latest body of the conversation
					fixBody = getLatestBodyByConversionId(aContext, threadid);
				}
				
				final Message message;
				// service_center selects the Message type: "rcs.file" gives a FileMessage whose
				// file name is the body, "rcs.image" an ImageMessage, "rcs.location" a
				// LocationMessage, "rcs.enterprise_bulletin" a TextMessage with type 26, and any
				// other value a TextMessage with type 1. A row of type 1 is treated as received
				// (sender flag false); every other type is treated as sent.
				if (service != null && !service.equals("rcs.im")) {
					if (service.equals("rcs.file")){
						message = new FileMessage(id, (type == 1) ? false : true,
								new PeerInfo(number), g_msg_id, dateTime,
								4,
								1);
						((FileMessage)message).setFileName(fixBody);
					}else if(service.equals("rcs.image")){
						message = new ImageMessage(id, (type == 1) ? false : true,
								new PeerInfo(number), g_msg_id, dateTime,
								fixBody, 1);
					}else if(service.equals("rcs.location")){
						message = new LocationMessage(id, (type == 1)? false : true, 
								new PeerInfo(number),g_msg_id,dateTime,
								3, 
								1);
						((LocationMessage)message).setBody(fixBody);
					}else if (service.equals("rcs.enterprise_bulletin")) {
						message = new TextMessage(id, (type == 1) ? false : true,
								new PeerInfo(number), g_msg_id, dateTime,
								26,
								1);
						((TextMessage)message).setContent(fixBody);		
					} else{
						message = new TextMessage(id, (type == 1) ? false : true,
								new PeerInfo(number), g_msg_id, dateTime,
								1,
								1);
						((TextMessage)message).setContent(fixBody);
					}
				} else {
					 // Reached when service is null or exactly "rcs.im"; null gives text type 0
					 // and "rcs.im" gives 1.
					 message = new TextMessage(id, (type == 1) ? false : true,
							new PeerInfo(number), g_msg_id, dateTime,
							service == null ? 0
									: 1,
							1);
					((TextMessage)message).setContent(fixBody);
				}
				// Drafts get the draft status
				if(type == 3){
					fixStatus = 2;
				}
				message.setStatus(fixStatus);
				message.setGlobalMsgTime(cursor);
				MessageConversation conversation = new MessageConversation(
						number, message, msgCount, unReadMsgCount,threadid);
				msgList.add(conversation);
	    	} while ( cursor.moveToNext() );
		}
		return msgList;
	}
	
	/**
	 * Checks whether the device model needs the special SMS read-flag handling.
	 * @return true for the listed HTC models
	 */
	private static boolean getSmsTableReadReverseModel() {
		// These models are matched ignoring case, unlike the exact equals checks used for "HTC
		// Desire" and "HTC S510b".
		boolean bRet = Build.MODEL.equalsIgnoreCase("HTC One S") ||
				Build.MODEL.equalsIgnoreCase("HTC Z715e") ||
				Build.MODEL.equalsIgnoreCase("HTC Z710e") ||
				Build.MODEL.equalsIgnoreCase("HTC Desire HD A9191") ||
				Build.MODEL.equalsIgnoreCase("HTC S720e");
		return bRet;
	}
	
	/**
	 * "rcs.image" gives true; null, "" and "sms" give false.
	 */
	private static boolean getRcsImType(String serviceAddr) {
		return (TextUtils.isEmpty(serviceAddr) == false && serviceAddr.startsWith("rcs."));
	}
	
	/**
	 * Places the whole SELECT in the last projection column, which reads "date from sms where (" +
	 * where + ") GROUP BY thread_id ORDER BY _id DESC LIMIT n --". The ')' closes the parenthesis
	 * opened in that column, and the trailing "--" makes the rest of the line an SQL comment. The
	 * selection argument is therefore null. A null cursor or an exception leaves tempMsgList
	 * unchanged.
	 */
	private static void getMessageCoversationList(List<Conversation> tempMsgList, String where, int limit) {
		Cursor cur = null;
		try {
			StringBuilder whereBuilder = new StringBuilder(100);
			whereBuilder.append(where);
			whereBuilder.append(") GROUP BY ");
			whereBuilder.append("thread_id");
		    whereBuilder.append(" ORDER BY ");
		    whereBuilder.append("_id");
		    whereBuilder.append(" DESC");
		    if (limit > 0){
		        whereBuilder.append(" LIMIT " + limit);
		    }
		    // Without this marker, whatever text follows the projection in the final statement
		    // would be parsed as SQL.
		    whereBuilder.append(" --");
		    // The whole statement is carried in the last projection column
		    String[] projectionForUnionRcsAndSms = {		
						"_id", 
						"thread_id",						
						"address",
						"body",
						"read",
						"type",
						"service_center",						
						"status",
						"count(*) as RowCount",
						"sum(read = 0) as unreadSize",
						"date from sms " +
						"where (" + whereBuilder.toString()
				    };
	
			cur = MessageTable.mContentResolver.query(SmsTable.Sms.CONTENT_URI,
					projectionForUnionRcsAndSms, null, null, null);
			
			//close cursor in finally
			if (cur == null) {
				LogApi.e(TAG, "SmsCONTENT_URI query failed!");
				return;
			}	 
			fillMessageConversation(cur, tempMsgList);
		} catch (Exception e) {
			logger.error("getMessageConversationList caught exception = " + e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	/**
	 * Group rows are selected with bound arguments (type not 200, chat_type 2). The pinned filter
	 * is "IN" when isTop is true and "NOT IN" otherwise, and it is dropped completely when the id
	 * string is empty. With "4,8", isTop false and limit 20, the selection reads "type<>?  AND
	 * chat_type=? AND thread_id NOT IN (4,8)) GROUP BY thread_id ORDER BY _id DESC LIMIT 20--".
	 * Callers pass isTop true only with a non-empty id string, because an empty string would match
	 * every group.
	 */
	private static void getGroupCoversationList(List<Conversation> tempMsgList,
			String topIds_groupString, boolean isTop, int limit, HashMap<Long, ChatGroupEntry> groupInfos) {
		
		Cursor cur = null;
		try {
			StringBuilder whereBuilder = new StringBuilder(100);
			whereBuilder.append("type").append("<>?  AND ");
			whereBuilder.append("chat_type").append("=?");
			String args[]=new String[2];
			args[0]="200";
			args[1]="2";
			
			if (!TextUtils.isEmpty(topIds_groupString)) {
				whereBuilder.append(" AND ");
				whereBuilder.append("thread_id");
				if (!isTop) {
					whereBuilder.append(" NOT");
				}
				whereBuilder.append(" IN (");
				whereBuilder.append(topIds_groupString);
				whereBuilder.append(")");
			}

			whereBuilder.append(") GROUP BY ");
			whereBuilder.append("thread_id");
			whereBuilder.append(" ORDER BY ");
			whereBuilder.append("_id");
			whereBuilder.append(" DESC");
			if (limit > 0){
			    whereBuilder.append(" LIMIT ").append(limit);
			}
			whereBuilder.append("--");
			LogApi.d(TAG, "where = " + whereBuilder.toString());
			String[] groupMsgProjection = {
							"_id", 
							"thread_id",						
							"address",
							"body",
							"read",
							"type",
							"status",
							"count(*) as RowCount",
							"sum(read = 0) as unreadSize",
							"date",
							"global_id",
							"chat_type",
							"global_date",
							"operate_code",
							" max(_id)"
					    };
							  
			cur= MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI,
					groupMsgProjection, whereBuilder.toString(), args, null);
			
			if (cur == null) {
				LogApi.e(TAG, "GroupMessageTable.CONTENT_URI query failed!");
				return;
			}	
			fillGroupConversation(cur, tempMsgList, groupInfos);
		} catch (Exception e) {
			logger.error("getMessageConversationList caught exception = " + e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	/**
	 * Uses the same grouped query shape as the group list with chat_type 3 and no pinned filter,
	 * and gives each thread to fillMassConversation.
	 */
	private static void getMassCoversationList(List<Conversation> tempMsgList, int limit){
		Cursor cur = null;
		try {
			StringBuilder whereBuilder = new StringBuilder(100);
			whereBuilder.append("type").append("<>?  AND ");
			whereBuilder.append("chat_type").append("=?");
			String args[]=new String[2];
			args[0]="200";
			args[1]="3";

			whereBuilder.append(") GROUP BY ");
			whereBuilder.append("thread_id");
			whereBuilder.append(" ORDER BY ");
			whereBuilder.append("_id");
			whereBuilder.append(" DESC");
			if (limit > 0){
				whereBuilder.append(" LIMIT ").append(limit);
			}
			whereBuilder.append("--");
			LogApi.d(TAG, "where = " + whereBuilder.toString());
			String[] groupMsgProjection = {
					"_id",
					"thread_id",
					"address",
					"body",
					"read",
					"type",
					"status",
					"count(*) as RowCount",
					"sum(read = 0) as unreadSize",
					"date",
					"global_id",
					"chat_type",
					"global_date",
					"operate_code",
					" max(_id)"
			};

			cur= MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI,
					groupMsgProjection, whereBuilder.toString(), args, null);

			if (cur == null) {
				LogApi.e(TAG, "GroupMessageTable.CONTENT_URI query failed!");
				return;
			}
			fillMassConversation(cur, tempMsgList);
		} catch (Exception e) {
			logger.error("getMassCoversationList caught exception = " + e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	/**
	 * Queries the custom entries with a null second argument and adds one CustomConversation per
	 * row; a null or empty cursor adds nothing.
	 */
	private static void getCustomCoversationList(List<Conversation> tempMsgList){
		Cursor c = null;
		try {
			c = GroupChatTable.queryCustomEntry(MessageTable.mContentResolver, null);
			if (c != null && c.moveToFirst()) {
				fillCustomConversation(c, tempMsgList);
			}
		} catch (Exception ex) {
			logger.error("getChatGroupEntryGlobalGroupId", ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Column indexes are resolved once before the loop. Each row becomes a MessageConversation
	 * whose peer URI comes from the contact URI when ChatManager.getContactUri returns one, and
	 * otherwise from the number adjusted to a URI. createMessage can return null; the conversation
	 * is still added, with a null message, and its time is the row's date.
	 */
	static private void fillMessageConversation(Cursor cursor, List<Conversation> msgList) {
		if (cursor == null || !cursor.moveToFirst()) {
			return;
		}
		LogApi.d(TAG,"fillMessageConversation size:" + cursor.getCount() + ",msgList:" + msgList.size());
		final int iID = cursor.getColumnIndex("_id");
		final int iThread = cursor.getColumnIndex("thread_id");
		final int iAddr = cursor.getColumnIndex("address");
		final int iBody = cursor.getColumnIndex("body");
		final int iRead = cursor.getColumnIndex("read");
		final int iType = cursor.getColumnIndex("type");
		final int iDate = cursor.getColumnIndex("date");
		final int iService = cursor.getColumnIndex("service_center");
		final int iStatus = cursor.getColumnIndex("status");
		final int iCount = cursor.getColumnIndex(C_SIZE);
		final int iUnRead = cursor.getColumnIndex(C_UNREAD);
			
		final boolean isReadReverseModel = getSmsTableReadReverseModel();	
		do {
			final long id = cursor.getLong(iID);
			final long threadid = cursor
					.getLong(iThread);
			final String address = cursor.getString(iAddr);
			final String service = cursor.getString(iService);
			final int msgCount = cursor.getInt(iCount);
			final int unRead = cursor.getInt(iUnRead);
			final String body = cursor.getString(iBody);
			final int type = cursor.getInt(iType);
			final long date = cursor.getLong(iDate);
			
			// SMS type 1 counts as received; every other type is marked as sent.
			final boolean isSender = (type ==1) ? false : true;
			PeerInfo peerInfo = new PeerInfo(address);
			String eab_uri = ChatManager.getContactUri(address);
			if (eab_uri == null) {
				String uri = SysApi.PhoneUtils.adjustNumberToUri(address);
				peerInfo.setUri(uri);
			} else {
				peerInfo.setUri(eab_uri);
			}
			int msgType = MessageTable.mapServiceToMessageType(service);

			// The stored status is mapped together with the SMS type, because the same raw status
			// means different things for different types.
			final int status = MessageTable.mapMsgStatusBySmsType(type, cursor.getInt(iStatus));
			boolean isRead = isSender || cursor.getInt(iRead) == 1;
			if (isReadReverseModel) {				
				if ((getRcsImType(service) || TextUtils.isEmpty(service)) && (cursor.getInt(iRead)==1)) {					
					isRead = true;
				} else {					
					isRead = false;
				}
			} else if ("HTC Desire".equals(Build.MODEL) && getRcsImType(service) == false) {
					if (TextUtils.isEmpty(service) && (cursor.getInt(iRead) != 1)) {
						isRead = false;
					} else {
						isRead = true;
					}
			}
			
			Message message = MessageTable.createMessage(1, id, isSender, 
					peerInfo, msgType, null, threadid);
			if(message != null) {
				message.setDateTime(date);
				message.setGlobalMsgTime(cursor);
				message.setLocalDateTime(date);
				message.setBody(body);
				message.setStatus(status);
				message.setCustomType(service);
			}
			MessageConversation conversation = new MessageConversation(
					address, message, msgCount, unRead,threadid);
			conversation.setTime(date);
			msgList.add(conversation);
		} while (cursor.moveToNext());
		
	
	}
	
	
    /**
     * Builds GroupConversation entries only for rows whose thread id is in groupInfos and whose
     * chat_type is 2; other rows are skipped. The member count comes from the map entry, not from
     * a member query. The unread flag on the message follows operate_code == 1.
     */
    private static void fillGroupConversation(Cursor cursor, List<Conversation> msgList, HashMap<Long, ChatGroupEntry> groupInfos) {
		if (cursor == null || !cursor.moveToFirst()) {
			return;
		}
		final int iID = cursor.getColumnIndex("_id");
		final int iThread = cursor.getColumnIndex("thread_id");
		final int iAddr = cursor.getColumnIndex("address");
		final int iBody = cursor.getColumnIndex("body");
		final int iType = cursor.getColumnIndex("type");
		final int iDate = cursor.getColumnIndex("date");
		final int iStatus = cursor.getColumnIndex("status");
		final int iCount = cursor.getColumnIndex(C_SIZE);
		final int iUnRead = cursor.getColumnIndex(C_UNREAD);
		
		final int iGlobalMsgId = cursor.getColumnIndex("global_id");
		final int iGlobalDate = cursor.getColumnIndex("global_date");
		final int iOpCode = cursor.getColumnIndex("operate_code");
		final int iChatType = cursor.getColumnIndex("chat_type");
		
		do {
			long threadid = cursor.getLong(iThread);
			// continue in a do-while still evaluates moveToNext, so a skipped row does not stop
			// the loop.
			if(!groupInfos.containsKey(threadid)) {
				LogApi.d(TAG, "fillGroupConversation() no groupInfo thread:" + threadid);
				continue;
			}
			
			ChatGroupEntry chatGroupEntry = groupInfos.get(threadid);
			long id = cursor.getLong(iID);
			String address = cursor.getString(iAddr);
			int msgCount = cursor.getInt(iCount);
			int unRead = cursor.getInt(iUnRead);
			String globalMsgId = cursor.getString(iGlobalMsgId);
			String globalDate = cursor.getString(iGlobalDate);
			String body = cursor.getString(iBody);
			int type = cursor.getInt(iType);
			long date = cursor.getLong(iDate);
			
			int chatType = cursor.getInt(iChatType);
			
			// The returned array holds the message type at index 0 and a sent flag at index 1,
			// where 1 means sent.
			final int typeAndisSend[] = MessageTable.mapGroupMsgTypeToMessageType(type);
			final boolean isSender = (typeAndisSend[1] == 1) ? true : false;
			int msgType = typeAndisSend[0];

			PeerInfo peerInfo = new PeerInfo(address);
			int status = cursor.getInt(iStatus);
			status = MessageTable.mapMsgEntryStatusToMsgStatus(status, isSender, type);
			
			if(2 == chatType){
				Message message = MessageTable.createMessage(chatType, id, isSender, peerInfo, msgType, globalMsgId, threadid);
				if (message != null) {
					message.setLocalDateTime(date);
					message.setDateTime(date);
					message.setGlobalMsgTime(globalDate);
					message.setBody(body);
					message.setStatus(status);
					MessageTable.setMessageRead(message, cursor.getInt(iOpCode) == 1);
				}
				
				GroupConversation conversation = new GroupConversation(
						chatGroupEntry.getName(), 
						chatGroupEntry.getSubject(), 
						chatGroupEntry.getGlobalGroupId(), 
						chatGroupEntry.getChatUri(),
						message, msgCount, unRead, 
						threadid,
						chatGroupEntry.getStatus(),chatGroupEntry.getIsSavedToContact(),chatGroupEntry.getIsDispInChatList());
				
				conversation.setServerSubject(chatGroupEntry.getServerSubject());
				conversation.setMemberCount(chatGroupEntry.getMemberCount());
				conversation.setTime(date);
				conversation.setOwnerAddr(chatGroupEntry.getOwnerAddr());
				conversation.setChairMan(chatGroupEntry.getChairMan());
				conversation.setNumbers(address);
				msgList.add(conversation);
			}
		} while (cursor.moveToNext());
	}

   /**
    * Builds a MassConversation for each grouped row whose chat_type is 3, loading that thread's
    * member numbers with one extra query per row and leaving the name null.
    */
   private static void fillMassConversation(Cursor cursor, List<Conversation> msgList)
	{
		if (cursor == null || !cursor.moveToFirst()) {
			return;
		}
		final int iID = cursor.getColumnIndex("_id");
		final int iThread = cursor.getColumnIndex("thread_id");
		final int iAddr = cursor.getColumnIndex("address");
		final int iBody = cursor.getColumnIndex("body");
		final int iType = cursor.getColumnIndex("type");
		final int iDate = cursor.getColumnIndex("date");
		final int iStatus = cursor.getColumnIndex("status");
		final int iGlobalMsgId = cursor.getColumnIndex("global_id");
		final int iGlobalDate = cursor.getColumnIndex("global_date");
		final int iOpCode = cursor.getColumnIndex("operate_code");
		final int iChatType = cursor.getColumnIndex("chat_type");
		final int iName = cursor.getColumnIndex("name");
		do {
			long threadid = cursor.getLong(iThread);
			long id = cursor.getLong(iID);
			String address = cursor.getString(iAddr);
			String globalMsgId = cursor.getString(iGlobalMsgId);
			String globalDate = cursor.getString(iGlobalDate);
			String body = cursor.getString(iBody);
			int type = cursor.getInt(iType);
			long date = cursor.getLong(iDate);

			int chatType = cursor.getInt(iChatType);
			final int typeAndisSend[] = MessageTable.mapGroupMsgTypeToMessageType(type);
			final boolean isSender = (typeAndisSend[1] == 1) ? true : false;
			int msgType = typeAndisSend[0];

			PeerInfo peerInfo = new PeerInfo(address);
			int status = cursor.getInt(iStatus);
			status = MessageTable.mapMsgEntryStatusToMsgStatus(status, isSender, type);

			if(3 == chatType){
				Message message = MessageTable.createMessage(chatType, id, isSender, peerInfo, msgType, globalMsgId, threadid);
				if (message != null) {
					message.setLocalDateTime(date);
					message.setDateTime(date);
					message.setGlobalMsgTime(globalDate);
					message.setBody(body);
					message.setStatus(status);
					MessageTable.setMessageRead(message, cursor.getInt(iOpCode) == 1);
				}

				List<String> Members = GroupMessageTable.getGroupMemberNumbers(threadid);
				MassConversation conversation = new MassConversation(Members,message,threadid,null);
				conversation.setTime(date);
				msgList.add(conversation);
			}
		} while (cursor.moveToNext());
	}
	/**
	 * Each row becomes a CustomConversation whose number is the owner_addr column and whose time
	 * is the row date.
	 */
	private static void fillCustomConversation(Cursor cursor, List<Conversation> msgList) {
		if (cursor != null && cursor.moveToFirst()) {
			final int iThreadId = cursor.getColumnIndex("thread_id");
			final int iDisplayName = cursor.getColumnIndex("name");
			final int iOwnerAddr = cursor.getColumnIndex("owner_addr");
			final int iDate = cursor.getColumnIndex("date");
			do {
				final long threadId = cursor.getLong(iThreadId);
				final String displayName = cursor.getString(iDisplayName);
				final String number = cursor.getString(iOwnerAddr);
				final long date = cursor.getLong(iDate);
				
				CustomConversation conversation = new CustomConversation(number, displayName, threadId);
				conversation.setTime(date);
				msgList.add(conversation);
			} while (cursor.moveToNext());
		}
	}

	/**
	 * Newest first: times 100, 300 and 200 end up as 300, 200, 100. Long.compareTo is used instead
	 * of subtraction, so large differences do not overflow the int result.
	 */
	private static void sortConversationList(List<Conversation> msgList) {
		Collections.sort(msgList, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation object1, Conversation object2) {
				return Long.valueOf(object2.getTime()).compareTo(
						object1.getTime());
			}
		});
	}
	
	/**
	 * Queries the conversation URI for this thread sorted by date descending and returns the body
	 * of the first row. Returns null when there is no row or the query throws; the message id is
	 * read only for the log.
	 */
	private static String getLatestBodyByConversionId(Context context, long conversationId) {
		ContentResolver resolver = context.getContentResolver();
		String projection[] = {"*"};	
		Cursor cur = null;
		String body = null;
		long msgID = 0;
		Uri smsUri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, 
				String.valueOf(conversationId));
		try {
			cur = resolver.query(smsUri, projection, null, null, " date desc");
			if (cur != null && cur.moveToFirst()) {
				body = cur.getString(cur.getColumnIndex("body"));
				msgID =cur.getLong(cur.getColumnIndex("_id"));
			} 
		} catch (Exception e) {
			logger.error("getLatestBodyByConversionId catch exception");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		logger.debug("getLatestBodyByConversionId conversationid = "
				+ conversationId + " msgid = " + msgID);
		return body;
	}
	
	// Counts the rows of the threads table
	public static int getThreadCount(Context context) {
		// The projection "* from threads--" makes the selected rows come from threads, and the
		// trailing "--" makes the rest of the statement an SQL comment. Rows are counted by
		// stepping the cursor; the result is 0 when there are no rows or the query throws.
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		int count = 0;
		try{
			
			cursor = resolver.query(SmsTable.Sms.CONTENT_URI,
					new String[]{"* from threads--"}, null, null, null);
			
			if (cursor.moveToFirst()) {
				do {
					count++;
				} while (cursor.moveToNext());
			}
			logger.debug("getThreadCount count = " + count);

		} catch (Exception e) {
			logger.error("getThreadCount", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	// Device models with special SMS handling
	public static final String HTC_DESIRE = "HTC Desire";
	/**
	 * These strings are the same models compared against Build.MODEL in
	 * getSmsTableReadReverseModel and fillMessageConversations.
	 */
	public static final String HTC_S510B = "HTC S510b";
	public static final String HTC_S720E = "HTC S720e";
	public static final String HTC_DESIRE_HD_A9191 = "HTC Desire HD A9191";
	public static final String HTC_ONE_S = "HTC One S";
	public static final String HTC_Z710E = "HTC Z710e";
	public static final String HTC_Z715E = "HTC Z715e";
}
