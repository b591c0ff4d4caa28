/*
 * Holds one link between a group and a contact and turns it into a mapping-table row keyed by
 * group name and contact uri.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;

import com.huawei.rcs.log.LogApi;

public class EabGroupMapping {
    protected static final String TAG = "EAB_EabGroupMapping";
    
    private String groupName;
    private String contactUri;
    
    /**
     * Keys match the EabGroupMappingTable columns, and a null mapping is logged and gives null.
     */
    protected static ContentValues getContentValues(EabGroupMapping mapping) {
    	if (mapping == null) {
			LogApi.i(TAG, "getContentValues group is null.");
			return null;
		}

		ContentValues cvs = new ContentValues();
		cvs.put("GroupName", mapping.getGroupName());
		cvs.put("ContactUri", mapping.getContactUri());

		return cvs;
    }
    
    protected void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public String getGroupName() {
        return groupName;
    }
    
    protected void setContactUri(String contactUri) {
        this.contactUri = contactUri;
    }
    public String getContactUri() {
        return contactUri;
    }
    
}
