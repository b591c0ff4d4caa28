/*
 * Carries one page of authorized-terminal results: the page index, the total count, four
 * navigation flags for the previous, next, first and last pages, and the list of entries on the
 * page. The full constructor fills every field at once. The no-argument constructor leaves them at
 * Java defaults (0, false, null) so the protected setters can fill them one by one. Public callers
 * only read the object through its getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class ListAuthTerminalResult implements Serializable {
	private boolean hasFirst;
	private boolean hasLast;
	private boolean hasNext;
	private boolean hasPrev;
	private int index;
	/**
	 * The list is stored by reference and getResultInfoList returns that same list, so later
	 * changes to it show up through this object.
	 */
	private List<ListAuthTerminalResultInfo> resultInfoList;
	private int total;
	protected ListAuthTerminalResult() {

	}

	protected ListAuthTerminalResult(int indexTemp, int totalTemp,
			boolean hasPrevTemp, boolean hasNextTemp, boolean hasFirstTemp,
			boolean hasLastTemp,
			List<ListAuthTerminalResultInfo> resultInfoListTemp) {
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

	@SuppressWarnings("unused")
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

	public List<ListAuthTerminalResultInfo> getResultInfoList() {
		return resultInfoList;
	}

	protected void setListAuthTerminalResultInfo(
			List<ListAuthTerminalResultInfo> resultInfoListTemp) {
		resultInfoList = resultInfoListTemp;
	}

}
