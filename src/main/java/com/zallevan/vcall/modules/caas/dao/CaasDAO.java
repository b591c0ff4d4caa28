/*
 * Static helpers that store and load QuickCallUsers rows through the inherited save and findAll
 * calls. Each helper catches DbException, logs it under the "database" tag, prints the stack trace
 * and does not rethrow, so callers never see a database failure directly.
 */
package com.zallevan.vcall.modules.caas.dao;

import com.lidroid.xutils.exception.DbException;
import com.zallevan.vcall.base.dao.BaseDAO;
import com.zallevan.vcall.modules.caas.dto.QuickCallUsers;
import com.zallevan.vcall.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CaasDAO extends BaseDAO {

	/**
	 * 添加快速拨号人员
	 */
	public static void addQuickCallUser(QuickCallUsers quickCallUsers) {
		try {
			save(quickCallUsers);
		} catch (DbException e) {
			LogUtil.print("database", "添加快速拨号人员失败：" + quickCallUsers.getUserId());
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有快速拨号的人员
	 */
	public static List<QuickCallUsers> getQuickCallUsers() {
		// The list starts empty so that a DbException from findAll leads to an empty list being
		// returned.
		List<QuickCallUsers> quickCallUserses = new ArrayList<>();
		try {
			quickCallUserses = findAll(QuickCallUsers.class);
		} catch (DbException e) {
			LogUtil.print("database", "获取所有快速拨号人员失败");
			e.printStackTrace();
		}
		return quickCallUserses;
	}

}
