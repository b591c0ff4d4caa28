/*
 * Models one contact group and carries out its operations: renaming, adding, removing and moving
 * members, and adding or updating custom contacts. Each operation first checks its input and the
 * local tables EabGroupTable, EabGroupMappingTable and EabContactTable, and returns 1 when a check
 * fails. Otherwise it passes the request to SciEab. Membership checks match on the group name,
 * while the SciEab calls take the group uri. getContentValues turns a group into a row for the
 * group table that EabDatabaseHelper creates.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.List;

public class EabGroup implements Serializable {
	public static final String TAG = "EAB_EabGroup";
	
	private static final long serialVersionUID = 1L;

    private String groupUri;
    /**
     * Matched against the GroupName column of the mapping table to find this group's members.
     */
    private String groupName;
    private int memberCount;
    private String etag;

	/**
	 * Returns 1 for an empty name or one another group already uses, and otherwise 0 once
	 * SciEab.modContactGroup has been called. That call's return value is not read, and this
	 * object's groupName is not changed here.
	 */
	public int modifyGroupName(String newGroupName) {

	    int result = 1;
        LogApi.i(TAG, "modifyGroupName newGroupName is " + newGroupName
                                   + ", oldGroupName is " + this.groupName);
        // Check whether the newGroupName is null or empty
        if (newGroupName == null || newGroupName.length() == 0) {
            LogApi.e(TAG, "modifyGroupName newGroupName is null");
            return result;
        }

        // Check whether the newGroupName is already exist in the table
        if (EabGroupTable.getInstance().isGroupExist(newGroupName)) {
            LogApi.e(TAG, "modifyGroupName newGroupName is already exist");
            return result;
        }

        long groupBuff = EabManager.getCookie();
        String pcGroupUri = this.groupUri;
		SciEab.modContactGroup(groupBuff, pcGroupUri, newGroupName);
        return 0;
	}

	/**
	 * The user-name test is a substring match, so any uri that contains the logged-in user's name
	 * is refused. A contact already in the contact table is linked with memberType 0, and an
	 * unknown one goes through contactGroupAddNewMember. Returns 1 when refused and 0 after either
	 * call.
	 */
	public int addContact(String contactUri) {
		int result = 1;
		LogApi.i(TAG, "addContact contactUri is " + contactUri
				             + ", groupName is " + this.groupName);
		String user_name = LoginApi.getCurUserName();
		// The current user can not be added as a contact
		if (contactUri == null || user_name == null || contactUri.contains(user_name)) {
			return result;
		}
		if (EabGroupMappingTable.getInstance().isContactInGroup(this.groupName,
				contactUri)) {
			LogApi.e(TAG, "addContact contact is already in this group");
			return result;
		}
		long groupBuff = EabManager.getCookie();
		String pculGroupUri = this.groupUri;
		int memberType = 0;
		boolean theContactExist = EabContactTable.getInstance().isExistContact(
				contactUri);
		if (theContactExist == false) {
			SciEab.contactGroupAddNewMember(groupBuff, pculGroupUri,
					contactUri);
		} else {
			SciEab.contactGroupAddMember(groupBuff, pculGroupUri, contactUri,
					memberType);
		}
		return 0;
	}

	public int deleteContact(String contactUri) {

	    int result = 1;
        LogApi.i(TAG, "deleteContact contactUri is " + contactUri + ", groupName is "
                                   + this.groupName);
        if (contactUri == null || contactUri.length() == 0) {
            return result;
        }

        // Check whether the contact exist in the group
        if (!EabGroupMappingTable.getInstance().isContactInGroup(this.groupName, contactUri)) {
            LogApi.e(TAG, "deleteContact contact does not exist in the group");
            return result;
        }

        // Check whether there are other groups that this contact belongs to
        List<String> groups = EabGroupMappingTable.getInstance().getGroupNameList(contactUri);

        EabContactSummary contactSummary = 
                       EabContactTable.getInstance().getContactSummary(contactUri);
		if (contactSummary == null) {
			LogApi.e(TAG, "deleteContact contact is null");
			return result;
		}
		
		int contactType = contactSummary.getContactType();
		// For type 0 or 1, a contact whose only group is this one is removed together with its
		// relation. One that is also in another group (size 2) is only removed from this group.
		// The type is passed on as 0 or 1, and any other type leaves result at 1.
		if (contactType == 0) {
	        // There are no other groups that this contact belongs to
	        if (groups.size() == 1) {
	            result = SciEab.contactGroupDelMemberAndRelation(0L, contactUri,
	                    this.groupUri, 0, 0);
	        } else { // There are other groups that this contact belongs to
	            result = SciEab.contactGroupDelMember(0L, this.groupUri, 
	            		contactUri, 0);
	        }	
		} else if (contactType == 1){
			// There are no other groups that this contact belongs to
	        if (groups.size() == 1) {
	            result = SciEab.contactGroupDelMemberAndRelation(0L, contactUri,
	                    this.groupUri, 1, 0);
	        } else { // There are other groups that this contact belongs to
	            result = SciEab.contactGroupDelMember(0L, this.groupUri, 
	            		contactUri, 1);
	        }	
		}

        return result;
	}
	
	/**
	 * Only custom contacts, type 1, are accepted. Without a uri the contact is new: if the contact
	 * table holds no custom contacts yet, SciEab.addCustomGroup runs first, and then the contact's
	 * buffer is added to this group. With a uri, the contact has to exist already as a custom
	 * contact and not be in this group, and it is linked with memberType 1.
	 */
	public int addCustomContact(EabContact contact, int groupBuff) {
		int contactType = contact.getContactType();
		String contactUri = contact.getUri();
		String pculGroupUri = this.groupUri;
		
		LogApi.i(TAG, "addCustomContact contactType is " + contactType + ", contactUri is "
        + contactUri + ", groupName is " + this.groupName + ", cookie is " + groupBuff);
		if (contactType != 1) {
			LogApi.e(TAG, "addCustomContact contactType is not CONTACT_TYPE_CUSTOM");
			return 1;
		}
       
		// A custom contact without uri is newly added
		if (contactUri == null || contactUri.length() == 0) {
			int cusContactNum = EabContactTable.getInstance().getCusContactCount();
			if (cusContactNum == 0) {
				SciEab.addCustomGroup(0L, 0L);  
			}
			long pContact = SciAdapter.getInstance().getContactBufId(contact);
			return SciEab.contactGroupAddCustomMember(groupBuff, pculGroupUri, pContact);	
		}
		
		String user_name = LoginApi.getCurUserName();
        if (user_name == null || contactUri.contains(user_name)) {
            LogApi.e(TAG, "addCustomContact user_name is " + user_name);
            return 1;
        }
        if (EabGroupMappingTable.getInstance().isContactInGroup(this.groupName, contactUri)) {
            LogApi.e(TAG, "addCustomContact contact is already in this group");
            return 1;
        }
        
        EabContactSummary summary = EabContactTable.getInstance().getContactSummary(contactUri);
        if (summary == null || summary.getContactType() != 1) {
        	LogApi.e(TAG, "addCustomContact contactUri does not exist in other group");
            return 1;
        }
        int memberType = 1;
		return SciEab.contactGroupAddMember(groupBuff, pculGroupUri, contactUri,
				memberType);
	}
	
	/**
	 * Unlike addCustomContact, this requires the contact to be in this group already. Returns 1
	 * when a check fails, and otherwise whatever SciEab.customModifyMember returns.
	 */
	public int updateCustomContact(EabContact contact) {
		int result = 1;
		int contactType = contact.getContactType();
		String contactUri = contact.getUri();
		
		LogApi.i(TAG, "updateCustomContact contactType is " + contactType + ", contactUri is "
				+ contactUri + ", groupName is " + this.groupName);
		if (contactType != 1) {
			LogApi.e(TAG, "updateCustomContact contactType is not CONTACT_TYPE_CUSTOM");
			return result;
		}

		String user_name = LoginApi.getCurUserName();
		if (user_name == null || contactUri == null || contactUri.contains(user_name)) {
			LogApi.e(TAG, "updateCustomContact user_name is " + user_name);
			return result;
		}
		if (!EabGroupMappingTable.getInstance().isContactInGroup(
				this.groupName, contactUri)) {
			LogApi.e(TAG, "updateCustomContact contact is not in this group");
			return result;
		}
		EabContactSummary summary = EabContactTable.getInstance()
				.getContactSummary(contactUri);
		if (summary == null || summary.getContactType() != 1) {
			LogApi.e(TAG, "updateCustomContact contact does not exist in Contact Table");
			return result;
		}
		long pContact = SciAdapter.getInstance().getContactBufId(contact);
		// field 27 carries the group name of the custom contact
		SciXBuffer.XBufAddStr(pContact, 27, this.groupName);
		return SciEab.customModifyMember(0L, pContact);
	}

	/**
	 * Returns 1 for an empty argument, a move to the same group, or a contact that belongs to no
	 * group.
	 */
	public int moveContactToGroup(String contactUri, String toGroupName) {
		int result = 1;
		LogApi.i(TAG, "moveContactToGroup contactUri is " + contactUri
				             + ", fromGroupName is " + this.groupName
				             + ", toGroupName is " + toGroupName);

		if (contactUri == null || contactUri.length() == 0) {
			return result;
		}

		if (this.groupName == null || this.groupName.length() == 0) {
			return result;
		}

		if (toGroupName == null || toGroupName.length() == 0) {
			return result;
		}

		// Check whether fromGroup is equal to toGroup
		if (this.groupName.equals(toGroupName)) {
			return result;
		}

		List<String> groups = EabGroupMappingTable.getInstance()
				.getGroupNameList(contactUri);
		if (groups.size() == 0) {
			LogApi.e(TAG, "moveContactToGroup " + contactUri + " does not belong to any group");
			return result;
		}

		boolean isExistinFromGroup = false;
		boolean isExistinToGroup = false;

		// An else-if is enough because the two names were checked to differ. With groups [A, B],
		// moving from A to B sets both flags, so no move is made and 1 is returned. With groups
		// [A], moving to B calls contactGroupMoveMember.
		for (String group : groups) {
			if (group.equals(this.groupName)) {
				isExistinFromGroup = true;
			} else if (group.equals(toGroupName)) {
				isExistinToGroup = true;
			}
		}

		long groupBuff = EabManager.getCookie();
		String fromGroupUri = this.groupUri;
		String toGroupUri = EabGroupTable.getInstance().getGroupUri(toGroupName);

		if (isExistinFromGroup && !isExistinToGroup) {
			result = SciEab.contactGroupMoveMember(groupBuff, contactUri,
						fromGroupUri, this.groupName, toGroupUri, toGroupName);
		}

		return result;
	}
    
    /**
     * Keys match the EabGroupTable columns. _id is left out so the table assigns it, and a null
     * group is logged and gives null.
     */
    protected static ContentValues getContentValues(EabGroup group) {
        if (group == null) {
            LogApi.d(TAG, "getContentValues group is null.");
            return null;
        }
        
        ContentValues cvs = new ContentValues();
        cvs.put("GroupUri", group.getGroupUri());
        cvs.put("GroupName", group.getGroupName());
        cvs.put("MemberCount", group.getMemberCount());
        cvs.put("Etag", group.getEtag());
        
        return cvs;
    }
	
	protected void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	public String getGroupUri() {
		return groupUri;
	}

	protected void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	protected void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getMemberCount() {
		return memberCount;
	}

	protected void setEtag(String etag) {
		this.etag = etag;
	}

	protected String getEtag() {
		return etag;
	}
}
