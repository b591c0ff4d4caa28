/*
 * Wraps a native library: eabInital loads three libraries by name and then runs the private native
 * eabInit, and eabDestroy is the public counterpart. The remaining native methods cover searching,
 * querying, group editing and configuration, and most of them take a long cookie as their first
 * argument.
 */
package com.huawei.sci;

public class SciEab {
    /**
     * Calls SciSys.loadLib for hw_sys, eab and sci_eab, in that order, then returns eabInit's
     * result unchanged. Loading has to come first, because calling a native method whose library
     * has not been bound throws UnsatisfiedLinkError. Since eabInit is private, this method is the
     * only way other classes can reach it.
     */
    public static int eabInital() {
        SciSys.loadLib("hw_sys");
        SciSys.loadLib("eab");
        SciSys.loadLib("sci_eab");

        return eabInit();
    }

    public static native int searchEab(
            long dwCookie, 
            int searchType,
            int nameWeight, 
            int matchMode, 
            String keyword);

    public static native int searchEnterpriseStructure(
            long dwCookie, 
            int searchType,
            int nameWeight, 
            int matchMode, 
            String keyword);

    public static native int queryEab(
            long dwCookie, 
            long contact, 
            int searchType);

    /**
     * Group ids are long here and in delContactGroup, but String in the member and group-edit
     * methods, and getRandomGroupId returns a String, so callers have to convert between the two
     * forms.
     */
    public static native int queryGroupEab(
            long queryId, 
            long groupId,
            int groupType, 
            String startPos, 
            int recordCount);

    public static native int contactGroupAddMember(
            long dwCookie, 
            String groupId,
            String type, 
            int contactCount);

    public static native int contactGroupDelMember(
            long dwCookie,
            String groupId, 
            String type, 
            int contactCount);

    public static native int contactGroupDelMemberAndRelation(
            long dwCookie, 
            String groupId, 
            String mode, 
            int groupType, 
            int relationType);

    public static native int contactGroupAddNewMember(
            long dwCookie,
            String groupId, 
            String contactList);

    /**
     * Unlike the other methods, this one takes its cookie as lCookie; the source and destination
     * ids and types are all Strings.
     */
    public static native int contactGroupMoveMember(
            long lCookie, 
            String iSrcGroupId, 
            String iDestGroupId, 
            String srcGroupType, 
            String destGroupType,
            String contactList);

    public static native int contactGroupAddCustomMember(
            long dwCookie,
            String groupId,
            long contact);

    public static native int addCustomGroup(long dwCookie, long customContact);

    public static native int customModifyMember(long dwCookie, long contact);

    public static native int addContactGroup(
            long dwCookie, 
            String acName, 
            String enName);

    public static native int modContactGroup(
            long dwCookie, 
            String groupId, 
            String acNewName);

    public static native int delContactGroup(long dwCookie, long iId);

    /**
     * The setter takes both an int value and a String acValue, while getConfigValue returns only a
     * String, looked up by key and iSubKey.
     */
    public static native int setConfigValue(int key, int value, String acValue);

    public static native String getConfigValue(int key, int iSubKey);

    public static native int modifyEab(long cookie, long contact);

    public static native String getRandomGroupId();

    private static native int eabInit();

    public static native int eabDestroy();
}
