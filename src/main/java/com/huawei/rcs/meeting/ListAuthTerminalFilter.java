/*
 * Holds the request parameters for listing authorized terminals: a bitmask choosing which result
 * fields to return, a sort direction, and a page index and page size. All four values are set once
 * in the constructor and are only read back through protected getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListAuthTerminalFilter implements Serializable {
	/**
	 * Each field constant is a distinct power of two, so several can be OR-ed into resultField;
	 * for example TERMINAL_ID 0x4 | TERMINAL_NAME 0x8 gives 0xC.
	 */
	public static final int MEETING_LIST_RESULT_FIELD_DIRENTORY_ID = 0x1;
	public static final int MEETING_LIST_RESULT_FIELD_DIRECTORY_NAME = 0x2;
	public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_ID = 0x4;
	public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_NAME = 0x8;
	public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_TYPE = 0x10;
	public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_PHONE = 0x20;
	public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_LEFTPHONE = 0x40;
	public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_RIGHTPHONE = 0x80;
	public static final int MEETING_LIST_RESULT_FIELD_TERMINAL_DESCRIPTION = 0x100;

	private int resultField;
	private boolean ascend;
	private int pageIndex;
	private int pageSize;

	/**
	 * No range checks are made; the mask, pageIndex and pageSize are stored exactly as given.
	 */
	public ListAuthTerminalFilter(int resultFieldTemp, boolean ascendTemp,
			int pageIndexTemp, int pageSizeTemp) {
		resultField = resultFieldTemp;
		ascend = ascendTemp;
		pageIndex = pageIndexTemp;
		pageSize = pageSizeTemp;
	}

	protected int getResultField() {
		return resultField;
	}

	protected boolean isAscend() {
		return ascend;
	}

	protected int getPageIndex() {
		return pageIndex;
	}

	protected int getPageSize() {
		return pageSize;
	}

}
