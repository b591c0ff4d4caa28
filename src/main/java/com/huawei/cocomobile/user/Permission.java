/*
 * Holds a user's conference rights as an int bit mask plus a separate admin flag. Rights arrive
 * either as a raw mask, as when read back from a parcel, or one node name at a time through
 * setPermission(String), which maps each known name to its bit. Every setter ORs bits in, and no
 * method here clears one. The can... and isChair queries each test a single bit. For example, the
 * names CONFERENCE_LOCK and DATACONFERENCE_CHAIRMAN give mask 0x100001, so canConferenceLock and
 * isChair are true and canConferenceMute is false.
 */
package com.huawei.cocomobile.user;

public class Permission {
	private static final int CONFERENCE_LOCK = 0x01;
	private static final int CONFERENCE_MUTE = 0x02;
	private static final int CONFERENCE_CLOSE = 0x04;
	private static final int CONFERENCE_PROLONG = 0x08;
	private static final int CONFERENCE_INVITE = 0x10;
	private static final int CONFERENCE_KICK = 0x20;
	private static final int CONFERENCE_SILENCE_OTHERS = 0x40;
	private static final int CONFERENCE_DEAF_OTHERS = 0x80;
	private static final int CONFERENCE_SILENCE_SELF = 0x100;
	private static final int CONFERENCE_KICK_SELF = 0x200;
	private static final int CONFERENCE_DEAF_SELF = 0x400;
	private static final int CONFERENCE_ROLE_CHAIR = 0x100000;
	private static final int CONFERENCE_VIDEO_CONTROL = 0x200000;
	private static final String NODE_CONFERENCE_LOCK = "CONFERENCE_LOCK";
	private static final String NODE_CONFERENCE_MUTE = "CONFERENCE_MUTE";
	private static final String NODE_CONFERENCE_CLOSE = "CONFERENCE_CLOSE";
	private static final String NODE_CONFERENCE_PROLONG = "CONFERENCE_PROLONG";
	private static final String NODE_CONFERENCE_INVITE = "CONFERENCE_INVITE";
	private static final String NODE_CONFERENCE_KICK = "CONFERENCE_KICK";
	private static final String NODE_CONFERENCE_SILENCE_OTHERS = "CONFERENCE_SILENCE_OTHERS";
	private static final String NODE_CONFERENCE_DEAF_OTHERS = "CONFERENCE_DEAF_OTHERS";
	private static final String NODE_CONFERENCE_SILENCE_SELF = "CONFERENCE_SILENCE_SELF";
	private static final String NODE_CONFERENCE_KICK_SELF = "CONFERENCE_KICK_SELF";
	private static final String NODE_CONFERENCE_DEAF_SELF = "CONFERENCE_DEAF_SELF";
	private static final String NODE_CONFERENCE_ROLE_CHAIR = "DATACONFERENCE_CHAIRMAN";
	private static final String NODE_CONFERENCE_VIDEO_CONTROL = "CONFERENCE_VIDEO_CONTROL";
	/**
	 * This name sets no bit. It only turns on the admin flag.
	 */
	private static final String NODE_CONFERENCE_QUERY_ORG = "CONFERENCE_QUERY_ORG";
	private int mPermission = 0;
	private boolean isAdmin = false;

	public Permission(int permission) {
		mPermission = permission;
	}

	public Permission() {
		this(0);
	}

