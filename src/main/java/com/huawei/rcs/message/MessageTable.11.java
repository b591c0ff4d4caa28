package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.imb.ImbChatMemberTable;
import com.huawei.rcs.imb.ImbFavoriteMessageTable;
import com.huawei.rcs.imb.ImbFileTransferTable;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.imb.ImbGroupMessageTable;
import com.huawei.rcs.imb.ImbSingleChatTable;
import com.huawei.rcs.imb.ImbSmsExtTable;
import com.huawei.rcs.imb.ImbSmsTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciLog;

public class MessageTable
{
    private final static String        TAG = "IM_" + MessageTable.class.getSimpleName();
    private static Logger logger = Logger.getLogger(TAG);
    
    /**
     * Static fields shared by all instances. They must be set before any method here runs, or the
     * resolver calls throw NullPointerException.
     */
    static Context              mContext;
    static ContentResolver      mContentResolver;
	protected static Message createMessage(int chatType, long msgId, boolean isSender, PeerInfo peer, int msgType,
			String globlaMsgId, long mLongSmsId)
	{
		Message message = null;

		// msgType picks the concrete subclass. Types 0-2, 17-20 and 26 all become TextMessage; any
		// type not listed falls to a plain Message and is logged.
		switch (msgType)
		{
		case 0:
		case 1:
		case 2:
		case 17:
		case 18:
		case 19:
		case 20:
		case 26:
			message = new TextMessage(msgId, isSender, peer, globlaMsgId,
					"", msgType, chatType);
			break;
		case 3:
			message = new LocationMessage(msgId, isSender, peer, globlaMsgId,
					"", msgType, chatType);
			break;
		case 4:
			message = new FileMessage(msgId, isSender, peer, globlaMsgId,
					null, msgType, chatType);
			break;
		case 5:
			message = new ImageMessage(msgId, isSender, peer, globlaMsgId,
					"", "", chatType);
			break;
		case 6:
			message = new VoiceMessage(msgId, isSender, peer, globlaMsgId,
					"", chatType);
			break;
		case 7:
			message = new VideoMessage(msgId, isSender, peer, globlaMsgId,
					"", "", chatType);
			break;
		case 8:
			message = new VcardMessage(msgId, isSender, peer, globlaMsgId,
					"", chatType);
			break;
		case 25:
			message = MessageConversation.getFileMsgExt(msgId, isSender, peer, 
				globlaMsgId, null, msgType, chatType);
			break;
		default:
			message = new Message(msgId, isSender, peer, globlaMsgId,
					"", msgType, chatType);
			LogApi.d(TAG, "fillMessageList() msgType:" + msgType); 
			break;
		}

		// Always reached: every branch of the switch assigns message, including default. Case 25
		// relies on MessageConversation.getFileMsgExt returning non-null, or this line throws.
		message.setConversationId(mLongSmsId);
		
		return message;
	}

	/**
	 * delete file transfer item by record id
	 * 
	 * @param id the record id which you want delete
	 * @return the count reported by the file transfer table
	 */
	public int deleteFileByRecordId(long id)
	{
		int count = FileTransferTable.deleteFileByRecordId(mContentResolver, id);
		logger.debug("deleteFileByRecordId file table count = " + count);
		return count;
	}

	protected int updateSmsDate(long linkid, long date)
	{
		int count = 0;
		ContentValues values = null;
		Uri uri = SmsTable.Sms.CONTENT_URI;

		// The row id is appended to the content uri, so the update targets that single row with no
		// where clause.
		uri = Uri.withAppendedPath(uri, String.valueOf(linkid));
		values = new ContentValues(1);
		values.put("date", date);

		count = mContentResolver.update(uri, values, null, null);

		logger.debug("updateSmsDate count = " + count);

		return count;
	}

	protected int updateSmsBody(long linkid, String body)
	{
		int count = 0;
		// A non-null file type marks the body as a file path. The type text goes into body and the
		// path into subject, so readers must look at subject for the path.
		String file_type = getFileType(body);
		ContentValues values = null;
		// linkid is a long, so the quoted value is digits only.
		String where = "_id='" + linkid + "'";

		values = new ContentValues(1);
		if (file_type == null)
		{
			values.put("body", body);
		}
		else
		{
			values.put("body", file_type);
			// body is file path
			values.put("subject", body);

		}
		count = mContentResolver.update(SmsTable.Sms.CONTENT_URI, values, where, null);
		logger.debug("updateSmsBody count = " + count);

		return count;
	}

