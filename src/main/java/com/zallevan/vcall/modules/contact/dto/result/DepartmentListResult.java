/*
 * Response type built on BaseResultWithAuth whose payload nests the Department list one level
 * down, so callers read it as getData().getResObjs(), where either step can yield null if unset.
 */
package com.zallevan.vcall.modules.contact.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.contact.dto.Department;

import java.util.List;

public class DepartmentListResult extends BaseResultWithAuth {
	
	private DepartmentData data;

	public static class DepartmentData {
		private List<Department> resObjs;

		public List<Department> getResObjs() {
			return resObjs;
		}

		public void setResObjs(List<Department> resObjs) {
			this.resObjs = resObjs;
		}
		
		
	}

	public DepartmentData getData() {
		return data;
	}

	public void setData(DepartmentData data) {
		this.data = data;
	}

}
