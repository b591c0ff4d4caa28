package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciPartp;
import java.util.HashMap;
import java.util.List;

public class ChatManager implements ChatFeatureEventListener {

    //indicate whether to add member enter info in the message list
    private static boolean bMemberEnterInfoEnable = false;

    //indicate whether to insert member enter group record or not
    private static boolean bInsertMemberEnterMsgForManualAccept = false;

    //indicate whether IM support OFFLINE message or not
    private static boolean bImIsSupportUndelivered = false;

    protected static final HashMap<String, String> contactUriMap = new HashMap<String, String>(); // number <-> contact URI
    private Context mContext;
    private Logger logger = Logger.getLogger("IM_ChatManager");
    HashMap<Long, ChatGroupEntry> mGroupSessionMap = new HashMap<Long, ChatGroupEntry>();

    //group base infomation
    private String[] groupMembersArray;

    private NodeSciAdapter mMessagingProcesser = null;
    private boolean bIdleExitGrpSendBye = true;
    private boolean bSuptPrvImExt = false;
    private boolean bSuptHtmlFilter = false;
    private boolean bWithRecipientList = true;//default support
    private HashMap<String, Long> mChatSCSessId = new HashMap<String, Long>();//globalgrpId : SessionId
    private HashMap<String, String> mChatUri = new HashMap<String, String>();//globalgrpId : inviter URI
    private HashMap<String, Long> mChatSCPartListId = new HashMap<String, Long>();//globalgrpId : PartpLstId
    private HashMap<String, String> mChatConversationId = new HashMap<String, String>();//globalgrpId : conversationId
    private String DM_IM_CONFFACTORYURI;

    //Used to identify the message of this type whether to store in the database
    //the first value indicates the type of message, if you want to save to the database of true, otherwise it is false
    //default is false, can be dynamically configured
    private HashMap<Integer, Boolean> mMsgTypeFilter = new HashMap<Integer, Boolean>() {
        {
            put(23, false);//not saved to database
        }
    };

    @Override
    public void onReceiveGroupInvite(long dwSessId, long dwPartpLstId, String pcGlobalGrpId, String pcSubject,
            String pcUri, String convId) {
        logger.debug("onReceiveGroupInvite sendBroadcast pcGlobalGrpId:" + pcGlobalGrpId + ", pcUri" + pcUri);

        // The session, participant list and conversation ids are recorded before the state 6
        // check, so they stay mapped under this group id even when the invite is rejected. The
        // inviter URI, by contrast, is stored only for invites that go on to be broadcast.
        mChatSCSessId.put(pcGlobalGrpId, dwSessId);
        mChatSCPartListId.put(pcGlobalGrpId, dwPartpLstId);
        mChatConversationId.put(pcGlobalGrpId, convId);

        /*
         * If bIdleExitGrpSendBye is false, the client does not send bye to the server when leaving an idle
         * group chat, so a group chat still in state 6 rejects the new group invite.
         */
        if (getIdleExitGrpSendBye() == false) {
            ChatGroupEntry info = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGlobalGrpId);
            // info may be null when no local entry has this global group id; this relies on
            // getGroupChatStateByGroupEntry accepting null. markChatGroupStatusAsReady on the next
            // lines is reached only when the state is 6, so info is non-null there only if that
            // method never returns 6 for null.
            if (getGroupChatStateByGroupEntry(info) == 6) {
                groupInviteReject(pcGlobalGrpId, 1L);
                MessageTable.getInstance().markChatGroupStatusAsReady(info.getThreadId());
                return;
            }
        }

        mChatUri.put(pcGlobalGrpId, pcUri);
        String contact = MessageUtil.getUriUserPart(pcUri);
        GroupConversation group = new GroupConversation();
        group.setGlobalGroupId(pcGlobalGrpId);
        group.setServerSubject(pcSubject);
        group.setSubject(pcSubject);
        group.setChairMan(contact);
        group.setTime(System.currentTimeMillis());
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_INVITE");
        intent.putExtra("conversion", group);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onGroupChatNotFound(long dwGroupId, long dwCookie, String pcGlobalGrpId, String pcConversationId) {
        LogApi.d("IM_ChatManager", "onGroupChatNotFound: dwGroupId = " + dwGroupId + " pcGlobalGrpId = " + pcGlobalGrpId);

        // The group is looked up in three steps, and each later step runs only while entry is
        // still null: first the in-memory session map, then the database by global group id, then
        // the database by conversation id. Empty ids skip their step.
        ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);

