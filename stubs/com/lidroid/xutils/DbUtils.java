/*
 * REPLACEMENT: the xUtils 2 database helper (the library is not served by any registry). A small
 * working stand-in that really stores entities in SQLite (android.database.sqlite): one table per
 * entity class, described by reflection over its fields (see db.table.TableInfo), created when first
 * used. Values always go as bind arguments. A changed database version calls the upgrade listener
 * (or drops every table when there is none).
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    private static final HashMap<String, DbUtils> DAO_MAP = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final DaoConfig daoConfig;
    private final Set<String> createdTables = new HashSet<String>();

    private DbUtils(DaoConfig config) {
        this.daoConfig = config;
        this.database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
    }

    public static synchronized DbUtils create(DaoConfig daoConfig) {
        DbUtils dao = DAO_MAP.get(daoConfig.getDbName());
        // A database opened for another (earlier) application context is not reused.
        if (dao == null || dao.daoConfig.getContext() != daoConfig.getContext() || !dao.database.isOpen()) {
            dao = new DbUtils(daoConfig);
            DAO_MAP.put(daoConfig.getDbName(), dao);
        }
        SQLiteDatabase database = dao.database;
        int oldVersion = database.getVersion();
        int newVersion = daoConfig.getDbVersion();
        if (oldVersion != newVersion) {
            if (oldVersion != 0) {
                DbUpgradeListener upgradeListener = daoConfig.getDbUpgradeListener();
                if (upgradeListener != null) {
                    upgradeListener.onUpgrade(dao, oldVersion, newVersion);
                } else {
                    try {
                        dao.dropDb();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            database.setVersion(newVersion);
        }
        return dao;
    }

    // ---- writing ----

    public synchronized void save(Object entity) throws DbException {
        try {
            insert(entity, SQLiteDatabase.CONFLICT_ABORT);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(entities, SQLiteDatabase.CONFLICT_ABORT);
    }

    /** Inserts each entity, replacing the row that has the same key. */
    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(entities, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void delete(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        Object idValue = table.getId().get(entity);
        if (idValue == null) {
            throw new DbException("the id of " + entity.getClass().getName() + " is null");
        }
        try {
            database.delete(TableInfo.quote(table.getTableName()),
                    TableInfo.quote(table.getId().getName()) + " = ?",
                    new String[]{String.valueOf(TableInfo.ColumnInfo.toDbValue(idValue))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        TableInfo table = table(entityType);
        try {
            database.delete(TableInfo.quote(table.getTableName()), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Updates the row with the entity's key: the named columns, or all of them when none is named. */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo table = table(entity.getClass());
        Object idValue = table.getId().get(entity);
        if (idValue == null) {
            throw new DbException("the id of " + entity.getClass().getName() + " is null");
        }
        WhereBuilder byId = WhereBuilder.b(table.getId().getName(), "=", idValue);
        updateWhere(table, entity, byId, updateColumnNames);
    }

    /** Updates the rows that the where clause matches with the entity's values. */
    public synchronized void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames)
            throws DbException {
        updateWhere(table(entity.getClass()), entity, whereBuilder, updateColumnNames);
    }

    public synchronized void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                update(entity, updateColumnNames);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void updateAll(List<?> entities, WhereBuilder whereBuilder, String... updateColumnNames)
            throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                update(entity, whereBuilder, updateColumnNames);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // ---- reading ----

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo table = table(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toSql(table.getTableName()), selector.getArgs());
            while (cursor.moveToNext()) {
                result.add((T) table.fromCursor(cursor));
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Runs the given SQL as it is; the caller closes the cursor. */
    public synchronized Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Drops every table of the database. */
    public synchronized void dropDb() throws DbException {
        Cursor cursor = null;
        List<String> names = new ArrayList<String>();
        try {
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name <> ? AND name <> ?",
                    new String[]{"table", "sqlite_sequence", "android_metadata"});
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            for (String name : names) {
                database.execSQL("DROP TABLE IF EXISTS " + TableInfo.quote(name));
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            createdTables.clear();
        }
    }

    // ---- helpers ----

    private TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.get(entityType);
        if (!createdTables.contains(table.getTableName())) {
            try {
                database.execSQL(table.createTableSql());
            } catch (Exception e) {
                throw new DbException(e);
            }
            createdTables.add(table.getTableName());
        }
        return table;
    }

    private void insert(Object entity, int conflict) throws DbException {
        TableInfo table = table(entity.getClass());
        // When the id is auto-increment and unset, the new row id is written back into the entity,
        // so save, saveAll and saveOrUpdateAll all bind the id here; in xUtils 2 only
        // saveBindingId does that, and save leaves the id as it was.
        boolean bindId = table.getId().isAutoIncrement() && table.hasNoId(entity);
        ContentValues values = table.toValues(entity);
        long rowId = database.insertWithOnConflict(TableInfo.quote(table.getTableName()), null, values, conflict);
        if (rowId == -1) {
            throw new DbException("insert into " + table.getTableName() + " failed");
        }
        if (bindId) {
            table.getId().setId(entity, rowId);
        }
    }

    private void inTransaction(List<?> entities, int conflict) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, conflict);
            }
            database.setTransactionSuccessful();
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            database.endTransaction();
        }
    }

    private void updateWhere(TableInfo table, Object entity, WhereBuilder whereBuilder, String... columnNames)
            throws DbException {
        ContentValues values = table.toValues(entity, columnNames);
        if (values.size() == 0) {
            return;
        }
        String where = whereBuilder == null || whereBuilder.getWhereItemSize() == 0 ? null : whereBuilder.toString();
        try {
            database.update(TableInfo.quote(table.getTableName()), values, where,
                    where == null ? null : whereBuilder.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            if (dbName != null && dbName.length() > 0) {
                this.dbName = dbName;
            }
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
