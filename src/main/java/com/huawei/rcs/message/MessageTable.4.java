package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Wraps the message content provider tables; every method here works through the static
 * mContentResolver and mContext, so one of them must be set before any call.
 */
public class MessageTable
{
	static ContentResolver mContentResolver;
	static Context mContext;

	/** class TAG, class logger */
	private final static String TAG = "IM_" + MessageTable.class.getSimpleName();
	private static Logger logger = Logger.getLogger(MessageTable.TAG);

	public long addChatCustomEntry(long id,String numbr,String displayName,long datetime)
	{
		Uri entry =GroupChatTable.addExtChatCustomEntry(mContentResolver,
					numbr,
					id,
					datetime,
					displayName,
					0,
					1);
		if (null == entry)
		return -1;
		// Row ids are taken from the last path segment of the inserted Uri; a segment that is not
		// a number makes Long.parseLong throw NumberFormatException.
		return Long.parseLong(entry.getLastPathSegment());
	}

	public long queryCustomEntry(String numbr)
	{
		Cursor cursor = null;
		long threadId =-1;
		try {
			cursor = GroupChatTable.queryCustomEntry(mContentResolver, numbr);
			// Only the first matching row is read; any later duplicate rows for the same number
			// are ignored.
			if (cursor != null && cursor.moveToFirst()) {
				threadId = cursor.getLong(cursor.getColumnIndexOrThrow("thread_id"));
			}
		} catch (Exception e) {
			logger.error("queryCustomEntry", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return threadId;
	}

	boolean updateCustomEntry(long id,String numbr,String displayName,long datetime)
	{
		int count =GroupChatTable.updateCustomEntry(mContentResolver,
					numbr,
					id,
					datetime,
					displayName,
					0,
					1);
		return count >0;
	}


	boolean resetCustomThreadId(long id,long threadId)
	{

		// Both values passed are threadId and the id argument is unused, so the row's thread id is
		// set to its own thread id.
		int count =GroupChatTable.udpateThreadId(mContentResolver,
						threadId,
						threadId);

		return count > 0;
	}

	public boolean deleteCustomChatAllByThreadId(long nThreadId)
	{
		int count =GroupChatTable.deleteByThreadId(mContentResolver, nThreadId);
		return count > 0;
	}


	boolean resetMassThreadId(long id,long threadId)
	{

		// Like resetCustomThreadId, this passes threadId twice and ignores id.
		int count =GroupChatTable.udpateThreadId(mContentResolver,
						threadId,
						threadId);

		return count > 0;
	}
	
	/** add mass member */
	public long addMassChatMember(long groupEntryId,String chatUri, int status)
	{
		Uri entry = ChatMemberTable.addChatMember(mContentResolver,
			groupEntryId,
			0,
			null,
			chatUri,
			1,
			status);

	    if (null == entry)
		    return -1;

	    return Long.parseLong(entry.getLastPathSegment());
	}

	public boolean saveGroupGlobalMsgId(long msgId, String strGlobalMsgId)
	{
		int count = GroupMessageTable.updateGlobalMsgId(mContentResolver, msgId, strGlobalMsgId);
		
		return count > 0;
	}
	
	/**
	* update group message body of this msgid
	* @param msgId - msgId
	* @param body - new body string
	* @return boolean - true - update success
		false - update failed 
 		*/	
	public boolean updateGroupMessageBodyWithLocationInfo(long msgId, String body)
	{
		return saveMassBody(msgId, body);
	}
	
	// manage mass message table
	public boolean saveMassBody(long msgId, String body)
	{
		int count = GroupMessageTable.updateMassBody(mContentResolver, msgId, body);
		
		return count > 0;
	}
	public long addTextMassMessage(long threadId, String strBody,String strGlobalMsgId, int status, String strCloudId, String strCloudURL,  String strBlurb, long msgId, int iServiceKind)
	{
		long id = msgId;
		// A msgId of -1 means insert a new row; any other value rewrites the existing row in
		// place, and the same id is returned on success.
		if (-1 == msgId)
		{
			Uri entry = GroupMessageTable.addMassMessageEntry(mContentResolver,
									threadId,
									4, // message type
									"", // group message does not need address
									System.currentTimeMillis(),
									1, // read
									status,
									strBody,
									strGlobalMsgId,
									0, // sub_id
									"", // service_center
									"", //pc_message_date_time
									0, // iFileMode
									strCloudId,
																	strCloudURL,
																	strBlurb,
									iServiceKind);
			if (null == entry)
				return -1;


			id = Long.parseLong(entry.getLastPathSegment());
			logger.debug("addTextMassMessage text = " + strBody + " msgId = " + id + " strGlobalMsgId="+strGlobalMsgId + " serviceKind = "+iServiceKind);
		}
		else
		{
			// The thread id stored with the existing message is used for the update, not the
			// threadId argument, which only appears in the log line.
			long thread_Id = GroupMessageTable.getGroupThreadIdByMsgId(mContext, msgId);
			logger.debug("updateCloudTextMassMessage threadId = " + threadId + " msgId = " + msgId);
			int count =GroupMessageTable.updateCloudMassMessageEntry(mContentResolver,
						thread_Id,
						4, // message type
						"", // group message does not need address
						System.currentTimeMillis(),
						1, // read
						status,
						strBody,
						strGlobalMsgId,
						0, // sub_id
						"", // service_center
						"",//pc_message_date_time
						0, // iFileMode
						strCloudId,
						strCloudURL,
						strBlurb,
						msgId,
						iServiceKind);
						// Zero updated rows means the given msgId did not exist, so the caller
						// gets -1 just as for a failed insert.
						if (count == 0){
							id = -1;
						}
						else{
							logger.debug("updateCloudTextMassMessage text = " + strBody + " msgId = " + msgId + " strGlobalMsgId="+strGlobalMsgId);
						}

		}
		return id;

	}
	
	public long addAttachMassMessage(long massThreadId, 
											int type, 
											String strBody,  
											String strCloudId, 
											String strCloudURL, 
											String strBlurb)
											
	{
		
		Uri entry = GroupMessageTable.addMassMessageEntry(mContentResolver,
								massThreadId,
								type, // message type
								"", // group message does not need address
								System.currentTimeMillis(),
								1, // read
								0,
								strBody,
								"",
								0, // sub_id
								"", // service_center
								"",//pc_message_date_time
								1, // iFileMode
								strCloudId,
																strCloudURL,
																strBlurb,
								0);
								
		if (null == entry)
			return -1;


		long msgId = Long.parseLong(entry.getLastPathSegment());
		
		logger.debug("addAttachMassMessage type = " + type + " msgId = " + msgId+",text:"+strBody);

		return msgId;
		
	}
	

	
	/** generate group name */
	public String generateGroupName()
	{
		// Seeding with the current time means two calls in the same millisecond draw the same
		// names, but the existence check below still moves past a name already taken.
		Random r = new Random(System.currentTimeMillis());
		String groupName;
		
		// Keeps drawing names from 0 to 999999 until one is not already in the group chat table;
		// this loops forever if every name is taken.
		do
		{
			groupName = "Group_" + r.nextInt(1000000);
		}
		while (isGroupNameExist(groupName));

		return groupName;
	}
	public String generateMassName()
	{
		Random r = new Random(System.currentTimeMillis());
		String massName;
		
		do
		{
			massName= "Mass_" + r.nextInt(1000000);
		}
		while (isGroupNameExist(massName));

		return massName;
	}
	/** check existence of given group name */
	public boolean isGroupNameExist(String groupName)
	{
		Cursor cursor = null;
		boolean existed = false;
		try
		{
			// query group chats with this name
			cursor = GroupChatTable.queryByGroupName(mContentResolver, groupName);
			// Any matching row marks the name as taken; if the query throws, the name is reported
			// as free.
			if (cursor != null && cursor.moveToFirst())
				existed = true;
		}
		catch(Exception e)
		{
			logger.error("isGroupNameExist", e);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return existed;
	}

	/** add a group item with myself as a member
	 *  status = STATUS_OUTGOING_GROUP_CHAT_CREATING */
	public long addOutgoingChatGroupEntry(long group_id, String groupName, String subject, long dateTime, String strConversationId, String strContributionId, String strReplyto_contributionId)
	{
		// Outgoing groups get type 2 and status 0 and have no global id or host address yet; those
		// come back from the server later.
		Uri entry = GroupChatTable.addExtChatGroupEntry(mContentResolver,
					getMyAddress(),	 // current user as the initiator
					group_id,
					0,    // groupId
					null, // GlobalGroupId
					null, // host address
					dateTime,
					groupName,
					subject,
					2, 	// group type
					0,  // STATUS_OUTGOING_GROUP_CHAT_CREATING
					0,	// group is not in the contact
					1,	// group show in chat list
					strConversationId,
					strContributionId,
					strReplyto_contributionId);

		if (null == entry)
		return -1;

		return Long.parseLong(entry.getLastPathSegment());
	}

	/** add an incoming group item to GroupChatTable */
	public long addIncomingChatGroupEntry(long group_id,
										long scGroupId, String groupName, 
										String globalGroupId, 
										String chatUri, 
										String subject, long dateTime, 
										String strConversationId, String strContributionId, String strReplyto_contributionId)
	{
		// Incoming groups get type 1 and status 1, and unlike outgoing ones they carry the
		// server's group id, global id and host address.
		Uri entry = GroupChatTable.addExtChatGroupEntry(mContentResolver,
				getMyAddress(),
				group_id,
				scGroupId,
				globalGroupId, // GlobalGroupId
				chatUri, // host address
				dateTime,
				groupName,
				subject,
				1, 		 // group type
				1, 	// STATUS_INCOMING_GROUP_CHAT_INITIATOR_MEMBER
				0,	// group is not in the contact
				1,	// group show in chat list
				strConversationId,
				strContributionId,
				strReplyto_contributionId);

		long entryId;
		if (null == entry)
		{
			entryId= -1;
		}
		else
		{
			entryId=Long.parseLong(entry.getLastPathSegment());
			logger.debug("addIncomingChatGroupEntry entryId =" + entryId);
		}
		
		return entryId;
		
	}

	public long addSingleChatConversation(long threadId, 
											String strConversationId, 
											String uri, 
											String strSubject, 
											long uDateTime,
											int messageStatus,
											String strContributionId,
											String strReplyTo)
	{
		Uri entry = SingleChatTable.addExtSingleChat(mContentResolver,
							threadId,
							strConversationId,
							uri,
							uDateTime,
							strSubject,
							messageStatus,
							strContributionId,
							strReplyTo);
		long entryId;
		if (null == entry)
		{
			logger.error("addSingleChatConversation failed");
			entryId = -1;
		}
		else
		{
			entryId = Long.parseLong(entry.getLastPathSegment());
			logger.debug("addSingleChatConversation threadId =" + threadId +" conversationId = " + strConversationId + " entryId = " + entryId);
		}
		return entryId;
	}
	
	/** called by sender to addto group message
	 * just outgoing text message to group */
	public long addOutgoingTextGroupMessage(
											long threadId,
											String strBody,
											String strGlobalMsgId,
											int status,
											long msgId,
											int serviceKind)
	{
		// As in addTextMassMessage, a msgId of -1 inserts a new row and any other value updates
		// the existing message under its stored thread id.
		long id = msgId;
		if (-1 == msgId)
		{
			Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
											threadId,
											4, // message type
											"", // group message does not need address
											System.currentTimeMillis(),
											1, // read
											status,
											strBody,
											strGlobalMsgId,
											0, // sub_id
											"", // service_center
											"", //pc_message_date_time
											0,  // iFileMode
											null,// 	pEntity->cloudId,
											null,// 	pEntity->cloudURL,
											null,// 	pEntity->blurb,
											null, //referred by uri
											serviceKind);

			if (null == entry)
				return -1;


			long tmpmsgId = Long.parseLong(entry.getLastPathSegment());
			id = tmpmsgId;
		}
		else
		{
			long thread_Id = GroupMessageTable.getGroupThreadIdByMsgId(mContext, msgId);
			logger.debug("updateOutgoingTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
			int count =GroupMessageTable.updateCloudGroupMessageEntry(mContentResolver,
							thread_Id,
							4, // message type
							"", // group message does not need address
							System.currentTimeMillis(),
							1, // read
							status,
							strBody,
							strGlobalMsgId,
							0, // sub_id
							"", // service_center
							"",//pc_message_date_time
							0, // iFileMode
							null,// 	pEntity->cloudId,
							null,// 	pEntity->cloudURL,
							null,// 	pEntity->blurb,
							null, //referred by uri
							msgId,
							serviceKind);
							// A failed update returns -1 at once and skips the final log line.
							if (count == 0){
								return -1;
							}
							else{
							logger.debug("updateOutgoingTextGroupMessage msgId = " + msgId+ " strGlobalMsgId="+strGlobalMsgId+ " count = "+count+ " serviceKind="+serviceKind);
							}
							id = msgId;

		}

		logger.debug("addOutgoingTextGroupMessage msgId = " + id+ " strGlobalMsgId="+strGlobalMsgId+ " serviceKind="+serviceKind + " date = " + System.currentTimeMillis());
		
		return id;
	}

	public long addOutgoingTextGroupMessageExt(
											long threadId,
											String strBody,
											String strGlobalMsgId,
											int status,
											String strRefferedbyUri,
						int iServiceKind)
	{
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
										threadId,
										4, // message type
										"", // group message does not need address
										System.currentTimeMillis(),
										1, // read
										status,
										strBody,
										strGlobalMsgId,
										0, // sub_id
										"", // service_center
										"", //pc_message_date_time
										0,  // iFileMode
										null,// 	pEntity->cloudId,
										null,// 	pEntity->cloudURL,
										null,// 	pEntity->blurb,
										strRefferedbyUri,
										iServiceKind);

		if (null == entry)
			return -1;


		long msgId = Long.parseLong(entry.getLastPathSegment());

		logger.debug("addOutgoingTextGroupMessage text = " + strBody + " msgId = " + msgId+ " strGlobalMsgId="+strGlobalMsgId + "refferedbyUri=" +strRefferedbyUri);

		return msgId;
	}

	/** called by every group chat member */
	public long addIncomingTextGroupMessage(
											long threadId,
											String address,
											String strBody,
											String strGlobalMsgId,
											long uDateTime,
											boolean read,
											String pc_message_date_time,
											String strRefferedbyUri,
						int iServiceKind)
	{
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
														threadId,
														1, // message type
														address,
														uDateTime,//time,
														read?1:0, //read
														2,
														strBody,
														strGlobalMsgId,//globleMsgId
														0, //msg sub id
														"",//sc id
														pc_message_date_time,
														0, // iFileMode
														null,// 	pEntity->cloudId,
														null,// 	pEntity->cloudURL,
														null,// 	pEntity->blurb,
														strRefferedbyUri,
														iServiceKind);
		long msgId;
		if ( null == entry)
		{
			msgId = -1;
		}
		else
		{
			msgId = Long.parseLong(entry.getLastPathSegment());
			logger.debug("addIncomingTextGroupMessage text = " + strBody + ", threadId = " + threadId + ", msgId = " + msgId + ", address = "+address+", globalMsgId = "+strGlobalMsgId+", iServiceKind = "+iServiceKind);
	
			// Only when the backup flag is on is the message also copied into the temporary
			// tables; the copy runs after the normal insert has already succeeded.
			if (true == SciIm.getIMBackUpFlag())
			{
					ChatGroupEntry groupchat = MessageTable.getInstance().getGroupChatEntryByThreadId(threadId);
					if (null == groupchat)
					{
						// This early exit returns 1 rather than msgId, so callers see 1 whenever
						// backup is on but no group chat matches threadId, even though the real
						// row was written.
						return 1;
					}
					else
					{
						//save group chat entry to the temp table
						ChatGroupEntry groupEntry = MessageTable
							.fillChatGroupEntry(getMyAddress(), 0, 0,
									groupchat.getContributionId(), groupchat.getChatUri(),
									uDateTime, groupchat.getName(),
									groupchat.getServerSubject(),
									groupchat.getType(), groupchat.getStatus(),
									groupchat.getIsSavedToContact(),
									groupchat.getIsDispInChatList(),
									groupchat.getConversationId(),
									groupchat.getContributionId(),
									null);

						// The group chat is copied into the temporary table first, because the
						// temporary message and members below must point at its new thread id.
						long tmpthreadId = MessageTable.addTempGroupChat(groupEntry);
						SciLog.d(TAG,"Receive backup message report group threadId:" + tmpthreadId);
						if (tmpthreadId <= 0)
						{
							// A temporary thread id of zero or below counts as a failure here, and
							// the method again returns 1 instead of msgId.
							return 1;
						}
						else
						{
							// Both arguments are the new temporary thread id, so the row's thread
							// id is set to its own id.
							MessageTable.resetImbGroupThreadId(tmpthreadId, tmpthreadId);
							//then save msg body information
							GroupMessageEntry groupMsgEntry = MessageTable
								.fillGroupMessageEntry(
										2,
										tmpthreadId, 1,
										address,
										uDateTime,
										false,
										4, // message text
										strBody,
										strGlobalMsgId,
										0,
										null,
										pc_message_date_time,
										0, // file mode
										groupchat.getContributionId(),
										null,
										null,
										null,
										iServiceKind);

								long tmpmsgId = MessageTable.addTmpGroupChatMessage(groupMsgEntry);
								SciLog.d(TAG,"backup message msgId:" + tmpmsgId);
								List<ChatMemberEntry> members = MessageTable.getInstance().getGroupMemberListByThreadId(threadId, -1);
								// Once the temporary message is written, a null member list or
								// null iterator makes the method return 0, which callers cannot
								// tell apart from a real row id.
								if (null == members)
								{
									SciLog.d(TAG,"addIncomingTextGroupMessage to get members");
									return 0;
								}
								Iterator<ChatMemberEntry> iter = members.iterator();
								if (null == iter)
								{
									return 0;
								}
								else
								{
									// Members are copied only the first time a temporary thread is
									// seen, so a second backup message for the same thread adds no
									// duplicate member rows.
									if (false == MessageTable.chatMemberIsExistInTmpTable(tmpthreadId))
									{
										while (iter.hasNext())
										{
											ChatMemberEntry info = iter.next();
											if (null == info)
											{
												// A null member entry stops the copy partway through
												// and returns 0, so members after it are not copied.
												return 0;
											}
											else
											{
												ChatMemberEntry chatMemberEntry = MessageTable
														.fillChatMemberEntry(tmpthreadId,
																0,
																null,
																info.getRcsUri(),
																0,
																0);
												MessageTable.addTmpChatMember(chatMemberEntry);
											}
										}
									}
									return msgId;
								}

							
						}
						
						
					}

			}
		}
		
		return msgId;

	}

	/** called by every one */
	public long addOutgoingAttachGroupMessage(long threadId,
											int type, 
											String strBody
											)
	{
		
		// Attachments of type 4 are stored with service kind 6; every other type uses 0.
		int serviceKind = 0;
		if(type == 4){
			serviceKind = 6;
		}
		
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
									threadId,
									type, // message type
									"", // group message does not need address
									System.currentTimeMillis(),
									1, // read
									0,
									strBody,
									"", //strMessageId
									0, // sub_id
									"", // service_center
									"", //pc_message_date_time
									1,  // iFileMode
									null, //pEntity->cloudId,
									null, //pEntity->cloudURL,
									null, //pEntity->blurb
									null, //referred by uri
									serviceKind);

		if (null == entry)
			return -1;
	 

		long msgId = Long.parseLong(entry.getLastPathSegment());
		
		logger.debug("addOutgoingAttachGroupMessage type = " + type + " msgId = " + msgId);

		return msgId;
	
	}
	