        if ((entry == null) && !TextUtils.isEmpty(pcGlobalGrpId)) {
            entry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGlobalGrpId);
        }

        if ((entry == null) && !TextUtils.isEmpty(pcConversationId)) {
            entry = MessageTable.getInstance().getChatGroupEntryConversationId(pcConversationId);
        }

        if (entry == null) {
            LogApi.d("IM_ChatManager", "onGroupChatNotFound: dwGroupId=" + dwGroupId + " Entry is null");
            //failed to find the group chat by group chat id, pcGlobalGrpId or pcConversationId, do nothing.
        } else {
            final long threadId = entry.getThreadId();
            LogApi.d("IM_ChatManager", "onGroupChatNotFound threadId = " + threadId);
            // true marks the not-found case, so onGroupReCreate points the chat URI at the
            // conference factory URI instead of the old chat URI.
            onGroupReCreate(threadId, true);
        }
    }

    /**
     * 创建群聊PMERGE会话
     * @param dwSessId
     * @param dwPartpLstId
     * @param pcGlobalGrpId
     * @return threadId
     */
    private long createGroup(long dwSessId, long dwPartpLstId, String pcGlobalGrpId) {
        String topic = MessageTable.getInstance().generateGroupName();
        String contributionId = SciIm.imGenerateGlobalGrpId();
        String conversationId = SciIm.imGenerateGlobalGrpId();
        long thread_id = MessageTable.getInstance().addIncomingChatGroupEntry(0L, dwSessId,
                topic, pcGlobalGrpId, "", "", System.currentTimeMillis(), conversationId, contributionId, null);
        // The new entry's own thread id is written back as its group thread id. If that fails, the
        // member list is not added, but the thread id is still returned.
        if (!MessageTable.getInstance().resetGroupThreadId(thread_id, thread_id)) {
            LogApi.d("IM_ChatManager", " createGroupInvite fail hreadid:" + thread_id);
        } else {
            if (bInsertMemberEnterMsgForManualAccept) {
                ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGlobalGrpId);
                if (entry != null) {
                    addGroupPartpLstMember(entry, dwPartpLstId, 0, false);
                }
            }

            LogApi.d("IM_ChatManager", "createGroup thread_id:" + thread_id);
        }

        return thread_id;
    }

    /**
     * 检测重建群
     * @param threadId
     * @param bIsNotFound
     */
    private void onGroupReCreate(long threadId, boolean bIsNotFound) {
        ChatGroupEntry groupentry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (groupentry != null) {
            String curUser = MessageTable.getInstance().getMyAddress();
            LogApi.d("IM_ChatManager", "onGroupReCreate curUser = " + curUser + " OwnerAddr = "
                    + groupentry.getOwnerAddr() + " bIsNotFound = " + bIsNotFound);
            // Only the owner of the group rebuilds it. For any other user this does nothing.
            if (SciCfg.compareUri(curUser, groupentry.getOwnerAddr())) {
                long lClicentId = groupentry.getScGroupId();
                // The stale client session is removed first, so the rebuilt chat gets a fresh
                // entry in mGroupSessionMap.
                mGroupSessionMap.remove(lClicentId);
                /*
                 * If the group chat was not found, set the chatUri to the conference factory URI,
                 * then call retrieveGroupChatByEntry to create the chat again.
                 */
                if (bIsNotFound) {
                    groupentry.setChatUri(SciCfg.getDmParam(DM_IM_CONFFACTORYURI));
                } else {
                    // In the not-found case the pending auto re-create entry is left in
                    // ResendManager. The entry is removed only when re-creation comes from another
                    // path.
                    ResendManager.mGroupAutoReCreate.remove(threadId);
                }

                retrieveGroupChatByEntry(groupentry, null);
                LogApi.d("IM_ChatManager", "onGroupReCreate scGroupId = " + lClicentId);
            }
        }
    }

    private void onGroupReJoin(long threadId) {
        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (entry != null) {
            String curUser = MessageTable.getInstance().getMyAddress();
            logger.debug("onGroupReJoin curUser = " + curUser + " OwnerAddr = " + entry.getOwnerAddr());
            if (SciCfg.compareUri(curUser, entry.getOwnerAddr())) {
                long lClicentId = entry.getScGroupId();

                mGroupSessionMap.remove(lClicentId);
                ResendManager.mGroupAutoReCreate.remove(threadId);

                long tmpThreadId = entry.getThreadId();

                String topic = entry.getServerSubject();
                String pcUri = entry.getChatUri();
                String globalGrpId = entry.getGlobalGroupId();
                String conversationId = entry.getConversationId();
                String contributionId = entry.getContributionId();
                // senders stays null when no members are stored, so the re-create call then
                // receives a null member array rather than an empty one.
                String[] senders = null;
                List<ChatMemberEntry> members = MessageTable.getInstance().getGroupMemberListByThreadId(threadId, 0);
                if (members.size() > 0) {
                    senders = new String[members.size()];
                    int i = 0;
                    for (ChatMemberEntry member : members) {
                        senders[i++] = member.getRcsUri();
                    }
                }
                logger.debug("onGroupReJoin scGroupId = " + lClicentId + " threadId = " + threadId);
                // Without network and an IMS connection, the session is still removed locally but
                // the server is not asked to re-create the group.
                if (getNetAndImsStatus()) {
                    logger.debug("onGroupReJoin conversationId:" + conversationId + " contributionId:" + contributionId
                            + " membersArray:" + senders);
                    // The recipient-list setting decides between reCreateGroup and reCreateGroupX.
                    // It defaults to true.
                    if (getGroupRejoinWithRecipientList()) {
                        mMessagingProcesser.reCreateGroup(tmpThreadId, topic, globalGrpId, pcUri, senders,
                                conversationId, contributionId);
                    } else {
                        mMessagingProcesser.reCreateGroupX(tmpThreadId, topic, globalGrpId, pcUri, senders,
                                conversationId, contributionId);
                    }
                }
            }
        }
    }

    private void compareGroupPartpLstMember(ChatGroupEntry entry, long partpLstId, String chairMan) {
        if (entry == null) {
            LogApi.d("IM_ChatManager", "compareGroupPartpLstMember: null == entry");
            return;
        }

        LogApi.d("IM_ChatManager", "compareGroupPartpLstMember: globalGroupId = " + entry.getGlobalGroupId() + "chatUri = "
                + entry.getChatUri() + "membetcount = " + entry.getMemberCount() + "topic = " + entry.getSubject());
        // When the list is empty or the size is not positive, nothing is compared and
        // groupMembersArray keeps its previous value.
        int memberCount = SciPartp.lstGetSize(partpLstId);
        if (memberCount > 0) {
            long threadId = entry.getThreadId();
            String curUser = entry.getOwnerAddr();
            // An empty string stands in for a missing owner address, so compareUri is never called
            // with null here.
            if (curUser == null) {
                curUser = "";
            }
            int i;
            String[] sA = new String[4];//数组中的四个属性分别是URI，电话号码，当前状态和群角色
            // memberHash begins as all stored members. Each member also found in the server list
            // is removed from it, so after the loop it holds the members that are stored locally
            // but absent from the server list.
            HashMap<String, ChatMemberEntry> memberHash = MessageTable.getInstance().getGroupMemberHashByThreadId(
                    threadId);
            for (i = 0; i < memberCount; i++) {/*记录入本地数据库*/
                SciPartp.lstGetPartp(partpLstId, i, sA);
                String rcsUri = SciCfg.getUriUserPart(sA[1]);
                // Integer.parseInt throws when the role slot is not numeric, which aborts the
                // whole comparison.
                int role = ChatMemberTable.convertMTCPartpRoleToSAPartpRole(Integer.parseInt(sA[3]));
                String sipUri = rcsUri;
                rcsUri = SysApi.PhoneUtils.getOnlyUri(rcsUri);
                LogApi.d("IM_ChatManager", "compareGroupPartpLstMember number = " + sipUri + ", SDK status:" + sA[2]);
                {
                    // The owner's own URI is skipped, so the owner is never added or updated as a
                    // member.
                    if (SciCfg.compareUri(curUser, rcsUri)) {//群聊中包括自己
                        continue;
                    }

                    if (memberHash.containsKey(rcsUri)) {
                        ChatMemberEntry entryt = memberHash.remove(rcsUri);
                        if (role != entryt.getRole()) {
                            logger.debug("userNum = " + sipUri + " partpRole = " + role);
                            MessageTable.getInstance().updateGroupChatMemberRole(entryt.getRecordId(), role);
                        }
                        continue;
                    }

                    LogApi.d("IM_ChatManager", "compareGroupPartpLstMember addGroupChatMember userNum = " + sipUri);
                    // The raw user part (sipUri) is used for the duplicate check and the insert.
                    // The normalised rcsUri is used only for the memberHash match.
                    String groupMem = GroupMessageTable.getGroupMemberbyAddress(threadId, sipUri);
                    if (TextUtils.isEmpty(groupMem)) {
                        MessageTable.getInstance().addGroupChatMember(threadId, null, sipUri,
                                0, role);
                    }
                }
            } //end of adding new members to local group data base (aka table)
            // The chairman is not treated as a departed member even though the server list lacks
            // him.
            if (memberHash.containsKey(chairMan)) {
                ChatMemberEntry entryt = memberHash.remove(chairMan);
                LogApi.d("IM_ChatManager", "compareGroupPartpLstMember include chairMan = " + chairMan);
            }

            i = 0;
            // The array is sized before null members are skipped, so each skipped null leaves a
            // null slot at the end.
            groupMembersArray = new String[memberHash.size()];
            for (java.util.Map.Entry<String, ChatMemberEntry> tmpEntry : memberHash.entrySet()) {
                ChatMemberEntry member = tmpEntry.getValue();
                if (member == null) {
                    LogApi.d("IM_ChatManager", "compareGroupPartpLstMember member is null");
                    continue;
                }
                groupMembersArray[i++] = member.getRcsUri();
                LogApi.d("IM_ChatManager", "compareGroupPartpLstMember member number = " + member.getRcsUri() + " index = " + i);
            }
            LogApi.d("IM_ChatManager", "compareGroupPartpLstMember groupMembersArray length = " + groupMembersArray.length);
        }
    }

    /**
     * 获取网络信令状态
     *
     * @return 网络信令状态
     */
    private boolean getNetAndImsStatus() {
        boolean imsStatus = false;
        // Both must hold. A network without an IMS registration counts as offline.
        imsStatus = SysApi.NetUtils.isNetworkAvailable(mContext) && LoginApi.isImsConnected();
        logger.debug("getNetAndImsStatus imsStatus = " + imsStatus);
        return imsStatus;
    }

    /**
     * 设置号码与联系人URI的映射关系
     *
     * @param contactNumber 号码
     * @param contactUri 联系人URI
     */
    protected static void setContactUri(String contactNumber, String contactUri) {
        if (contactNumber != null) {
            // A null number is ignored. A null URI is stored as is.
            contactUriMap.put(contactNumber, contactUri);
        }
    }

    /**
     * 查询号码对应的联系人URI
     *
     * @param contactNumber 号码
     */
    protected static String getContactUri(String contactNumber) {
        return contactNumber == null ? null : contactUriMap.get(contactNumber);
    }

    /**
     * 初始化号码与联系人URI的映射表
     */
    protected static void initContactUriMap(Context ctx) {
        // The map is static and shared by all instances, so this rebuild replaces the mappings for
        // every ChatManager.
        contactUriMap.clear();
        List<String> contactURIs = SingleChatTable.getUriList(ctx);
        for (String contactUri : contactURIs) {
            if (!TextUtils.isEmpty(contactUri)) {
                // Numbers are keyed by the URI user part. When two URIs share a user part, the
                // later one in the list wins.
                String contactNumber = MessageUtil.getUriUserPart(contactUri);
                LogApi.i("IM_ChatManager", "initContactUriMap uri : " + contactUri);
                LogApi.i("IM_ChatManager", "initContactUriMap number : " + contactNumber);
                contactUriMap.put(contactNumber, contactUri);
            }
        }
    }

    public boolean getIdleExitGrpSendBye() {
        LogApi.d("IM_ChatManager", "getIdleExitGrpSendBye bIdleExitGrpSendBye = " + bIdleExitGrpSendBye);
        return bIdleExitGrpSendBye;
    }

    public void setIdleExitGrpSendBye(boolean bSupIdleExitGrp) {
        bIdleExitGrpSendBye = bSupIdleExitGrp;
    }

    public boolean getIsSuptPrvImExt() {
        LogApi.d("IM_ChatManager", "getIsSuptPrvImExt bSuptPrvImExt = " + bSuptPrvImExt);
        return bSuptPrvImExt;
    }

    /**
     * 设置是否支持prv前缀公开帐号服务器消息扩展方式
     * @param bSuptPrvImExt
     */
    public void setIsSuptPrvImExt(boolean bSuptPrvImExt) {
        this.bSuptPrvImExt = bSuptPrvImExt;
    }

    /**
     * 设置是否需要过滤HTML标签
     *
     * @param bValue true 过滤，否则不过滤
     */
    public void setIsSuptHtmlFilter(boolean bValue) {
        this.bSuptHtmlFilter = bValue;
    }

    /**
     * 获取是否过滤HTML标签
     *
     * @return bValue true 过滤，否则不过滤
     */
    public boolean getIsSuptHtmlFilter() {
        return bSuptHtmlFilter;
    }

    /**
     * 获取是否支持自动重加群携带recipientList方式
     * @return true 支持携带recipientList，false不支持
     */
    public boolean getGroupRejoinWithRecipientList() {
        LogApi.d("IM_ChatManager", "getGroupAutoRejoinWithRecipientList bWithRecipientList = " + bWithRecipientList);
        return bWithRecipientList;
    }

    /**
     * 设置是否支持自动重加群携带recipientList方式
     * @param bWithList 是否支持携带recipientList
     */
    public void setGroupRejoinWithRecipientList(boolean bWithList) {
        bWithRecipientList = bWithList;
    }

    /**
     * 会话释放指示回调接口
     * @param statusCode 会话状态码
     * @param peerUri
     */
    @Override
    public void onImSessChangeStatus(int statusCode, String peerUri) {
        LogApi.d("IM_ChatManager", "onImSessChangeStatus() statusCode:" + statusCode + ", peerUri:" + peerUri);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_SESSION_RELEASED");
        intent.putExtra("status", statusCode);
        intent.putExtra("number", peerUri);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 获取消息类型过滤器
     */
    public boolean getMsgTypeFilter(int imsgType) {
        // Unboxes the stored Boolean, so a type never passed to setMsgTypeFilter makes this throw
        // NullPointerException rather than return false. Only type 23 is present by default,
        // mapped to false.
        return mMsgTypeFilter.get(imsgType);
    }

    /**
     * 设置消息类型过滤器
     * @param bSaveDB
     */
    public void setMsgTypeFilter(int imsgType, boolean bSaveDB) {
        mMsgTypeFilter.put(imsgType, bSaveDB);
    }

    /**
     * Indicate whether add enter info in the message list when a member enter a group chat.
     * 
     * @param bEnable set this to true if you want this.
     */
    public void setMemberEnterInfoEnable(boolean bEnable) {
        bMemberEnterInfoEnable = bEnable;
    }

    /**
     * 设置是否在用户点击接受邀请后才插入成员进入群聊消息
     *
     * @param bEnable true：是；false：否
     */
    public void setInsertMemberEnterMsgForManualAccept(boolean bEnable) {
        bInsertMemberEnterMsgForManualAccept = bEnable;
    }

    /**
     * Set IM support OFFLINE message
     * 
     * @param bValue
     */
    public void setImIsSupportUndelivered(boolean bValue) {
        bImIsSupportUndelivered = bValue;
    }

    /**
     * 获取纯文本内容，主要用于存库和显示到消息列表上
     * 
     * @param html
     * @return String
     */
    protected static String htmlToText(String html) {
        String text = null;
        if (TextUtils.isEmpty(html)) {
            LogApi.e("IM_ChatManager", "htmlToText html is empty");
            // Returns null for null input and an empty string for empty input, unchanged.
            text = html;
        } else {
            text = Html.fromHtml(html).toString();
            // Removes everything from the last newline on, such as the trailing line break that
            // Html.fromHtml can add. For example, "a\nb\n" becomes "a\nb".
            int i = text.lastIndexOf("\n");
            if (i != -1) {
                text = text.substring(0, i);
            }
            LogApi.i("IM_ChatManager", "htmlToText text len : " + text.length());
        }

        return text;
    }
}
