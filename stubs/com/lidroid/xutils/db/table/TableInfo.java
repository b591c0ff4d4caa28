/*
 * REPLACEMENT: the xUtils 2 table description (the library is not served by any registry). It reads
 * an entity class by reflection: the table is the class's @Table name (else the class name with '.'
 * as '_'); every non-static field of a storable type (String, int, long, boolean) up the class chain
 * is a column named after the field; the key is the @Id field.
 */
package com.lidroid.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableInfo {

    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final Class<?> entityType;
    private final String tableName;
    private final ColumnInfo id;
    /** Every column, the key first. */
    private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

    public static synchronized TableInfo get(Class<?> entityType) throws DbException {
        TableInfo table = TABLES.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    private TableInfo(Class<?> entityType) throws DbException {
        this.entityType = entityType;
        Table t = entityType.getAnnotation(Table.class);
        tableName = t != null && t.name().length() > 0 ? t.name() : entityType.getName().replace('.', '_');

        ColumnInfo key = null;
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Only String, int, long and boolean fields become columns in this stub. xUtils 2
                // maps many more field types, such as double, float, Date and byte[], through its
                // column converters, so a field of any other type is left out of the table here.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || sqlType(field.getType()) == null) {
                    continue;
                }
                ColumnInfo column = new ColumnInfo(field);
                if (key == null && field.getAnnotation(Id.class) != null) {
                    key = column;
                    columns.add(0, column);
                } else {
                    columns.add(column);
                }
            }
        }
        // This stub needs an @Id field and throws without one. xUtils 2 also takes a field named
        // id or _id as the key when no field carries @Id.
        if (key == null) {
            throw new DbException("no id column in " + entityType.getName());
        }
        Class<?> keyType = key.field.getType();
        key.autoIncrement = key.field.getAnnotation(NoAutoIncrement.class) == null
                && (keyType == int.class || keyType == long.class);
        id = key;
    }

    public String getTableName() {
        return tableName;
    }

    public ColumnInfo getId() {
        return id;
    }

    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            ColumnInfo column = columns.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(quote(column.name)).append(' ').append(column.sqlType);
            if (column == id) {
                sb.append(id.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sb.append(')').toString();
    }

    /** Whether the key of this entity still holds no value of its own (an auto key not yet given). */
    public boolean hasNoId(Object entity) throws DbException {
        Object value = id.get(entity);
        return value == null || (id.autoIncrement && ((Number) value).longValue() == 0);
    }

    /**
     * The values of the named columns (all when none are named), the key left out when it is
     * auto-incremented and not yet given.
     */
    public ContentValues toValues(Object entity, String... columnNames) throws DbException {
        List<String> wanted = columnNames == null || columnNames.length == 0 ? null : java.util.Arrays.asList(columnNames);
        ContentValues values = new ContentValues();
        for (ColumnInfo column : columns) {
            if (column == id && id.autoIncrement && hasNoId(entity)) {
                continue;
            }
            if (wanted != null && !wanted.contains(column.name)) {
                continue;
            }
            column.put(values, column.get(entity));
        }
        return values;
    }

    public Object fromCursor(Cursor cursor) throws DbException {
        try {
            Constructor<?> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (ColumnInfo column : columns) {
                int index = cursor.getColumnIndex(column.name);
                if (index >= 0) {
                    column.read(entity, cursor, index);
                }
            }
            return entity;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    /** One column: a field of the entity. */
    public static class ColumnInfo {
        final Field field;
        final String name;
        final String sqlType;
        boolean autoIncrement;

        ColumnInfo(Field field) {
            this.field = field;
            field.setAccessible(true);
            name = field.getName();
            sqlType = sqlType(field.getType());
        }

        public String getName() {
            return name;
        }

        public boolean isAutoIncrement() {
            return autoIncrement;
        }

        public Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        /** The value as it is stored: booleans as 1/0. */
        public static Object toDbValue(Object value) {
            if (value instanceof Boolean) {
                return ((Boolean) value) ? 1 : 0;
            }
            return value;
        }

        public void setId(Object entity, long rowId) throws DbException {
            try {
                if (field.getType() == int.class) {
                    field.set(entity, (int) rowId);
                } else {
                    field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void put(ContentValues values, Object value) {
            Object v = toDbValue(value);
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof String) {
                values.put(name, (String) v);
            } else if (v instanceof Integer) {
                values.put(name, (Integer) v);
            } else if (v instanceof Long) {
                values.put(name, (Long) v);
            }
        }

        void read(Object entity, Cursor cursor, int index) throws DbException {
            Class<?> type = field.getType();
            try {
                if (type == String.class) {
                    field.set(entity, cursor.isNull(index) ? null : cursor.getString(index));
                } else if (type == int.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == boolean.class) {
                    field.set(entity, cursor.getInt(index) == 1);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }
}
