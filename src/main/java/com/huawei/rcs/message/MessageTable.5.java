package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageTable {

    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();
    private static Logger logger = Logger.getLogger(MessageTable.TAG);
    /**
     * Shared by all instances and static helpers. Every method below reads these fields, and none
     * of them sets them, so they must be assigned before use.
     */
    static Context mContext;
    static ContentResolver mContentResolver;

    /**
     * Child rows are removed first: members, the group record, then file transfers of kind 2 for
     * the thread. The result reflects only the message delete, so it is false when the thread had
     * no messages, even if other rows were removed.
     */
    public boolean deleteMassChatAllByThreadId(long thread_id) {
        ChatMemberTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        GroupChatTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        FileTransferTable.deleteByThreadId(MessageTable.mContentResolver, thread_id, 2);
        int count = GroupMessageTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        return count > 0;
    }

    /**
     * The result is true only when at least one group row was updated.
     */
    boolean resetGroupThreadId(long thread_id, long newThread_id) {
        int count = GroupChatTable.udpateThreadId(MessageTable.mContentResolver, newThread_id, newThread_id);
        return count > 0;
    }

    /**
     * Like the other setters below, this returns true only if at least one row changed. An unknown
     * thread id gives false.
     */
    public boolean saveScGroupId(long thread_id, long scGroupId) {
        int count = GroupChatTable.udpateScGroupId(MessageTable.mContentResolver, thread_id, scGroupId);
        return count > 0;
    }

    public boolean saveGroupGlobalGroupId(long thread_id, String globalGroupId, String chatUri) {
        int count = GroupChatTable.udpateGlobalGroupId(MessageTable.mContentResolver, thread_id, globalGroupId, chatUri);
        return count > 0;
    }

    public boolean saveGroupContributionId(long thread_id, String contributionId) {
        int count = GroupChatTable.udpateContributionId(MessageTable.mContentResolver, thread_id, contributionId);
        LogApi.d(MessageTable.TAG,
                "saveGroupContributionId threadId = " + thread_id + " contributionId = " + contributionId + "count ="
                        + count);
        return count > 0;
    }

    public boolean saveGroupConversationId(long thread_id, String conversationId) {
        int count = GroupChatTable.udpateConversationId(MessageTable.mContentResolver, thread_id, conversationId);
        LogApi.d(MessageTable.TAG,
                "saveGroupConversationId threadId = " + thread_id + " conversationId = " + conversationId + " count ="
                        + count);
        return count > 0;
    }

    public boolean saveGroupReplyToContributionId(long thread_id, String replyToContributionId) {
        int count = GroupChatTable
                .udpateReplyToContributionId(MessageTable.mContentResolver, thread_id, replyToContributionId);
        LogApi.d(MessageTable.TAG,
                "saveGroupReplyToContributionId threadId = " + thread_id + " replyToContributionId = "
                        + replyToContributionId + "count =" + count);
        return count > 0;
    }

    public boolean saveGroupChatUri(long thread_id, String chatUri) {
        int count = GroupChatTable.udpateGroupChatUri(MessageTable.mContentResolver, thread_id, chatUri);
        MessageTable.logger.error("saveGroupChatUri count = " + count + " chatUri = " + chatUri);
        return count > 0;
    }

    public boolean saveGroupName(long thread_id, String groupName) {
        int count = GroupChatTable.udpateGroupName(MessageTable.mContentResolver, thread_id, groupName);
        MessageTable.logger.error("saveGroupName count = " + count + " groupName = " + groupName);
        return count > 0;
    }

    public boolean updateGroupSubject(long thread_id, String subject) {
        int count = GroupChatTable.udpateChatGroupSubject(MessageTable.mContentResolver, thread_id, subject);
        MessageTable.logger.error("updateGroupSubject threadId = " + thread_id + " subject = " + subject);
        return count > 0;
    }
    public boolean udpateChatGroupMyDispName(long thread_id, String MyDispName) {
        int count = GroupChatTable.udpateChatGroupMyDispName(MessageTable.mContentResolver, thread_id, MyDispName);
        MessageTable.logger.debug(
                "udpateChatGroupMyDispName threadId = " + thread_id + " MyDispName = " + MyDispName);
        return count > 0;
    }

    public boolean updateServerGroupSubject(long thread_id, String serverSubject) {
        int count = GroupChatTable.udpateServerChatGroupSubject(MessageTable.mContentResolver, thread_id,
                serverSubject);
        MessageTable.logger.error("updateServerGroupSubject threadId = " + thread_id + " subject = " + serverSubject);
        return count > 0;
    }

    /**
     * Returns null when the thread has no group record or the query fails. Errors are logged, not
     * thrown, and the cursor is always closed.
     */
    public String getServerSubjectByThreadId(long thread_id) {
        String serverSubject = null;
        LogApi.d(MessageTable.TAG, "getServerSubjectByThreadId entry");
        Cursor c = null;
        try {
            c = GroupChatTable.queryByThreadId(MessageTable.mContentResolver, thread_id);
            if (c != null && c.moveToFirst()) {
                LogApi.d(MessageTable.TAG, "getServerSubjectByThreadId in c != null");
                serverSubject = c.getString(c.getColumnIndexOrThrow("server_subject"));
                LogApi.d(MessageTable.TAG, "getServerSubjectByThreadId serverSubject = " + serverSubject);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getServerSubjectByThreadId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return serverSubject;
    }


    /**
     * Only the first matching row is used when several groups share a name. Returns null on no
     * match or on any error, including a missing column.
     */
    public ChatGroupEntry getChatGroupEntryByGroupName(String groupName) {
        ChatGroupEntry info = null;
        Cursor c = null;
        try {
            c = GroupChatTable.queryByGroupName(MessageTable.mContentResolver, groupName);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getChatGroupEntryByGroupName", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    /**
     * Returns null when no group row exists for the thread. Query or column errors are logged and
     * also give null.
     */
    public ChatGroupEntry getChatGroupEntryByThreadId(long thread_id) {
        ChatGroupEntry info = null;
        Cursor c = null;
        try {
            c = GroupChatTable.queryByThreadId(MessageTable.mContentResolver, thread_id);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getChatGroupEntryByThreadId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }
    /**
     * The lookup is scoped to the local user's address as well as the global group id, so the same
     * id under another account is not matched.
     */
    public ChatGroupEntry getChatGroupEntryGlobalGroupId(String globalGroupId) {
        ChatGroupEntry info = null;
        Cursor c = null;
        try {
            c = GroupChatTable.queryByGlobalGroupId(MessageTable.mContentResolver, globalGroupId, getMyAddress());
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        MessageTable.logger.info("getChatGroupEntryGlobalGroupId info = " + info);
        return info;
    }

    /**
     * Also scoped to the local user's address, like the global group id lookup.
     */
    public ChatGroupEntry getChatGroupEntryConversationId(String conversationId) {
        ChatGroupEntry info = null;
        Cursor c = null;
        try {
            c = GroupChatTable.queryByConversationId(MessageTable.mContentResolver, conversationId, getMyAddress());
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        MessageTable.logger.info("getChatGroupEntryConversationId info = " + info);
        return info;
    }
    /**
     * Returns the first row whose chat uri matches, or null when there is none or on error.
     */
    public ChatGroupEntry getChatGroupEntryChatUri(String chatUri) {
        ChatGroupEntry info = null;
        Cursor c = null;
        try {
            c = GroupChatTable.queryByChatUri(MessageTable.mContentResolver, chatUri);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }


    /**
     * First row for the sc group id, or null when there is none or on error.
     */
    public ChatGroupEntry getChatGroupEntryByScGroupId(long scGroupId) {
        ChatGroupEntry info = null;
        Cursor c = null;
        try {
            c = GroupChatTable.queryByScGroupId(MessageTable.mContentResolver, scGroupId);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            MessageTable.logger.error("getChatGroupEntryByScGroupId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    public List<ChatMemberEntry> getGroupMemberListByThreadId(long thread_id, int limit) {
        return GroupMessageTable.getGroupMemberListByThreadId(MessageTable.mContext, thread_id, limit);
    }


    /**
     * Every column read uses getColumnIndexOrThrow. A schema lacking any of these columns makes
     * the whole lookup fail, and the caller then returns null instead of a partial entry.
     */
    private void fillSingleChatGroupEntry(Cursor c, ChatGroupEntry info) {
        info.setRecordId(c.getLong(c.getColumnIndexOrThrow("_id")));
        info.setThreadId(c.getLong(c.getColumnIndexOrThrow("thread_id")));
        info.setScGroupId(c.getLong(c.getColumnIndexOrThrow("sc_group_id")));
        info.setName(c.getString(c.getColumnIndexOrThrow("name")));
        info.setOwnerAddr(c.getString(c.getColumnIndexOrThrow("owner_addr")));
        info.setMyDispName(c.getString(c.getColumnIndexOrThrow("my_display_name")));
        info.setChairMan(c.getString(c.getColumnIndexOrThrow("chair_man")));
        info.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        info.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        info.setGlobalGroupId(c.getString(c.getColumnIndexOrThrow("global_group_id")));
        info.setChatUri(c.getString(c.getColumnIndexOrThrow("chat_uri")));
        info.setSubject(c.getString(c.getColumnIndexOrThrow("subject")));
        info.setServerSubject(c.getString(c.getColumnIndexOrThrow("server_subject")));
        info.setIsSavedToContact(c.getInt(c.getColumnIndexOrThrow("is_saved_to_contact")));
        info.setIsDispInChatList(
                c.getInt(c.getColumnIndexOrThrow("is_disp_in_chat_list")));
        info.setConversationId(c.getString(c.getColumnIndexOrThrow("conversation_id")));
        info.setContributionId(c.getString(c.getColumnIndexOrThrow("contribution_id")));
        info.setReplyToContributionId(
                c.getString(c.getColumnIndexOrThrow("reply_to_contribution_id")));
    }

    /**************************群会话列表的SQL方法***************************/
    public boolean markChatGroupStatusAsReady(long thread_id) {
        int count = GroupChatTable.udpateChatGroupStatus(MessageTable.mContentResolver, thread_id, 1);
        return count > 0;
    }
    /**
     * Writes the fixed status value 3 for the thread.
     */
    public boolean markChatGroupStatusAsEnd(long thread_id) {
        int count = GroupChatTable.udpateChatGroupStatus(MessageTable.mContentResolver, thread_id, 3);
        return count > 0;
    }
    /**
     * Passes status through unchecked. Any int is stored.
     */
    public boolean updateChatGroupStatus(long thread_id, int status) {
        int count = GroupChatTable.udpateChatGroupStatus(MessageTable.mContentResolver, thread_id, status);
        MessageTable.logger.debug("updateChatGroupStatus status = " + status + " threadId = " + thread_id + " count = " + count);
        return count > 0;
    }

    public boolean updateChatGroupChairMan(long thread_id, String chairMan) {
        int count = GroupChatTable.udpateChatGroupChairMan(MessageTable.mContentResolver, thread_id, chairMan);
        MessageTable.logger.debug(
                "updateChatGroupChairMan chairMan = " + chairMan + " threadId = " + thread_id + " count = " + count);
        return count > 0;
    }

    public boolean updateChatGroupIsSavedToContact(long thread_id, int isSavedToContact) {
        int count = GroupChatTable.udpateChatGroupIsSavedToContact(MessageTable.mContentResolver, thread_id,
                isSavedToContact);
        MessageTable.logger.debug("updateChatGroupIsSavedToContact threadId = " + thread_id + " isSavedToContact = "
                + isSavedToContact);
        // The contact-changed broadcast is sent only when a row was actually updated. A no-op
        // update stays silent.
        if (count > 0) {
            Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
        }
        return count > 0;
    }

    public boolean updateChatGroupIsDispInChatList(long thread_id, int isDispInChatList) {
        int count = GroupChatTable.udpateChatGroupIsDispInChatList(MessageTable.mContentResolver, thread_id,
                isDispInChatList);
        MessageTable.logger.debug(
                "updateChatGroupIsDispInChatList threadId = " + thread_id + " isDispInChatList = " + isDispInChatList);
        return count > 0;
    }

    /**
     * Returns the raw row count from the update rather than a boolean, so callers can tell how
     * many groups share the uri.
     */
    public int updateChatGroupOwnerByChatUri(String ChatUri, String Owner) {
        int iRet = GroupChatTable.UpdateOwnerByChatUri(MessageTable.mContentResolver, ChatUri, Owner);
        MessageTable.logger.debug("updateChatGroupOwnerByChatUri chatUri = " + ChatUri + " Owner = " + Owner);
        return iRet;
    }
    /**
     * Looks up the member by the normalized form of the address, so callers may pass any address
     * form that getOnlyUri reduces to the key stored in the member hash. It returns null, not an
     * empty list, when nothing changed: unknown member, null entry, empty nick name, or a nick
     * name equal to the stored one. A non-null result holds exactly one PeerInfo, which carries
     * the original address as passed in.
     */
    public List<PeerInfo> updateSingleGroupMemberNickName(long threadId, String address, String nickName) {
        HashMap<String, ChatMemberEntry> memberHash = MessageTable.getInstance().getGroupMemberHashByThreadId(threadId);
        List<PeerInfo> partpDispChgList = new ArrayList<>();
        String userNum = SysApi.PhoneUtils.getOnlyUri(address);
        if (!memberHash.containsKey(userNum)) {
            MessageTable.logger.debug("updateSingleGroupMemberNickName memberHash is not contain key = " + userNum + ".");
            partpDispChgList = null;
        } else {
            // The entry is taken out with remove, not get. The map is fetched fresh on every call,
            // so this only affects this local copy.
            ChatMemberEntry member = memberHash.remove(userNum);
            if (null == member) {
                MessageTable.logger.debug("updateSingleGroupMemberNickName member is null with key = " + userNum + ".");
                partpDispChgList = null;
            } else if (TextUtils.isEmpty(nickName)) {
                partpDispChgList = null;
            } else if (TextUtils.equals(nickName, member.getNickName())) {
                partpDispChgList = null;
            } else {
                MessageTable.logger.debug("updateSingleGroupMemberNickName nickName = " + nickName + " oldDispName = " + member.getNickName()
                        + " address = " + address);
                PeerInfo partpInfo = new PeerInfo(nickName, address);
                // The change is added to the returned list before the member row is written. The
                // list still reports the change even if the row update affects nothing.
                partpDispChgList.add(partpInfo);
                // Writes by record id, not by thread and address, so only this one member row is
                // touched.
                MessageTable.getInstance()
                             .udpateChatMemberDisplayName(member.getRecordId(), nickName);
            }
        }
        return partpDispChgList;
    }
    
    public boolean markGroupMessageStatus(long recordId, int status) {
        int count = GroupMessageTable.udpateGroupMessageStatus(MessageTable.mContentResolver, recordId, status);
        MessageTable.logger.debug("markGroupMessageStatus status = " + status + " msgId = " + recordId + " count = " + count);
        return count > 0;
    }

    /**
     * The value comes straight from GroupMessageTable. What it returns for an unknown record id
     * depends on that class.
     */
    public int getGroupServiceKind(long recordId) {
        int serviceKind = GroupMessageTable.getGroupServiceKindByMsgId(MessageTable.mContentResolver, recordId);
        MessageTable.logger.debug("getGroupServiceKindByMsgId msgId = " + recordId + " serviceKind = " + serviceKind);
        return serviceKind;
    }
    public boolean markGroupMessageDataTime(long recordId, long dateTime) {
        int count = GroupMessageTable.udpateGroupMessageDateTime(MessageTable.mContentResolver, recordId, dateTime);
        MessageTable.logger.debug("markGroupMessageDataTime datetime = " + dateTime + " msgId = " + recordId + " count = " + count);
        return count > 0;
    }

    /**
     * Result and failure handling come from GroupMessageTable. This method adds nothing.
     */
    public boolean markSendingGroupMessageStatusAsFailed(long recordId) {
        return GroupMessageTable.markSendingMessageStatusAsFailed(MessageTable.mContentResolver, recordId);
    }

    public boolean markAllSendingGroupMessageStatusAsFailed(long thread_id) {
        return GroupMessageTable.markAllSendingMessageStatusAsFailed(MessageTable.mContentResolver, thread_id);
    }
    public boolean markAllOutboxSendingGroupMessageStatusAsFailed(long thread_id) {
        return GroupMessageTable.markAllOutboxSendingMessageStatusAsFailed(MessageTable.mContentResolver, thread_id);
    }

    /**
     * Static, so it can run before an instance exists. It returns false instead of touching the
     * resolver when the shared resolver has not been set yet.
     */
    public static boolean markAllSendingGroupMessageStatusAsFailed() {
        if (MessageTable.mContentResolver == null) {
            return false;
        }
        return GroupMessageTable.markAllSendingMessageStatusAsFailed(MessageTable.mContentResolver);
    }

    public boolean markGroupMessageOprateCode(long recordId, int operatecode) {
        return GroupMessageTable.markMessageOprateCode(MessageTable.mContentResolver, recordId, operatecode);
    }
    /**
     * Same sequence as deleteMassChatAllByThreadId. Only the message delete count decides the
     * result.
     */
    public boolean deleteGroupChatAllByThreadId(long thread_id) {
        ChatMemberTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        GroupChatTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        FileTransferTable.deleteByThreadId(MessageTable.mContentResolver, thread_id, 2);
        int count = GroupMessageTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        return count > 0;
    }

    public boolean deleteSingleChatConversationByThreadId(long thread_id) {
        int count = SingleChatTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        MessageTable.logger.debug("deleteSingleChatConversationByThreadId threadId = " + thread_id + " count = " + count);
        return count > 0;
    }

    /**
     * 清除群会话的数据，不清除群会话的列表数据
     */
    public boolean clearGroupChatHistory(long thread_id) {
        FileTransferTable.deleteByThreadId(MessageTable.mContentResolver, thread_id, 2);
        int count = GroupMessageTable.deleteByThreadId(MessageTable.mContentResolver, thread_id);
        return count > 0;
    }

    public long addGroupChatMember(long thread_id, String name, String uri, int status, int role) {
        // Inserts with a scgroup id of 0. Note that the role and status arguments are passed in
        // the reverse order of this method's own parameters.
        Uri entry = ChatMemberTable.addChatMember(MessageTable.mContentResolver, thread_id, 0L/*scgroup_id*/, name, uri, role, status);
        // A null insert result is reported as -1. Otherwise the new row id is the last path
        // segment of the returned content Uri, for example ".../members/57" gives 57. A segment
        // that is not numeric would make parseLong throw here.
        return (entry == null ? -1L : Long.parseLong(entry.getLastPathSegment()));
    }


}