	public FileTransferEntry getFileMessageByGlobalTransId(String globalTransId)
	{
		logger.debug("getFileMessageByGlobalTransId() globalTransId = " + globalTransId);
		
		FileTransferEntry info = null;
		Cursor c = null;

		try
		{
			c = FileTransferTable.queryByGlobalTransId(mContentResolver, globalTransId);
			// Only the first matching row is used. The cursor is closed in finally, even when
			// filling the entry throws.
			if (c != null && c.moveToFirst())
			{
				info = new FileTransferEntry();
				fillSingleFileTransferEntry(c, info);
			}
		}
		catch (Exception e)
		{
			logger.error("getFileMessageByGlobalTransId", e);
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return info;
	}

	public boolean checkChatConversationByThreadId(long threadid, boolean isGroup)
	{
		boolean convExist = false;

		// Group threads are never checked, so isGroup true always yields false.
		if (!isGroup)
		{
			convExist = SingleChatTable.checkConversationByThreadId(mContentResolver, threadid);
		}

		return convExist;
	}

	public String getChatConversationIdByThreadId(long threadid)
	{
	    
		String chatconvId = SingleChatTable.getChatConversationIdByThreadId(mContentResolver, threadid);
		return chatconvId;
	}

	public static String getFileTransferIddMessageId(long messageId, int chatType)
	{
		String fileTransId = null;
		Cursor c = null;
		try
		{
			c = FileTransferTable.queryByMessageId(mContentResolver, messageId, chatType);
			// Returns null when no row matches or when the query fails.
			if (c != null && c.moveToFirst())
			{
				fileTransId = c.getString(c.getColumnIndexOrThrow("global_trans_id"));
			}
		}
		catch (Exception e)
		{
			logger.error("getFileTransferIddMessageId", e);
		}
		finally
		{
			if (c != null)
				c.close();
		}

		logger.info("getFileTransferIddMessageId fileTransId = " + fileTransId);

		return fileTransId;
	}

	public ChatGroupEntry getGroupChatEntryByThreadId(long threadid)
	{
		return GroupChatTable.getGroupChatEntryByThreadId(mContext, threadid);
	}

	public static String adjustNumber(String address)
	{
		// Null passes through as null. Otherwise only spaces and hyphens are removed, e.g. "138
		// 1234-5678" becomes "13812345678".
		if (address == null)
		{
			return null;
		}

		String adjustedAddress = address.replace(" ", "");
		adjustedAddress = adjustedAddress.replace("-", "");
		return adjustedAddress;
	}

	public static MessageEntry fillMessageEntry(long id, long threadId, String address, long date, int status,
			int type, String body, final String globalmsgid, final String contribution_id, boolean isRead,
			String filetype, String reply_to_contributionId, String rcvMsgId, boolean bNeedDisp, int servicekind)
	{
		MessageEntry entry = new MessageEntry(null);				
		entry.setId(id);
		entry.setThreadId(threadId);
		entry.setAddress(address);
		entry.setDate(date);
		entry.setIsRead(isRead);
		entry.setStatus(status);
		entry.setType(type);
		entry.setReplyTo(rcvMsgId);
		entry.setGlobalMsgId(globalmsgid);
		entry.setContributionId(contribution_id);
		// An empty or null filetype gives service type "rcs.im" with the body unchanged. Otherwise
		// the body gets the "[File] file:/" prefix and service type "rcs.file".
		if (TextUtils.isEmpty(filetype))
		{
			entry.setBody(body);
			entry.setServiceType("rcs.im");
		}
		else
		{
			entry.setBody("[File] file:/" + body);
			entry.setServiceType("rcs.file");
		}
		entry.setReplyToContributionId(reply_to_contributionId);
		// Duplicate of the earlier setReplyTo with the same value, so it has no further effect.
		entry.setReplyTo(rcvMsgId);
		entry.setNeedDisplay(bNeedDisp);
		entry.setServiceKind(servicekind);
		
		return entry;
	}

	public static long addTempSingleIM(MessageEntry entry)
	{
		long singleId = -1;

		// A null entry is skipped and -1 returned, the same value as a failed insert.
		if (entry != null)
		{
			Uri uri = ImbSmsTable.addSingleSms(mContentResolver, entry);
			if (uri == null)
			{
				logger.error("addTempSingleIM failed");
			}
			else
			{
				// The inserted row id is the last segment of the returned uri, e.g. ".../sms/42"
				// gives 42. A non-numeric segment throws NumberFormatException, which this method
				// does not catch.
				singleId = Long.parseLong(uri.getLastPathSegment());
			}
		}

		return singleId;
	}
	public static void addTempSingleMsgExt(MessageEntry entry)
	{
		
		if (entry != null)
		{

			ImbSmsExtTable.addExtMessage(mContentResolver, entry);			
		}

		return;
	}
	public static SingleChatEntry fillSingleChatEntryValues(long threadId, String conversationId, String peerUri,
			long lastDate, String msgContent, int messageType)
	{
		SingleChatEntry entry = new SingleChatEntry();
		entry.setThreadId(threadId);
		entry.setConversationId(conversationId);
		entry.setPeerUri(peerUri);
		entry.setDate(lastDate);
		entry.setSubject(msgContent);
		entry.setStatus(messageType);

		return entry;
	}

	public static void addTempSingleChat(SingleChatEntry entry)
	{
		String convId = null;
		if (entry != null)
		{
			convId = entry.getConversationId();
			logger.info("addTempSingleChat convId:" + convId);
			Cursor c = null;
			try
			{
				c=ImbSingleChatTable.querySingleChatByConvId(mContentResolver, convId);
				if(c!=null&&c.moveToFirst())
				{
					final int index=c.getColumnIndex("thread_id");
					int existThreadId=c.getInt(index);
					SciLog.d(TAG,"addTempGroupChat exist threadId:"+existThreadId);
					// An existing conversation with this conversation id means no insert. The
					// thread id is read only for the log.
					return;
				}
				
			}
			catch (Exception e)
			{
				logger.error("getFileTransferIddMessageId", e);
			}
			finally
			{
				if (c != null)
					c.close();
			}
			
			// Reached when no row matched the conversation id or the lookup threw.
			ImbSingleChatTable.addExtSingleChat(mContentResolver, entry);
		}

		return;
	}

	public static FileTransferEntry fillFileTransferEntryValues(long recordId, long threadId,
			int filetype, String filename, String compress_filename, String filepath, long filesize,
			String fileContent, int duration, long date, int state, String peerName,
			String address, String mGlobalMsgId, String mGlobalMsgTime,
			final String mGlobalTransId, int chatType, final String fileurl, final long filevalidity, int transfertype, final String contributionId, final String reply_to_contributionId,
			final String rcvMsgId, final String fileHash, boolean bNeedDisp, final String file_id, int servicekind)
	{
		FileTransferEntry entry = new FileTransferEntry();
		entry.setPeerUri(address);
		entry.setMessageID(recordId);
		entry.setThreadId(threadId);
		entry.setType(filetype);
		entry.setFileName(filename);
		entry.setCompressPath(compress_filename);
		// filepath is stored through setFiletype and date through setTransferId. Readers of these
		// fields get those values.
		entry.setFiletype(filepath);
		entry.setFilesize(filesize);
		entry.setFileContent(fileContent);
		entry.setDuration(duration);
		entry.setTransferId(date);
		entry.setStatus(state);
		entry.setPeerName(peerName);
		entry.setGlobalMsgId(mGlobalMsgId);
		entry.setGlobalTransId(mGlobalTransId);
		entry.setGlobalDate(mGlobalMsgTime);
		entry.setChatType(chatType);
		entry.setFileDownloadUrl(fileurl);
		entry.setFileValidity(filevalidity);
		entry.setTransferType(transfertype);
		entry.setContributionId(contributionId);
		entry.setReplyToContId(reply_to_contributionId);
		entry.setReplyTo(rcvMsgId);
		entry.setFilehash(fileHash);
		entry.setNeedDisplay(bNeedDisp);
		entry.setFileId(file_id);
		entry.setServiceKind(servicekind);
		
		return entry;
	}

	public static void addTempFileShare(FileTransferEntry entry)
	{
		if (entry != null)
		{
			ImbFileTransferTable.addFileTransferEntry(mContentResolver, entry);
		}

	}

	public static ChatGroupEntry fillChatGroupEntry(String mOwer, long threadId, long chatId, String globalId,
				String chatUri, long lastDate, String msgContent, String subject, int messageType, int status,
				int isSavedToContact, int isDispInChatList, final String conversation_id, final String contribution_id,  final String reply_to_contribution_d)
	{
		ChatGroupEntry entry = new ChatGroupEntry();
		String adjustedaddress = adjustNumber(mOwer);

		entry.setOwnerAddr(adjustedaddress);
		entry.setThreadId(threadId);
		entry.setScGroupId(chatId);
		entry.setGlobalGroupId(globalId);
		entry.setChatUri(chatUri);
		entry.setDate(lastDate);
		entry.setName(msgContent);
		entry.setSubject(subject);
		// The same subject fills both the local subject and the server subject.
		entry.setServerSubject(subject);
		entry.setType(messageType);
		entry.setStatus(status);
		entry.setIsSavedToContact(isSavedToContact);
		entry.setIsDispInChatList(isDispInChatList);

		entry.setConversationId(conversation_id);
		entry.setContributionId(contribution_id);
		entry.setReplyToContributionId(reply_to_contribution_d);

		return entry;
	}

	public static long addTempGroupChat(ChatGroupEntry entry)
	{
		// -1 for a null entry, matching the failed-insert result below.
		if (entry == null)
		{
			return -1;
		}
		
		
		// A group is deduplicated by global group id. When a row already exists, its thread_id is
		// returned and nothing is inserted.
		String globalGroupId = entry.getGlobalGroupId();
		Cursor c = null;

		try
		{
			c = ImbGroupChatTable.queryGroupChatByGlobalGroupId(mContentResolver, globalGroupId);
			if (c != null && c.moveToFirst())
			{
				final int index = c.getColumnIndex("thread_id");
				int existThreadId = c.getInt(index);
				SciLog.d(TAG, "addTempGroupChat exist threadId:" + existThreadId);
				return existThreadId;
			}
		}
		catch (Exception e)
		{
			logger.error("getFileTransferIddMessageId", e);
		}
		finally
		{
			if (c != null)
				c.close();
		}

		Uri uri = ImbGroupChatTable.addExtChatGroupEntry(mContentResolver, entry);
		long extGroupId = 0;
		if (uri == null)
		{
			return -1;
		}
		else
		{
			// Same last-segment parsing as addTempSingleIM. The value returned here is the new row
			// id, while an existing group returns its thread_id column instead.
			extGroupId = Long.parseLong(uri.getLastPathSegment());
		}
		SciLog.d(TAG, "addTempGroupChat new threadId:" + extGroupId);
		return extGroupId;
	}

	public static boolean resetImbGroupThreadId(long id, long threadId)
	{
		SciLog.d(TAG, "resetImbGroupThreadId recordId:" + id + " newThreadId:" + threadId);
		
		int affectNum = ImbGroupChatTable.udpateImbThreadId(mContentResolver, id, threadId);
		// Zero or fewer updated rows reports false.
		if (affectNum <= 0)
		{
			return false;
		}

		return true;
	}
	
	

	public static GroupMessageEntry fillGroupMessageEntry(int mFileTransparencyMode, long threadId, int status,
		String mPeerUriStr, long time,  boolean mIsRead, int type, String text,
		final String mGlobalMsgIdStr,int user_alias, final String metadata, final String pcMsgDateTime, int fileMode, final String contribution_id, final String reply_to_contribution_d,
		final String rcvMsgId, final String conversation_id, int servicekind)
	{
		GroupMessageEntry entry=new GroupMessageEntry(null);
		entry.setAddress(mPeerUriStr);
		entry.setChatType(mFileTransparencyMode);
		entry.setThreadId(threadId);
		// The arguments cross over: status goes to setType and type goes to setStatus. Callers
		// must pass them in this order to match what is stored.
		entry.setType(status);
		entry.setDate(time);
		entry.setIsRead(mIsRead);
		entry.setStatus(type);		
		// fileMode 0 means a text body. Any other value gets the "[File] file:/" prefix, the same
		// rule fillMessageEntry applies to a non-empty filetype.
		if(fileMode == 0)
		{
			entry.setBody(text);
		}
		else
		{
			entry.setBody("[File] file:/" + text);
		}		
		entry.setGlobalMsgId(mGlobalMsgIdStr);
		entry.setErrorCode(user_alias);
		
		
		entry.setMetaData(metadata);
		entry.setGlobalDate(pcMsgDateTime);
		entry.setFileMode(fileMode);
		entry.setContributionId(contribution_id);
		entry.setReplyToContributionId(reply_to_contribution_d);
		
		entry.setReplyTo(rcvMsgId);
		entry.setRefferedByUri(conversation_id);
		
		entry.setServiceKind(servicekind);
		

		return entry;
	}

	public static long addTmpGroupChatMessage(GroupMessageEntry entry)
	{
		long extGroupMsgId = 0;
		
		// -1 signals both a null entry and a failed insert. Callers cannot tell the two apart.
		if (entry == null)
		{
			return -1;
		}
		
		Uri uri = ImbGroupMessageTable.addGroupMessageEntry(mContentResolver, entry);
		if (uri == null)
		{
			logger.error("addTmpGroupChatMessage failed");
			return -1;
		}
		else
		{
			extGroupMsgId = Long.parseLong(uri.getLastPathSegment());
		}
		
		return extGroupMsgId;
	}

	public static ChatMemberEntry fillChatMemberEntry(long threadId, long chatId, String peerName, String peerUriStr, int state, int time)
	{
		ChatMemberEntry entry=new ChatMemberEntry();
		entry.setThreadId(threadId);
		entry.setRcsUri(peerUriStr);
		entry.setRole(state);
		// The parameter named time is stored as the status and state as the role. chatId is not
		// stored.
		entry.setStatus(time);
		entry.setNickName(peerName);
		return entry;
	}

	public static void addTmpChatMember(ChatMemberEntry entry)
	{
		if (entry != null)
		{
			Cursor c = null;

			try
			{
				// A member is unique per thread id plus rcs uri. The same uri in another thread is
				// still inserted.
				c = ImbChatMemberTable.queryByAddress(mContentResolver, entry.getThreadId(), entry.getRcsUri());
				if (c != null && c.moveToFirst())
				{
					final int index = c.getColumnIndex("thread_id");
					int existThreadId = c.getInt(index);
					SciLog.d(TAG, "addTmpChatMember exist threadId:" + existThreadId);
					// Returning inside try still runs the finally block, so the cursor is closed
					// before exit.
					return;
				}
			}
			catch (Exception e)
			{
				logger.error("addTmpChatMember", e);
			}
			finally
			{
				if (c != null) c.close();
			}
			
			// add new chat member
			ImbChatMemberTable.addChatMember(mContentResolver, entry);		
		}
	}
	
	public static boolean chatMemberIsExistInTmpTable(long threadId)
    {
            Cursor c = null;        
       
            try
            {
                    c = ImbChatMemberTable.queryByThreadId(mContentResolver, threadId);        
                // Any non-null cursor counts as "exists", even one with zero rows, because the
                // cursor is never moved or counted.
                if (c == null)
                {
                	return false;
                }
                else if (c != null)
                {
					SciLog.d(TAG, "chatMemberIsExistInTmpTable:the group is exist threadId:" + threadId);
					return true;
                }                               
            }
            catch (Exception e)
            {
                logger.error("chatMemberIsExistInTmpTable", e);
            }
            finally
            {
                    if (c != null) c.close();
            }
       // Reached only when the query throws.
       return false;
    }
	public static int addTmpFavoriteMessage(int chattype, long collectdate, long datetime, long threadid, String Subject, String groupname, String groupchaturi,String address, String msgbody, boolean isSender, final String ConversationId, final String ContributionId, 
            int type, final String FileName, final String FileType, final String previemimage, long FileSize, final String transid, int servicekind)
	{
        final ContentResolver cr = mContentResolver;        
        // The values start empty. The favorite's data travels in the message object, not in
        // values.
        ContentValues values = new ContentValues(1);              
        
      
        final PeerInfo peer=new PeerInfo(address);
        FavoriteMessage message=new FavoriteMessage(0L, true, peer, "", "", type, chattype);               
        
		message.setPeer(peer);
		message.setthreadId(threadid);
		message.setBody(msgbody);
		message.setFavoriteConversationId(ConversationId);
		message.setContributionId(ContributionId);
		message.setDateTime(datetime);
		message.setChatType(chattype);
		message.setType(type);
		message.setServiceKind(servicekind);
		message.setCollectDateTime(collectdate);
		message.setGroupName(groupname);
		message.setGroupChatUri(groupchaturi);
		message.setSubject(Subject);
		message.setSender(isSender);
		message.setFileName(FileName);
		message.setFileType(FileType);
		message.setpreviewImage(previemimage);
		message.setFileSize(FileSize);
		message.setFileTransId(transid);

		ImbFavoriteMessageTable.addFavoriteMessage(cr, mContext, values, message);

		// Always returns 0, whatever the insert did.
		return 0;

	}

	public static int resumeDB()
    {
        final ContentResolver cr = mContentResolver;
        MessageProvider.resumeDB(cr);
        // Always returns 0.
        return 0;
    }
}
