/*
 * Keeps meeting media types as a bit mask. The setters OR flags in, none clears them, and each
 * has...Type check tests one flag. For example, new MeetingType(0x06) reports audio and HD video
 * but not SD video.
 */
package com.huawei.cocomobile.user;

public class MeetingType {
	public static final int TYPE_MEETING_AUDIO_DATA = 0x02;
	public static final int TYPE_MEETING_HD_VIDEO_DATA = 0x04;
	public static final int TYPE_MEETING_SD_VIDEO_DATA = 0x08;
	private int mPermission = 0;

	public MeetingType(int permission) {
		
		mPermission = permission;
	}
	
	public MeetingType() {
		
		this(0);
	}

	private boolean getPermission(int permission) {
		
		// True only when every bit of the argument is set in the mask.
		return (mPermission & permission) == permission;
	}
	
	public void setPermission(int permission) {
	
		mPermission |= permission;
	}
	
	public void setPermission(int... permission) {
		if (permission == null || permission.length <= 0) {
			
			return;
		}
		
		for (int e : permission) {
			mPermission |= e;
		}
	}
	
	public boolean hasAudioType() {
		
		return getPermission(TYPE_MEETING_AUDIO_DATA);
	}
	
	public boolean hasHDVideoType() {
	
		return getPermission(TYPE_MEETING_HD_VIDEO_DATA);
	}
	
	public boolean hasSDVideoType() {
		
		return getPermission(TYPE_MEETING_SD_VIDEO_DATA);
	}
}
