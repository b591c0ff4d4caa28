/*
 * STAND-IN: the group callback bridge of the native engine (com.huawei.sci), a device library that
 * is not rebuilt. The engine hands each group response or notification, a tagged buffer
 * (SciXBuffer), to the static groupCb* entry points; they forward it to the registered listener
 * and free the buffer once the listener returns.
 */
package com.huawei.sci;

public class SciGroupCb {

    /**
     * Every method receives the handle of the event's buffer and returns 0 when it handled it.
     */
    public interface GroupCallBack {
        int sciGroupCbCreateGrpWithMemberRsp(long evntId);

        int sciGroupCbModifyGroupInfoRsp(long evntId);

        int sciGroupCbCommonOptRsp(long evntId);

        int sciGroupCbSearchGrpRsp(long evntId);

        int sciGroupCbQueryGrpRsp(long evntId);

        int sciGroupCbGrpInvitationIncoming(long evntId);

        int sciGroupCbInviteMemberRsp(long evntId);

        int sciGroupCbJoinGrpRequestIncoming(long evntId);

        int sciGroupCbJoinGrpRsp(long evntId);

        int sciGroupCbMemberEntered(long evntId);

        int sciGroupCbMemberLeft(long evntId);

        int sciGroupCbMemberStateChanged(long evntId);

        int sciGroupCbMbNameChangeRsp(long evntId);

        int sciGroupCbOwnerTransfered(long evntId);

        int sciGroupCbGrpDismissed(long evntId);

        int sciGroupCbSelfDeleted(long evntId);
    }

    static GroupCallBack mGroupCallBack = null;

    /** Replaces any earlier listener; null stops forwarding. */
    public static void setGroupCallBack(GroupCallBack cb) {
        mGroupCallBack = cb;
    }

    public static int groupCbCreateGrpWithMemberRsp(long evntId) {
        GroupCallBack cb = mGroupCallBack;
        int ret = cb != null ? cb.sciGroupCbCreateGrpWithMemberRsp(evntId) : 1;
        SciXBuffer.XBufDelete(evntId);
        return ret;
    }

    public static int groupCbCommonOptRsp(long evntId) {
        GroupCallBack cb = mGroupCallBack;
        int ret = cb != null ? cb.sciGroupCbCommonOptRsp(evntId) : 1;
        SciXBuffer.XBufDelete(evntId);
        return ret;
    }

    public static int groupCbSearchGrpRsp(long evntId) {
        GroupCallBack cb = mGroupCallBack;
        int ret = cb != null ? cb.sciGroupCbSearchGrpRsp(evntId) : 1;
        SciXBuffer.XBufDelete(evntId);
        return ret;
    }

    public static int groupCbQueryGrpRsp(long evntId) {
        GroupCallBack cb = mGroupCallBack;
        int ret = cb != null ? cb.sciGroupCbQueryGrpRsp(evntId) : 1;
        SciXBuffer.XBufDelete(evntId);
        return ret;
    }

    public static int groupCbGrpInvitationIncoming(long evntId) {
        GroupCallBack cb = mGroupCallBack;
        int ret = cb != null ? cb.sciGroupCbGrpInvitationIncoming(evntId) : 1;
        SciXBuffer.XBufDelete(evntId);
        return ret;
    }

    public static int groupCbJoinGrpRequestIncoming(long evntId) {
        GroupCallBack cb = mGroupCallBack;
        int ret = cb != null ? cb.sciGroupCbJoinGrpRequestIncoming(evntId) : 1;
        SciXBuffer.XBufDelete(evntId);
        return ret;
    }

    public static int groupCbMemberEntered(long evntId) {
        GroupCallBack cb = mGroupCallBack;
        int ret = cb != null ? cb.sciGroupCbMemberEntered(evntId) : 1;
        SciXBuffer.XBufDelete(evntId);
        return ret;
    }

}
