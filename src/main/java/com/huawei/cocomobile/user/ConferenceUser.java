/*
 * Holds the identifiers, credentials, role, waiting time and permissions of a user joining a
 * conference, and makes them Parcelable so they can be passed through an Android Parcel.
 * writeToParcel and CREATOR must keep the same field order so that a parcel reads back into the
 * right fields. Chair status comes from the attached Permission mask.
 */
package com.huawei.cocomobile.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.cocomobile.been.Conference;

public class ConferenceUser implements IBaseUser, Parcelable {
	private String mId;
	private String mSubId;
	private String mTitle;
	private String mPassword;
	private String mPincode;
	private String mSession;
	private String mUserId;
	private String mNickName;
	private String mPrivateConfId;
	private String mConferenceRole;
	private int mWaitingTime;
	private Conference mConference;
	private Permission mPermission;
	
	public ConferenceUser() {
		
		// Starts the role as an empty string so that getConferenceRole has a value before any
		// setter runs.
		mConferenceRole = "";
	}
	
	@Override
	public void setId(String id) {
		
		mId = id;
	}
	
	@Override
	public String getId() {
		
		return mId;
	}
	
	@Override
	public void setName(String conferenceId) {
		
		// This shares mId with setId, so the conference id serves as both the id and the name, and
		// calling either setter replaces the other's value.
		mId = conferenceId;
	}
	
	@Override
	public String getName() {
		
		return mId;
	}
	
	@Override
	public String getType() {
		
		return "ConferenceID";
	}
	
	public void setPassword(String password) {
		
		mPassword = password;
	}
	
	@Override
	public String getPassword() {
		
		return mPassword;
	}
	
	@Override
	public void setSession(String session) {
		
		mSession = session;
	}
	
	@Override
	public String getSession() {
		
		return mSession;
	}

	public void setUserId(String userId) {
		
		mUserId = userId;
	}
	
	public String getUserId() {
		
		return mUserId;
	}

	public void setPrivateConfId(String privateConfId) {
		
		mPrivateConfId = privateConfId;
	}
	
	public String getPrivateConfId() {
		
		return mPrivateConfId;
	}

	public void setConferenceRole(String roleId) {
		
		mConferenceRole = roleId;
	}
	
	public String getConferenceRole() {
		
		// setConferenceRole may store null, for example when a parcel is read back. The first read
		// turns null into an empty string, so callers never get null.
		if(mConferenceRole == null){
			
			mConferenceRole = "";
		}
		return mConferenceRole;
	}
	
	public void setWaitingTime(String waitingTime) {
		
		// Parses decimal text. Anything Integer.valueOf rejects, including null, gives 0, so "30"
		// stores 30 while "30s" stores 0.
		try {
			
			mWaitingTime = Integer.valueOf(waitingTime);
		} catch (Exception e) {
			
			mWaitingTime = 0;
		}
	}
	
	public void setWaitingTime(int waitingTime) {
		
		mWaitingTime = waitingTime;
	}
	
	public int getWaitingTime() {
		
		return mWaitingTime;
	}

	public void setPincode(String pincode) {
		
		mPincode = pincode;
	}
	
	@Override
	public String getPincode() {
		
		return mPincode;
	}

	@Override
	public void setPermission(Permission permission) {

		mPermission = permission;
	}

	public Permission getPermission() {
		
		return mPermission;
	}
	
	public boolean isChair() {
		
		// A user with no Permission attached is not a chair.
		return mPermission == null ? false : mPermission.isChair();
	}
	
	public String getSubId() {
		return mSubId;
	}

	public void setSubId(String mSubId) {
		this.mSubId = mSubId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	@Override
	public int describeContents() {
	
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The order of these writes is the wire format. createFromParcel must read the same fields
		// in the same order, so add or move fields in both places together. The conference object
		// and the permission's admin flag are not written.
		dest.writeString(mId);
		dest.writeString(mSubId);
		dest.writeString(mTitle);
		dest.writeString(mPassword);
		dest.writeString(mPincode);
		dest.writeString(mSession);
		dest.writeString(mUserId);
		dest.writeString(mPrivateConfId);
		dest.writeString(mConferenceRole);
		dest.writeInt(mWaitingTime);
		dest.writeString(mNickName);
		// A null permission is written as mask 0, which reads back as a Permission with no bits
		// set rather than as null.
		dest.writeInt(mPermission == null ? 0 : mPermission.getPermissions());
	}
	
	public static final Parcelable.Creator<ConferenceUser> CREATOR = new Parcelable.Creator<ConferenceUser>() {
		
		@Override
		public ConferenceUser createFromParcel(Parcel in) {
			
			ConferenceUser conferenceUser = new ConferenceUser();
			conferenceUser.setId(in.readString());
			conferenceUser.setSubId(in.readString());
			conferenceUser.setTitle(in.readString());
			conferenceUser.setPassword(in.readString());
			conferenceUser.setPincode(in.readString());
			conferenceUser.setSession(in.readString());
			conferenceUser.setUserId(in.readString());
			conferenceUser.setPrivateConfId(in.readString());
			conferenceUser.setConferenceRole(in.readString());
			conferenceUser.setWaitingTime(in.readInt());
			conferenceUser.setNickName(in.readString());
			// This always attaches a new Permission built from the stored mask, so a rebuilt user
			// never has a null permission. With mask 0x100000, isChair() returns true.
			conferenceUser.setPermission(new Permission(in.readInt()));
			return conferenceUser;
		}
		
		@Override
		public ConferenceUser[] newArray(int size) {
			
			return new ConferenceUser[size];
		}
	};
	
	public Conference getMeeting() {
	
		return mConference;
	}

	public void setMeeting(Conference conference) {
		
		mConference = conference;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}
}
