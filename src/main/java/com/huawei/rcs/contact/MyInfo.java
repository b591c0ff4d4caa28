/*
 * Updates the user's own profile through the CapabilityApi instance for the given context. Text
 * values and the photo are uploaded, and the API's result code is returned unchanged. removeItem
 * is an upload of an empty value. updateStatus accepts only codes 0 to 5 and sends each as a digit
 * string under item type 4. The local Presence is only stored and returned.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.rcs.log.LogApi;

public class MyInfo {

	protected static final String TAG = "Contact_MyInfo";

	public final static int UPDATE_ITEM_SUCCESS = 0;

	public final static int UPDATE_ITEM_FAIL_UNKNOWN = 1;

	public final static int UPDATE_ITEM_FAIL_VALUE_LENGTH_OVER_MAX = 2;

	public final static int UPDATE_ITEM_FAIL_PHOTO_OVER_MAX = 3;
	
	private Presence myPresence;

	public int updateItem(Context context, long dwItemType, String pcValue) {

		return CapabilityApi.getInstance(context).uploadMyInfo(dwItemType, pcValue);
	}

	/**
	 * The bitmap is uploaded as the icon whatever dwItemType is passed.
	 */
	public int updateItem(Context context, long dwItemType, Bitmap bitmap) {
		return CapabilityApi.getInstance(context).uploadMyIcon(bitmap);
	}

	public int removeItem(Context context, long dwItemType) {
		 
		// Clearing an item is an update with an empty string, so it follows the same result codes.
		return updateItem(context, dwItemType, "");
	}

	public Presence getMyPresence() {
		return myPresence;
	}

	protected void setMyPresence(Presence myPresence) {
		this.myPresence = myPresence;
	}

	public Bitmap getPhoto(Context context) {
		return CapabilityApi.getInstance(context).getMyIcon();
	} 
	/**
	 * @param context
	 * @param statusType 
	 * @return result of updateItem, or UPDATE_ITEM_FAIL_UNKNOWN for an invalid statusType
	 */
	public int updateStatus(Context context,int statusType){
		String pcStatus = null;
		LogApi.i(TAG, "updateStatus statusType : " + statusType);
		switch (statusType){
			case 0:
				pcStatus = "0";
				break;
			case 1:
				pcStatus = "1";
				break;
			case 2:
				pcStatus = "2";
				break;
			case 3:
				pcStatus = "3";
				break;
			case 4:
				pcStatus = "4";
				break;
			case 5:
				pcStatus = "5";
				break;
		}
		// Any code outside 0 to 5, such as 7, hits no case. It is logged and returns 1 without
		// contacting the API.
		if(pcStatus == null){
			LogApi.e(TAG, "updateStatus statusType is invalid, statusType : " + statusType);
			return UPDATE_ITEM_FAIL_UNKNOWN;
		}
		return updateItem(context, 4L, pcStatus);
	}
}
