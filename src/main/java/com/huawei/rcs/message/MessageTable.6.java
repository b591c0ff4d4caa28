package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.huawei.rcs.message.SmsTable.Sms;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The static methods that use mContentResolver rather than a Context argument need it assigned
 * first; until then those calls throw a NullPointerException.
 */
public class MessageTable {

    private static Logger logger = Logger.getLogger(MessageTable.TAG);
	static ContentResolver mContentResolver;

	/**
	 * Search conversations by number, contact name, group topic or message body.
	 * 
	 * @param searchConversations
	 * @param allUserName
	 * @param searchStr
	 * @return matched conversations, newest first
	 */
	public static List<Conversation> searchTextMessagesByCondition(
	        List<Conversation> searchConversations,
			HashMap<String, String> allUserName, String searchStr) {
		List<Conversation> searchResults = new ArrayList<Conversation>();

		// An empty query or an empty or null conversation list yields an empty list. allUserName
		// must be non-null, because its entrySet is read unconditionally.
		if (TextUtils.isEmpty(searchStr) || searchConversations == null
		        || searchConversations.isEmpty()) {
		    return searchResults;
		}
		
		final HashMap<Long, Conversation> mGroupDisplayHashMap = new HashMap<Long, Conversation>();
        final HashMap<Long, Conversation> mGroupSearchHashMap = new HashMap<Long, Conversation>();
        
		final String lowerCaseCondition = searchStr.toLowerCase(Locale.getDefault());
		// Holds the thread ids already in the results, each followed by '|'.
		StringBuffer matchedConversationIds = new StringBuffer();
				
		final Set<Map.Entry<String, String>> names = allUserName.entrySet();
		
		HashMap<String, String> nameMap = new HashMap<String, String>(names.size() + 1);
		Iterator localIterator = names.iterator();
		while(localIterator.hasNext()) {
		    Map.Entry entry = (Map.Entry) localIterator.next();
		    // Keys are normalised with getOnlyUri so they have the same form as the lookup key
		    // built from each conversation's number.
		    nameMap.put(SysApi.PhoneUtils.getOnlyUri((String) entry.getKey()), 
		                (String) entry.getValue());
		}
				
		localIterator = searchConversations.iterator();
		while (localIterator.hasNext()) {
		    Conversation conversationEntry = (Conversation) localIterator.next();
            if(conversationEntry.isGroup()){
                GroupConversation groupConversation = (GroupConversation)conversationEntry;
                
				// Group chat search
				mGroupDisplayHashMap.put(
                        Long.valueOf(conversationEntry.getThreadId()),
                        conversationEntry);
				
				if (!TextUtils.isEmpty(groupConversation.getTopic())
						&& groupConversation.getTopic().toLowerCase(Locale.getDefault())
									.contains(lowerCaseCondition)) {
					mGroupSearchHashMap.put(
                            Long.valueOf(conversationEntry.getThreadId()),
                            conversationEntry);
					searchResults.add(conversationEntry);
				}
            }else{
                String phoneNumber = conversationEntry.getNumber();
                // Conversations with a blank number cannot be matched by number or name and are
                // skipped entirely.
                if(phoneNumber == null || "".equals(phoneNumber.trim())){
                    continue;
                }
                // The raw query is used here, not the lower-cased one. This is a plain substring
                // match on the number, so "555" matches "+1 555 0100".
                if (phoneNumber.contains(searchStr)) {
                    searchResults.add(conversationEntry);
                    matchedConversationIds.append(conversationEntry.getThreadId()).append("|");              
                } else {
                    // Spaces and dashes are stripped before normalising, so "555-0100" and "555
                    // 0100" both look up the same name entry.
                    String adjustPhoneNumber =  SysApi.PhoneUtils.getOnlyUri(phoneNumber.replaceAll(" ", "").replaceAll("-", ""));
                    String name = nameMap.get(adjustPhoneNumber);
                    if(!TextUtils.isEmpty(name)
                           && name.toLowerCase(Locale.getDefault()).contains(lowerCaseCondition)){
                        searchResults.add(conversationEntry);
                        matchedConversationIds.append(conversationEntry.getThreadId()).append("|");
                    }
                }
            }
		}
		// The body search runs only when some conversation is still unmatched. Once every
		// conversation matched by number, name or topic, it is skipped.
		if(searchConversations.size() > searchResults.size()) {
		    Cursor c = null;
            try {
                // The cursor is ordered date DESC. The first hit in a thread is therefore its
                // newest matching message, and later hits for that thread are skipped because its
                // id has already been recorded.
                c = searchTextMessagesInCursor(null, searchStr);
                if (c != null && c.moveToFirst()) {
                    int iThreadId = c.getColumnIndex("thread_id");
                    int iMsgId = c.getColumnIndex("_id");
                    int iBody = c.getColumnIndex("body");
                    do {
                        long conversationId = c.getLong(iThreadId);
                        if(matchedConversationIds.toString().indexOf(String.valueOf(conversationId)) < 0) {
                            localIterator = searchConversations.iterator();
                            while(localIterator.hasNext()) {
                                Conversation conversationEntry = (Conversation)localIterator.next();
                                if(!conversationEntry.isGroup() && conversationEntry.getThreadId() == conversationId) {
                                    // Replaces the conversation's last message with the matching
                                    // message, so the result shows the hit rather than the real
                                    // latest message.
                                    conversationEntry.lastMsg.setKeyId(c.getLong(iMsgId));
                                    conversationEntry.lastMsg.setBody(c.getString(iBody));
                                    searchResults.add(conversationEntry);
                                    matchedConversationIds.append(conversationEntry.getThreadId()).append("|");
                                    break;
                                }
                            }
                        }
                    } while (c.moveToNext());
                }
            } finally {
                if(c != null) {
                    c.close();
                }
            }
		}
		// The group body search also runs only while some conversations remain unmatched. It
		// counts one-to-one matches found just above.
		if(searchConversations.size() > searchResults.size()) {
		    Cursor c = null;
            try {
                c = searchTextGroupMessagesInCursor(null, searchStr);
                if (c != null && c.moveToFirst()) {
                    int iThreadId = c.getColumnIndex("thread_id");
                    int iMsgId = c.getColumnIndex("_id");
                    int iBody = c.getColumnIndex("body");
                    do {
                        long groupThreadId = c.getLong(iThreadId);
                        long groupMessageId = c.getLong(iMsgId);
                        // A group already matched by topic keeps its real last message. Otherwise
                        // only the first (newest) hit per group is taken, because the group is
                        // then put into mGroupSearchHashMap.
                        if(!mGroupSearchHashMap.containsKey(groupThreadId)) {
                            // Add group chat message
                            Conversation conversation = mGroupDisplayHashMap
                                    .get(Long.valueOf(groupThreadId));
                            // Hits in groups that are not in searchConversations are ignored.
                            if (conversation != null) {
                                conversation.getLastMsg().setKeyId(groupMessageId);
                                conversation.getLastMsg().setBody(c.getString(iBody));
                                mGroupSearchHashMap.put(Long.valueOf(groupThreadId), conversation);
                                searchResults.add(conversation);
                            }
                        }
                    } while (c.moveToNext());
                }
            } finally {
                if(c != null) {
                    c.close();
                }
            }
		}
		// Both maps are local, so clearing them only releases entries early.
		mGroupDisplayHashMap.clear();
		mGroupSearchHashMap.clear();
		
		if (searchResults.size() > 0) {
			// Sorts newest first. Long.compareTo is used, so large time differences cannot
			// overflow as a subtraction could.
			Collections.sort(searchResults, new Comparator<Conversation>() {
				public int compare(Conversation object1,
						Conversation object2) {
					return Long.valueOf(object2.getTime())
							.compareTo(Long.valueOf(object1.getTime()));
				}
			});
		}
		return searchResults;
	}
	/**
	 * Mark single system sms as read
	 * 
	 * @param context
	 * @param msgId
	 * @return
	 */
	public static boolean markSingleSystemSmsStatusAsRead(Context context, long msgId) {
		// Addresses the single SMS row by id; true when the provider reports at least one updated
		// row.
		Uri uri = Uri.withAppendedPath(Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        int count = context.getContentResolver().update(uri, values, null, null);
        
        logger.debug("markSystemSmsStatusAsRead count = " + count);
		return (count > 0);
	}

    /**
     * Mark all unread inbox messages of the number's thread as read.
     * 
     * @param context
     * @param number
     * @return
     */
    protected static boolean markAllSysMessageStatusAsRead(Context context, final String number) {

        final Uri uri = Sms.Inbox.CONTENT_URI;
        
        final long threadId = getConversationIdByAddress(number);
        // Restricts the update to unread inbox rows of the thread resolved from the number.
        String where = "thread_id='" + threadId + "' AND " 
                + "read='0'";
        int count = -1;
        
        try {
            ContentValues values = new ContentValues(1);
            values.put("read", 1);
            // If the update that sets seen throws, the catch block repeats it with only read.
            values.put("seen", 1);
            count = mContentResolver.update(uri, values, where, null);
            
            logger.debug("markAllSysMessageStatusAsRead count = " + count);
            
        } catch (Exception e) {           
            // This is the fallback without the seen column; the count from this second update is
            // the one returned.
            ContentValues values = new ContentValues(1);
            values.put("read", 1);
            count = mContentResolver.update(uri, values, where, null);
            
            logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
        }
        return count > 0;
    }
   
    /**
     * Mark all received, unread file transfers from the number as read.
     * 
     * @param context
     * @param number
     * @return
     */
    protected static boolean markAllFileMessageStatusAsRead(Context context, String number) {
    	ContentValues values = new ContentValues(1);
    	Uri uri = FileTransferTable.CONTENT_URI;
    	String where = "peer_uri=? AND " 
    			+ "transfer_status='3' AND " 
    			+ "type='1'";
    	
    	// Only rows with transfer_status 3 and type 1 for this peer are moved to status 9; other
    	// transfers are untouched.
    	values.put("transfer_status", 9);
    	int count = context.getContentResolver().update(uri, values, where,
    			new String[] { String.valueOf(number) });

    	if(logger.isActivated()) {
    		logger.debug("markAllFileMessageStatusAsRead count = " + count);
    	}
    	return (count > 0);
    }
    
    /**
     * Mark all unread messages of the thread as read, except PTT messages.
     * 
     * @param context
     * @param threadId
     * @return
     */
    public static boolean markAllSysMessageStatusAsRead(Context context, final long threadId) {
        final Uri uri = Sms.CONTENT_URI;
        
        // PTT rows are left unread. A null service_center is tested explicitly, because != alone
        // would exclude those rows.
        String where = "thread_id='" + threadId + "' AND " 
                + "read='0' AND (service_center IS NULL OR service_center!='rcs.ptt')";
        
        int count;
        try {
            ContentValues values = new ContentValues(1);
            values.put("seen", 1);
            values.put("read", 1);
            // status is reset to 0 together with read on every matched row.
            values.put("status", 0);
            count = context.getContentResolver().update(uri, values, where, null);
        } catch (Exception e) {           
            ContentValues values = new ContentValues(1);
            values.put("read", 1);
            values.put("status", 0);
            // The retry drops seen and goes through mContentResolver rather than the Context's
            // resolver.
            count = mContentResolver.update(uri, values, where, null);
            
            logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
        }
        logger.debug("markAllSysMessageStatusAsRead count = " + count);
        return count > 0;
    }
    
    /**
     * Query unread messages count
     * 
     * @param context
     * @param conversationId
     * @return
     */
    public static int queryUnreadMessagesCount(Context context, long conversationId) {
        ContentResolver cr = context.getContentResolver();
        int unreadCount = 0;
        String[] projection = new String[] { "COUNT(*)" };
        // Counts unread rows under the single conversation URI for this id. Any failure is logged
        // and returns 0.
        Uri uri = Uri.withAppendedPath(Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
        Cursor c = null;
        try {
            c = cr.query(uri, projection, "read=0", null, null);
            if (c != null && c.moveToFirst()) {
                unreadCount = c.getInt(0);
            }
        } catch (Exception e) {
            logger.error("queryUnreadMessagesCount", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return unreadCount;
    }
    
    /**
     * Query all messages count
     * 
     * @param context
     * @return
     */
    public static List<ConversationEntry> queryAllMessagesCount(Context context) {
        ContentResolver cr = context.getContentResolver();
        List<ConversationEntry> result = new ArrayList<ConversationEntry>();
        ConversationEntry conversion = new ConversationEntry(context);
        int messageCounts = 0;
        long conversationId = -1;
        String[] projection = new String[] {"thread_id", "COUNT(*)" };
        Cursor c = null;
        try {
            // GROUP BY is placed in the selection. Only the first row of the cursor is read, so
            // the list always holds exactly one entry. That entry has thread id -1 and count 0
            // when there are no rows or the query fails.
            c = cr.query(Sms.CONTENT_URI, projection, " group by thread_id ", null, " date desc ");
            if (c != null && c.moveToFirst()) {
                messageCounts = c.getInt(1);
                conversationId = c.getLong(0);
            }
        } catch (Exception e) {
            logger.error("queryAllMessagesCount", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        logger.debug(" conversationId = " 
                + conversationId + " messageCounts = " + messageCounts);
    	conversion.setThreadId(conversationId);
    	conversion.setMessageCount(messageCounts);
    	result.add(conversion);
        return  result;
    }
    
    /**
     * Query the number of messages in a thread
     * 
     * @param context
     * @param thread_id
     * @return
     */
    
    protected static int getAllMessagesCount(Context context, 
    		 long thread_id) {
        ContentResolver cr = context.getContentResolver();
        int messageCounts = 0;
        String[] projection = new String[] { "COUNT(1)" };
        // thread_id is a long and is concatenated unquoted; errors are logged and return 0.
        String where = " thread_id = " + thread_id;
        Cursor c = null;
        try {
            c = cr.query(Sms.CONTENT_URI, projection, where , null, " date desc ");
            if (c != null && c.moveToFirst()) {
            	messageCounts = c.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getAllMessagesCount", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return messageCounts;
    }
    
    public static int getAllFavoriteMessagesCount(){
    	ContentResolver cr = mContentResolver;
        int messageCounts = 0;
        String[] projection = new String[] { "COUNT(1)" };
        Cursor c = null;
        try {
            // Counts every favorite row; errors are logged under the getAllMessagesCount tag and
            // return 0.
            c = cr.query(FavoriteMessageTable.CONTENT_URI, projection, null , null, null);
            if (c != null && c.moveToFirst()) {
            	messageCounts = c.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getAllMessagesCount", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return messageCounts;
    }
	/**
	 * Get all message count by chat type.
	 * @param chattype :SMS or Chat
	 * @return >0: message count; =0: no message.
	 */
	public static int getAllMessagesCount(int chattype) {
		ContentResolver cr = mContentResolver;
		int Count = 0;
		String[] projection = new String[] { "COUNT(1)" };
		Uri uri=null;
		// If either content URI is null, no query runs and 0 is returned.
		if(Sms.CONTENT_URI!=null&&GroupMessageTable.CONTENT_URI!=null){
		// Type 2 counts group messages; any other value counts SMS rows.
		switch (chattype) {
		case 2:
			uri = GroupMessageTable.CONTENT_URI;
			break;
		default:
			uri = Sms.CONTENT_URI;
			break;
		}
		Cursor cur = null;
		try {
			cur = cr.query(uri, projection, null, null, null);
			// COUNT(1) without GROUP BY returns a single row, so moveToLast reads the same row as
			// moveToFirst.
			if (cur != null && cur.moveToLast()) {
				Count = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getCustomMessagesCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		}
		return Count;
	}

	/**
	 * Get backup message count by chat type.
	 * @param chattype :SMS or Chat
	 * @return >0: message count; =0: no message.
	 */
	public static int getBackupMessagesCount(int chattype) {
		ContentResolver cr = mContentResolver;
		int Count = 0;
		String[] projection = new String[] { "COUNT(1)" };
		Uri uri=null;
		if(SmsExtTable.CONTENT_URI!=null&&GroupMessageTable.CONTENT_URI!=null){
		switch (chattype) {
		// Type 1 counts SmsExtTable rows with service_kind 0 or 2. Any other value counts group
		// rows of the listed types only.
		case 1:
			uri = SmsExtTable.CONTENT_URI;
			break;
		default:
			uri = GroupMessageTable.CONTENT_URI;
			break;
		}

		Cursor cur = null;
		try {
			if(chattype==1){
				cur = cr.query(uri, projection,
						"service_kind = 0 OR service_kind = 2", null, null);
			}else{
				cur = cr.query(uri, projection,
						"type = 0 OR type = 1 OR type = 2 OR type = 3 OR type = 4 OR type = 5 OR type = 6 OR type = 7 OR type = 8 OR type = 10 OR type = 17 OR type = 18 OR type = 19 OR type = 20 OR type = 25",
						null, null);
			}
			if (cur != null && cur.moveToLast()) {
				Count = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getBackupMessagesCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		}
		return Count;
	}
    
	protected static int getCustomMessagesUnreadCount(long thread_id, 
			String customType) {
		ContentResolver cr = mContentResolver;
		int unreadCount = 0;
		String[] projection = new String[] { "COUNT(1)" };
        // Bound in the order read, thread_id, service_center. Here read is "0", so only unread
        // rows of that custom type are counted.
        String[] selectionArgs = {String.valueOf(0), 
                                  String.valueOf(thread_id), 
                                  customType};
		Cursor cur = null;
		try {
			cur = cr.query(Sms.CONTENT_URI, projection,
			"read = ? AND thread_id = ? AND service_center = ?",
			selectionArgs, null);
			if (cur != null && cur.moveToFirst()) {
				unreadCount = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getCustomMessagesUnreadCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return unreadCount;
	}

    /**
     * Get unread message count.
     * 
     * @return >0: unread message count; =0: no unread message.
     */
    protected static int getUnreadMessagesCount(long thread_id) {
        ContentResolver cr = mContentResolver;
        int unreadCount = 0;
        String[] projection = new String[] { "COUNT(1)" };
        // Counts unread rows in the thread; failures are logged and give 0.
        String where = "read=0 and thread_id =" + thread_id;
        Cursor cur = null;
        try {
            cur = cr.query(Sms.CONTENT_URI, projection, where, null, null);
            if (cur != null && cur.moveToFirst()) {
            	unreadCount = cur.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getUnreadMessagesCount exception.");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return unreadCount;
    }
    /**
     * Query unread messages count per thread
     * 
     * @param context
     * @return map of thread id to unread count
     */
    public static HashMap<Long, Integer> queryUnreadMessagesCount(Context context) {
        ContentResolver cr = context.getContentResolver();
        HashMap<Long, Integer> result = new HashMap<Long, Integer>();
        String[] projection = new String[] { "thread_id", "COUNT(*)" };
        Cursor cur = null;
        try {
            // The selection closes the provider's WHERE parenthesis to append a GROUP BY clause
            cur = cr.query(Sms.CONTENT_URI, projection, "read=0) group by(thread_id ",
                    null, " date desc ");
            if (cur != null && cur.moveToFirst()) {
                do {
                    long conversationId = cur.getLong(0);
                    int unreadCount = cur.getInt(1);
                    // Each thread id appears once because of the GROUP BY. Threads with no unread
                    // rows are absent from the map, not mapped to 0.
                    result.put(conversationId, unreadCount);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            logger.error("queryUnreadMessagesCount exception.");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }
	/**
	 * Update the status of a group chat member.
	 * @param recordId
	 * @param status
	 * @return (Success: true
	 * 			Failure: false)
	 */
	public boolean updateGroupChatMemberStatus(long recordId, int status) {
		ContentResolver cr = mContentResolver;
		// Returns true when at least one member row was updated.
		int count = ChatMemberTable.udpateChatMemberStatus(cr, recordId, status);
		logger.debug("updateGroupChatMemberStatus count = " + count + " status = " + status);
		return (count > 0);
	}
	
	public boolean udpateChatMemberDisplayName(long recordId, String displayname) {
		ContentResolver cr = mContentResolver;
		int count = ChatMemberTable.udpateChatMemberDisplayName(cr, recordId, displayname);
		logger.debug("udpateChatMemberDisplayName count = " + count + " displayname = " + displayname);
		return (count > 0);
	}
	
	/**
	 * Update the role of the group member
	 * @param recordId
	 * @param Role
	 * @return
	 */
	public boolean updateGroupChatMemberRole(long recordId, int Role) {
		ContentResolver cr = mContentResolver;
		int count = ChatMemberTable.udpateChatMemberRole(cr, recordId, Role);
		return (count > 0);
	}
	
	/**
	 * Remove group chat member.
	 * @param threadId
	 * @param recordId
	 * @return (Success: true
	 * 			Failure: false)
	 */
	public boolean removeGroupChatMember(long threadId, long recordId) {
		ContentResolver cr = mContentResolver;
		// Deletion is keyed by both thread id and record id; true means at least one row was
		// removed.
		int count = ChatMemberTable.deleteMemberByRecordId(cr, threadId, recordId);
		logger.debug("removeGroupChatMember count = " + count + " recordId = " + recordId);
		return (count > 0);
	}
	/**
	 * Get member list from conversation_member table.
	 * @param threadId
	 * @return HashMap<String, ChatMemberEntry>
	 */
	public HashMap<String, ChatMemberEntry> getGroupMemberHashByThreadId(long threadId) {
		ContentResolver cr = mContentResolver;
		return GroupMessageTable.getGroupMemberHashByThreadId(cr, threadId);
	}
		/**
     * @param context
     * @param conversationId
     * @param limit
     * @return
     */
    public static Cursor gatherAllMessagesInCursor(Context context, long conversationId, int limit){
        // A limit below 1 returns the whole thread oldest first. Otherwise it returns the newest
        // limit rows, newest first; for example, 20 gives "date DESC LIMIT 20".
        String orderby =
                "date"
                        + (limit < 1 ? " ASC" : (" DESC LIMIT " + limit));
        // Rows of type 3 are left out of both variants.
        Cursor cusor = gatherMessagesInCursor(context, conversationId, "type!='3'", orderby);
        return cusor;
    }
    
    public static Cursor gatherAllMessagesInCursorByPhoneNumber(Context context, String phoneNumber){
        // The thread id is resolved from the number first; the messages come back oldest first
        // with no limit.
        long conversationId = getConversationIdByAddress(phoneNumber);
        String orderby = "date ASC";
        Cursor cusor = gatherMessagesInCursor(context, conversationId, "type!='3'", orderby);
        return cusor;
    }
    
    private static Cursor searchTextMessagesInCursor(Context context, String condition) {
        Cursor c = null;
        if(condition != null) {
            // Escapes the LIKE wildcards with '/' (matching ESCAPE '/') and doubles single quotes,
            // because the text is pasted into a quoted SQL literal. For example, 50%_off becomes
            // 50/%/_off and it's becomes it''s.
            String sqlcondition = condition.replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''");
            // Matches the text anywhere in the body. Rows with service_center tagged as image,
            // ptt, file, location or vcard are excluded, so only text bodies are searched; a null
            // service_center counts as text.
            String where = "body LIKE '%" + sqlcondition + "%' ESCAPE '/' AND " 
                    + "((service_center != 'rcs.image"
                    + "' and service_center != 'rcs.ptt"
                    + "' and service_center != 'rcs.file"
                    + "' and service_center != 'rcs.location"
                    + "' and service_center != 'rcs.vcard"
                    + "') or service_center is null)";
            c = mContentResolver.query(Sms.CONTENT_URI, null, where, null, "date DESC");    
        }
        return c;
    }
    
    private static Cursor searchTextGroupMessagesInCursor(Context context, String condition) {
        Cursor c = null;
        if(condition != null) {
            // Uses the same escaping as the one-to-one search: LIKE wildcards get a '/' prefix and
            // single quotes are doubled for the quoted literal.
            String sqlcondition = condition.replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''");
            // Only group rows of type 1, 3 or 4 are searched.
            String where = "body LIKE '%" + sqlcondition + "%' ESCAPE '/' AND " 
                    + "(type= '1' or type= '3' or type= '4')";

            c = mContentResolver.query(GroupMessageTable.CONTENT_URI, null, where, null, "date DESC");    
        }
        return c;
    }
}