	/** called by every group chat member */
	protected long addIncomingAttachGroupMessage(
											long threadId,
											int type,
											String address,
											String strBody,
											String strGlobalMsgId,
											long uDateTime,
											boolean read,
											boolean isIconMode,
											String pc_message_date_time,
											String strContributionId,
											String strReplyTo_Url,
											String strRelpyTo_ctbId)
	{
		int msgStatus;
		// Icon mode chooses both the status and the file mode: 6 and 3 with it, 2 and 2 without.
		if (isIconMode == true)
		{
			msgStatus = 6;
		}
		else
		{
			msgStatus = 2;
		}

		int iFileMode;
		if (isIconMode == true)
		{
			iFileMode = 3;
		}
		else
		{
			iFileMode = 2;
		}

		int serviceKind = 0;
		// Here type 1 maps to service kind 6; this differs from the outgoing attachment case,
		// which uses type 4.
		if(type == 1){
			serviceKind = 6;
		}
		// The contribution id and reply-to values go into the cloud id, URL and blurb slots, and
		// the message is always stored as unread, whatever read says.
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
											threadId,
											type, // message type
											address,
											uDateTime,
											0, //0 means this message is not read
											msgStatus,
											strBody,
											strGlobalMsgId,
											0, //sub
											"",//serviceid
											pc_message_date_time,
											iFileMode,
											strContributionId,
											strReplyTo_Url,
											strRelpyTo_ctbId,
											null,
											serviceKind);

