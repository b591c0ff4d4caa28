/*
 * Accumulates ChatMemberEntry objects for one thread in a list that getMemberList returns directly
 * and removeAllMember empties.
 */
package com.huawei.rcs.message;

import java.util.ArrayList;
import java.util.List;

public class GroupRemoveMemberList {
	private List<ChatMemberEntry> mGroupMemberList = new ArrayList<ChatMemberEntry>();
	
	public GroupRemoveMemberList(long thread_id){
		this.threadId=thread_id;
		
	}
	
	
	private long threadId;
	
	/**
	 * No duplicate check, so adding one entry twice keeps both.
	 */
	public void addMember(ChatMemberEntry mChatMemberEntry){
		mGroupMemberList.add(mChatMemberEntry);
	}
	
	public List<ChatMemberEntry> getMemberList(){
		return mGroupMemberList;
	}
	
	public void removeAllMember(){
		
		mGroupMemberList.clear();
	}



}
