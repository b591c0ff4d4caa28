/*
 * Holds the settings for an assistant video stream. The defaults are film type, H264 codec, an mpi
 * of 30, 128K bandwidth and 720P size. The mpi is stored as an int but handed out as a string.
 */
package com.huawei.cocomobile.been;

public class AssistantMedia {
	private String mType;
	private String mCode;
	private int mMpi;
	private String mBandWidth;
	private String mSize;
	
	public AssistantMedia() {
		mType = TYPE.FILM;
		mCode = "H264";
		mMpi = 30;
		mBandWidth = "128K";
		mSize = "720P";
	}
	
	/**
	 * The type values are numeric strings, so they can be assigned straight to mType.
	 */
	public static final class TYPE {
		/**
		 * 无效值
		 */
		public static final String NONE = "0";
		/**
		 * 电影模式
		 */
		public static final String FILM = "1";
		/**
		 * 直播模式
		 */
		public static final String LIVE = "2";
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	/**
	 * The value is converted on every call, so the default 30 returns "30".
	 */
	public String getMpi() {
		return Integer.toString(mMpi);
	}

	public void setMpi(int mpi) {
		this.mMpi = mpi;
	}

	public String getBandWidth() {
		return mBandWidth;
	}

	public void setBandWidth(String bandWidth) {
		this.mBandWidth = bandWidth;
	}

	public String getSize() {
		return mSize;
	}

	public void setSize(String size) {
		this.mSize = size;
	}
}