		long msgId;
		if (null == entry)
			msgId = -1;
		else
		{
			msgId = Long.parseLong(entry.getLastPathSegment());
			logger.debug("addIncomingAttachGroupMessage() type = " + type + " threadId = " + threadId + " msgId = " + msgId );
		}

		return msgId;
	
	}	

	/** called by every  group chat member */
	public long addOutgoingLocationGroupMessage(long threadId, String strBody, int status, String strGlobalMsgId)
	{
		
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
									threadId,
									108, // message type
									"", // group message does not need address
									System.currentTimeMillis(),
									1, // read
									status,
									strBody,
									strGlobalMsgId, //strMessageId
									0, // sub_id
									"", // service_center
									"", //pc_message_date_time
									0,  // iFileMode
									null, //pEntity->cloudId,
									null, //pEntity->cloudURL,
									null, //pEntity->blurb
									null, //referred by uri
									0);

		long msgId;
		if (null == entry)
			msgId = -1;
		else
		{
			msgId = Long.parseLong(entry.getLastPathSegment());
			logger.debug("addOutgoingLocationGroupMessage text = " + strBody + " msgId = " + msgId);
		}

		return msgId;
	
	}

	public long addIncomingLocationGroupMessage(long threadId, String address, String strBody, String strGlobalMsgId, long uDateTime, boolean read, String pc_message_date_time)
	{
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
														threadId,
														109, // message type
														address,
														uDateTime,//time,
														read?1:0,
														2,
														strBody,
														strGlobalMsgId,
														0, //msg sub id
														"",//sc id
														pc_message_date_time,
														0, // iFileMode
														null,// 	pEntity->cloudId,
														null,// 	pEntity->cloudURL,
														null,// 	pEntity->blurb,
														null,
														0);

		long msgId;
		if (null == entry)
			msgId = -1;
		else
		{
			msgId = Long.parseLong(entry.getLastPathSegment());
			logger.debug("addIncomingLocationGroupMessage text = " + strBody + " threadId = " + threadId + " msgId = " + msgId + "pcMsgDateTime = " + pc_message_date_time);
		}

		return msgId;

	}

	/**
	 * The base for system notices in a group thread: status -1 and empty global id and pc date.
	 * Despite its name, uDateTimeInSec is stored exactly as given.
	 */
	long addSimpleGroupMessage(long threadId, String chatNumber, boolean isRead, int type, String content, long uDateTimeInSec){
		Uri entry = GroupMessageTable.addGroupMessageEntry(mContentResolver,
																		threadId, // thread_id
																		type,//message type
																		chatNumber,// address
																		uDateTimeInSec,// date
																		isRead?1:0,// read
																		-1,//status
																		content,// mesage body
																		"",//global message id is empty
																		0,//sub_id
																		"",//service center
																		"",//pc_msg_date_time is empty
																		0,//iFile mode
																		null,
																		null,
																		null,
																		null,
																		0);//service kind
		
		long msgId;
		if (null == entry){
			msgId= -1;
		}else{
			msgId=Long.parseLong(entry.getLastPathSegment());
		}
		return msgId;
	}
	
	long addSimpleGroupMessage(long threadId, String chatNumber, boolean isRead, int type, String content){
		// The default date is System.currentTimeMillis(), which is milliseconds, even though the
		// parameter name says seconds.
		return addSimpleGroupMessage(threadId, chatNumber, isRead, type, content, System.currentTimeMillis());
	}
	
	long addSubjectChangeTextGroupMessage(long threadId, String chatNumber, String newSubject)
	{
		long msgId = addSimpleGroupMessage(threadId, chatNumber, true, 64, newSubject);
		LogApi.d(TAG, "addSubjectChangeTextGroupMessage new subject = " + newSubject + " who change the subject = " + chatNumber + " threadId = " + threadId + " msgId = " + msgId);
		return msgId;
		
	}

	/** called by initator when member decide to enter the group chat */
	long addMemberEnterTextGroupMessage(long threadId, String address, boolean isRead)
	{
		long msgId = addSimpleGroupMessage(threadId, address, isRead, 50, address + " join this group chat");
		LogApi.d(TAG, "addMemberEnterTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + msgId);
		return msgId;

	}

	/** called by initator when member left group chat */
	long addMemberLeaveTextGroupMessage(long threadId, String address, boolean isRead)
	{
		long msgId = addSimpleGroupMessage(threadId, address, isRead, 51, address + " left this group chat");
		LogApi.d(TAG, "addMemberLeaveTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}
	long addMemberRejectTextGroupMessage(long threadId, String address, boolean isRead)
	{
		long msgId = addSimpleGroupMessage(threadId, address, isRead, 53, address + " reject to join this group chat");
		LogApi.d(TAG, "addMemberRejectTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}
	long addMemberInviteTextGroupMessage(long threadId, String address)
	{
		long msgId = addSimpleGroupMessage(threadId, address, true, 52, address + " is invited to this group chat");
		LogApi.d(TAG, "addMemberInviteTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}
	long addGroupInviteTextGroupMessage(long threadId, String chatUri, boolean isRead)
	{
		long msgId = addSimpleGroupMessage(threadId, chatUri, isRead, 60, "You are invited to this group chat");
		LogApi.d(TAG, "addGroupInviteTextGroupMessage address = " + chatUri + " threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}
	
	long addGroupEndTextGroupMessage(long threadId, boolean isRead)
	{
		// The end notice and the removed notice below share type 61 and differ only in their body
		// text.
		long msgId = addSimpleGroupMessage(threadId, "", isRead, 61, "This group is end");
		LogApi.d(TAG, "addGroupEndTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}	
	
	long addGroupRemovedTextGroupMessage(long threadId, boolean isRead)
	{
		long msgId = addSimpleGroupMessage(threadId, "", isRead, 61, "You are kicked in the group chat");
		LogApi.d(TAG, "addGroupRemovedTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}

	long addClearMarkTextGroupMessage(long threadId, long uDateTimeInSec)
	{
        // The clear mark has an empty body and uses the caller's timestamp, so it can mark a point
        // in the past and is not tied to the current time.
        long msgId = addSimpleGroupMessage(threadId, "", true, 30, "", uDateTimeInSec);
		LogApi.d(TAG, "addClearMarkTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}	

	long addGroupTransferRightGroupMessage(long threadId, String chatUri)
	{
        long msgId = addSimpleGroupMessage(threadId, chatUri, true, 63, "The chairman of this group is changed");
		LogApi.d(TAG, "addGroupTransferRightGroupMessage threadId = " + threadId + " msgId = " + msgId);
		return msgId;
	}	

	public boolean updateSingleChatMsgContributionId(long nMsgId,String strContributionId)
	{
		int count = SmsExtTable.updateContributionId(mContentResolver, nMsgId, strContributionId);
		return count > 0;
	}


	public boolean updateSingleChatConversationId(long nThreadId,String strConversationId)
	{
		int count = SingleChatTable.updateConversationIdByThreadId(mContentResolver, nThreadId, strConversationId);
		LogApi.d(TAG, "updateSingleChatConversationId threadId = " + nThreadId + " conversationId = " + strConversationId);
		return count > 0;
		
	}	

}
