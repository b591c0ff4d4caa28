/*
 * Keeps one process-wide pair of flags so that DT sharing and assistant sharing exclude each
 * other. Both start allowed. Opening one turns the other off only while the opener is itself still
 * allowed, and closing one allows the other again. For example, openDTShare sets isAssistantShare
 * to false, so a later openAssistantShare does nothing until closeDTShare runs.
 */
package com.huawei.cocomobile.utils;

public class AssistantAndDTShareUtils {
	private static final String TAG = "AssistantAndDTShareUtils";
	private static AssistantAndDTShareUtils mInstance;
	private boolean isDTShare = true;
	private boolean isAssistantShare = true;

	public static AssistantAndDTShareUtils getInstance() {
		// The instance is created lazily on the first call, and later calls return the same
		// instance.
		if (mInstance == null) {
			mInstance = new AssistantAndDTShareUtils();
		}
		return mInstance;
	}

	private AssistantAndDTShareUtils() {

	}
	
	public void openDTShare() {

		LogUtils.i(TAG, "openPageDataShare  begin  isAssistantShare = "
						+ isAssistantShare);

		if (isDTShare) {

			isAssistantShare = false;
			LogUtils.i(TAG, "openPageDataShare  end  isAssistantShare = "
							+ isAssistantShare);
		}
	}

	public void closeDTShare() {

		 isAssistantShare = true;
	}

	public void openAssistantShare() {

		LogUtils.i(TAG, "openAssistantShare  begin  isPageDataShare = "
						+ isAssistantShare);

		if (isAssistantShare) {

			isDTShare = false;

			LogUtils.i(TAG, "openAssistantShare  begin  isPageDataShare = "
							+ isAssistantShare);
		}
	}

	public void closeAssistantShare() {

		isDTShare = true;
	}

	public boolean getAssistantShare() {

		return isAssistantShare;
	}

	public boolean getDTShare() {

		return isDTShare;
	}

}
