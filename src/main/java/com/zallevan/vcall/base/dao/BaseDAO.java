/*
 * Static data-access base over a single lazily created xUtils DbUtils instance for the "VCALL"
 * database at version 8. Every protected helper forwards to getDb(), so all subclasses share the
 * same connection and receive DbException unchanged. When the stored schema version differs from
 * VERSION, the upgrade listener drops the whole database, so raising VERSION discards all locally
 * stored data.
 */
package com.zallevan.vcall.base.dao;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.utils.LogUtil;

import java.util.List;

/**
 * 本地数据库基类
 * 
 */
public class BaseDAO {
	/** 当前数据库存储的新版本号 */
	private static final int VERSION = 8;
	/** 数据库存储大的名称 */
	private static final String DB_NAME = "VCALL";
	protected static final String LOG_TAG = "database";
	/**
	 * Shared by every DAO subclass. It stays null until the first getDb call.
	 */
	private static DbUtils mDbUtils = null;

	public static DbUtils getDb() {
		// The instance is built on first use with BaseApp's context, and later calls return the
		// same object. Any changes to the name, version or listener therefore take effect only in
		// a new process.
		if (mDbUtils == null) {
			DbUtils.DaoConfig config = new DbUtils.DaoConfig(BaseApp.getContext());
			config.setDbName(DB_NAME);
			config.setDbVersion(VERSION);
			// Without this listener, upgrades would follow DbUtils' own default handling, not the
			// logging-and-drop below.
			config.setDbUpgradeListener(new DbUpgradeListener());
			mDbUtils = DbUtils.create(config);
		}
		return mDbUtils;
	}

	protected static void save(Object data) throws DbException {
		getDb().save(data);
	}
	
	protected static void saveAll(List<?> data) throws DbException {
		getDb().saveAll(data);
	}
	
	protected static void saveOrUpdateAll(List<?> data) throws DbException {
		getDb().saveOrUpdateAll(data);
	}
	
	protected static void delete(Object data) throws DbException {
		getDb().delete(data);
	}

    protected static <T> List<T> findAll(Class<T> clazz) throws DbException {
        return getDb().findAll(clazz);
    }
    
    protected static void deleteAll(Class<?> clazz) throws DbException {
    	getDb().deleteAll(clazz);
    }
    
	protected static <T> List<T> findAll(Selector selector) throws DbException {
		return getDb().findAll(selector);
	}
	
	/**
	 * Only the listed property columns are written, and only on rows matching whereBuilder.
	 */
	protected static void update(Object entity, WhereBuilder whereBuilder, String... propertyNames) throws DbException {
		getDb().update(entity, whereBuilder, propertyNames);
	}
	
	protected static void update(Object entity, String... propertyNames) throws DbException {
		getDb().update(entity, propertyNames);
	}
	
	protected static void updateAll(List<?> entities, String... propertyNames) throws DbException {
		getDb().updateAll(entities, propertyNames);
	}
	
	protected static void updateAll(List<?> entities, WhereBuilder whereBuilder, String... propertyNames) throws DbException {
		getDb().updateAll(entities, whereBuilder, propertyNames);
	}
	
	/**
	 * Runs raw SQL through DbUtils without returning rows.
	 */
	protected static void execQuery(String sql) throws DbException {
		getDb().execQuery(sql);
	}
	
	protected static <T> T findFirst(Selector selector) throws DbException {
		return getDb().findFirst(selector);
	}

	private static class DbUpgradeListener implements DbUtils.DbUpgradeListener {
		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			LogUtil.print("数据库需要升级，从版本：" + oldVersion + "升级到：" + newVersion);
			try {
				// Dropping removes every table, and tables are recreated empty on their next use.
				db.dropDb();// 删除当前数据库
			} catch (DbException e) {
				LogUtil.print("数据库升级时删除数据库失败");
				e.printStackTrace();
			}
			// This is logged even when the drop above failed, because the catch only prints the
			// error.
			LogUtil.print("数据库升级完成");
		}
	}
}
