package com.huawei.rcs.eab;

/** Change information for group
 * This class contains the changed group infomation.
 */
public class EabGroupChangeInfo {
    /**
     * Outside the package these fields can only be read, because the setters are protected.
     */
    private String groupName;
    private int changeType;
    
    
    protected void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public String getGroupName() {
        return groupName;
    }
    protected void setChangeType(int changeType) {
        this.changeType = changeType;
    }
    /**
     * @return the type of the group change
     */
    public int getChangeType() {
        return changeType;
    }    
}
