/*
 * Holds one page of a meeting list response: the page index, the total count, the previous, next,
 * first and last flags, and the ListMeetingResultInfo entries for that page. It is built either in
 * one step with the full constructor, or empty with the no-argument constructor and then filled by
 * the protected setters. Public callers read it through the getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class ListMeetingResult implements Serializable {
	private boolean hasFirst;
	private boolean hasLast;
	private boolean hasNext;
	private boolean hasPrev;
	private int index;
	private List<ListMeetingResultInfo> resultInfoList;
	private int total;
	
	/**
	 * Leaves index and total at 0, all four flags false and the list null until the setters run.
	 */
	protected ListMeetingResult() {

	}

	protected ListMeetingResult(int indexTemp, int totalTemp,
			boolean hasPrevTemp, boolean hasNextTemp, boolean hasFirstTemp,
			boolean hasLastTemp,
			List<ListMeetingResultInfo> resultInfoListTemp) {
		index = indexTemp;
		total = totalTemp;
		hasPrev = hasPrevTemp;
		hasNext = hasNextTemp;
		hasFirst = hasFirstTemp;
		hasLast = hasLastTemp;
		resultInfoList = resultInfoListTemp;
	}

	public int getIndex() {
		return index;
	}

	@SuppressWarnings("unused")
	protected void setIndex(int indexTemp) {
		index = indexTemp;
	}

	public int getTotal() {
		return total;
	}

	protected void setTotal(int totalTemp) {
		total = totalTemp;
	}

	public boolean hasPrev() {
		return hasPrev;
	}

	@SuppressWarnings("unused")
	protected void setHasPrev(boolean hasPrevTemp) {
		hasPrev = hasPrevTemp;
	}

	public boolean hasNext() {
		return hasNext;
	}

	protected void setHasNext(boolean hasNextTemp) {
		hasNext = hasNextTemp;
	}

	public boolean hasFirst() {
		return hasFirst;
	}

	@SuppressWarnings("unused")
	protected void setHasFirst(boolean hasFirstTemp) {
		hasFirst = hasFirstTemp;
	}

	public boolean hasLast() {
		return hasLast;
	}

	protected void setHasLast(boolean hasLastTemp) {
		hasLast = hasLastTemp;
	}

	public List<ListMeetingResultInfo> getResultInfoList() {
		return resultInfoList;
	}

	/**
	 * Replaces the page's entry list by reference; passing null makes getResultInfoList return
	 * null.
	 */
	protected void setListMeetingResultInfo(List<ListMeetingResultInfo> resultInfoListTemp) {
		resultInfoList = resultInfoListTemp;
	}

}
