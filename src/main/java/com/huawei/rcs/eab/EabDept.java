/*
 * Holds a department's name and code and turns them into ContentValues under the keys DeptName and
 * DeptCode.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;

public class EabDept implements Serializable {
	
	protected static final String TAG = "EAB_ EabDept";
	
	private static final long serialVersionUID = 1L;
	
	private String deptName;
	
	private String deptCode;
	
	/**
	 * A null department is logged and gives null instead of empty values.
	 */
	protected static ContentValues getContentValues(EabDept dept) {
	    if (dept == null) {
	        LogApi.d(TAG, "getContentValues department is null.");
	        return null;
	    }

	    ContentValues cvs = new ContentValues();
	    cvs.put("DeptName", dept.getDeptName());
	    cvs.put("DeptCode", dept.getDeptCode());
	    return cvs;
	}

	protected void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeptName() {
		return deptName;
	}

	protected void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptCode() {
		return deptCode;
	}

}
