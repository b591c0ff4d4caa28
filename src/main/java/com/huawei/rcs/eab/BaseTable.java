/*
 * Gives subclasses thin access to one SQLiteDatabase, which is passed to the protected constructor
 * and used by every helper. Each helper forwards its arguments to the matching SQLiteDatabase
 * call.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseTable
{
    /**
     * Supplied by the subclass and never opened or closed here.
     */
    private SQLiteDatabase db = null;

    protected BaseTable(SQLiteDatabase db)
    {
        this.db = db;
    }

    protected void insert(String table_name, ContentValues values)
    {
        // The row id from insert, and the row counts from update and delete, are not passed back
        // to callers.
        db.insert(table_name, null, values);

        return;
    }

    protected void update(String table_name, ContentValues content, String selection,
            String[] selectionArgs)
    {
        db.update(table_name, content, selection, selectionArgs);

        return;
    }

    protected void delete(String table_name, String selection, String[] selectionArgs)
    {
        db.delete(table_name, selection, selectionArgs);

        return;
    }

    protected void deleteAll(String table_name)
    {
        db.delete(table_name, null, null);
    }

    protected Cursor query(String table_name, String[] projection, String selection,
            String[] selectionArgs, String sortOrder)
    {
        // The caller owns the returned Cursor and must close it.
        Cursor cursor = db.query(table_name, projection, selection, selectionArgs, null, null,
                sortOrder);

        return cursor;
    }

    protected Cursor rawQuery(String table_name, String sql)
    {
        // table_name is ignored, and sql runs as given with no bind arguments.
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }

}