	/**
	 * Names are compared exactly, with case mattering. An unknown name changes nothing, and a null
	 * argument throws NullPointerException from equals. Repeating a name has no extra effect,
	 * because OR-ing a bit that is already set leaves it set.
	 */
	public void setPermission(String permission) {
		if (permission.equals(NODE_CONFERENCE_LOCK)) {
			setPermission(CONFERENCE_LOCK);
		} else if (permission.equals(NODE_CONFERENCE_MUTE)) {
			setPermission(CONFERENCE_MUTE);
		} else if (permission.equals(NODE_CONFERENCE_CLOSE)) {
			setPermission(CONFERENCE_CLOSE);
		} else if (permission.equals(NODE_CONFERENCE_PROLONG)) {
			setPermission(CONFERENCE_PROLONG);
		} else if (permission.equals(NODE_CONFERENCE_INVITE)) {
			setPermission(CONFERENCE_INVITE);
		} else if (permission.equals(NODE_CONFERENCE_KICK)) {
			setPermission(CONFERENCE_KICK);
		} else if (permission.equals(NODE_CONFERENCE_SILENCE_OTHERS)) {
			setPermission(CONFERENCE_SILENCE_OTHERS);
		} else if (permission.equals(NODE_CONFERENCE_DEAF_OTHERS)) {
			setPermission(CONFERENCE_DEAF_OTHERS);
		} else if (permission.equals(NODE_CONFERENCE_SILENCE_SELF)) {
			setPermission(CONFERENCE_SILENCE_SELF);
		} else if (permission.equals(NODE_CONFERENCE_KICK_SELF)) {
			setPermission(CONFERENCE_KICK_SELF);
		} else if (permission.equals(NODE_CONFERENCE_DEAF_SELF)) {
			setPermission(CONFERENCE_DEAF_SELF);
		} else if (permission.equals(NODE_CONFERENCE_ROLE_CHAIR)) {
			setPermission(CONFERENCE_ROLE_CHAIR);
		} else if (permission.equals(NODE_CONFERENCE_VIDEO_CONTROL)) {
			setPermission(CONFERENCE_VIDEO_CONTROL);
		} else if (permission.equals(NODE_CONFERENCE_QUERY_ORG)) {
			setAdmin(true);
		}
	}

	private boolean getPermission(int permission) {

		// Checks that all bits of the argument are set, so a multi-bit argument needs every one of
		// them.
		return (mPermission & permission) == permission;
	}

	/**
	 * Returns the raw mask, which is what ConferenceUser writes to a parcel. The admin flag is not
	 * part of it.
	 */
	public int getPermissions() {

		return mPermission;
	}

	/**
	 * Inside this class a single int resolves to this overload. Outside it, calls reach the public
	 * varargs one.
	 */
	private void setPermission(int permission) {

		mPermission |= permission;
	}

	public void setPermission(int... permission) {

		// A null or empty array leaves the mask as it is. Otherwise each value is OR-ed in, so
		// (0x02, 0x04) turns mask 0x01 into 0x07.
		if (permission == null || permission.length <= 0) {

			return;
		}
		for (int e : permission) {
			mPermission |= e;
		}
	}

	public boolean isChair() {

		return getPermission(CONFERENCE_ROLE_CHAIR);
	}

	public boolean canConferenceLock() {

		return getPermission(CONFERENCE_LOCK);
	}

	public boolean canConferenceVideo() {

		return getPermission(CONFERENCE_VIDEO_CONTROL);
	}

	public boolean canConferenceMute() {
		
		return getPermission(CONFERENCE_MUTE);
	}

	public boolean canConferenceClose() {

		return getPermission(CONFERENCE_CLOSE);
	}

	public boolean canConferenceProlong() {

		return getPermission(CONFERENCE_PROLONG);
	}

	/**
	 * Deaf and silence here test the bits for acting on others. The ...Self methods below test
	 * separate self bits.
	 */
	public boolean canConferenceDeaf() {

		return getPermission(CONFERENCE_DEAF_OTHERS);
	}

	public boolean canConferenceSilence() {

		return getPermission(CONFERENCE_SILENCE_OTHERS);
	}

	public boolean canConferenceKick() {

		return getPermission(CONFERENCE_KICK);
	}

	public boolean canConferenceInvite() {

		return getPermission(CONFERENCE_INVITE);
	}

	public boolean canConferenceDeafSelf() {

		return getPermission(CONFERENCE_DEAF_SELF);
	}

	public boolean canConferenceSilenceSelf() {

		return getPermission(CONFERENCE_SILENCE_SELF);
	}

	public boolean canConferenceKickSelf() {

		return getPermission(CONFERENCE_KICK_SELF);
	}

	public boolean isAdmin() {

		return isAdmin;
	}

	public void setAdmin(boolean flag) {

		this.isAdmin = flag;
	}
}
