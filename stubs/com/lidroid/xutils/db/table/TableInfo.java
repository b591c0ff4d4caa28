/*
 * REPLACEMENT: the xUtils 2 table description (the library is not served by any registry). It reads
 * an entity class by reflection: the table is the class's @Table name (else the class name with '.'
 * as '_'); every non-static field of a storable type (String, the number types, boolean, Date,
 * byte[]) up the class chain is a column named after the field (or its @Column) unless it carries
 * @Transient; the key is the @Id field, else the field named "id" or "_id".
 */
package com.lidroid.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableInfo {

    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final Class<?> entityType;
    private final String tableName;
    private final ColumnInfo id;
    /** Every column, the key first. */
    private final List<ColumnInfo> columns;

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

        Map<String, ColumnInfo> byName = new LinkedHashMap<String, ColumnInfo>();
        ColumnInfo key = null;
        ColumnInfo namedId = null;
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.getAnnotation(Transient.class) != null || sqlType(field.getType()) == null) {
                    continue;
                }
                ColumnInfo column = new ColumnInfo(field);
                if (byName.containsKey(column.name)) {
                    continue;
                }
                byName.put(column.name, column);
                if (key == null && field.getAnnotation(Id.class) != null) {
                    key = column;
                }
                if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                    namedId = column;
                }
            }
        }
        if (key == null) {
            key = namedId;
        }
        if (key == null) {
            throw new DbException("no id column in " + entityType.getName());
        }
        key.isId = true;
        Class<?> keyType = key.field.getType();
        key.autoIncrement = key.field.getAnnotation(NoAutoIncrement.class) == null
                && (keyType == int.class || keyType == Integer.class || keyType == long.class || keyType == Long.class);
        columns = new ArrayList<ColumnInfo>();
        columns.add(key);
        for (ColumnInfo column : byName.values()) {
            if (column != key) {
                columns.add(column);
            }
        }
        id = key;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getTableName() {
        return tableName;
    }

    public ColumnInfo getId() {
        return id;
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            ColumnInfo column = columns.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(quote(column.name)).append(' ').append(column.sqlType);
            if (column.isId) {
                sb.append(column.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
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
            if (column.isId && column.autoIncrement && hasNoId(entity)) {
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
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** One column: a field of the entity. */
    public static class ColumnInfo {
        final Field field;
        final String name;
        final String sqlType;
        boolean isId;
        boolean autoIncrement;

        ColumnInfo(Field field) {
            this.field = field;
            field.setAccessible(true);
            Column c = field.getAnnotation(Column.class);
            Id i = field.getAnnotation(Id.class);
            if (c != null && c.column().length() > 0) {
                name = c.column();
            } else if (i != null && i.column().length() > 0) {
                name = i.column();
            } else {
                name = field.getName();
            }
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

        /** The value as it is stored: booleans as 1/0, dates as milliseconds. */
        public static Object toDbValue(Object value) {
            if (value instanceof Boolean) {
                return ((Boolean) value) ? 1 : 0;
            }
            if (value instanceof Date) {
                return ((Date) value).getTime();
            }
            return value;
        }

        public void setId(Object entity, long rowId) throws DbException {
            try {
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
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
            } else if (v instanceof Short) {
                values.put(name, (Short) v);
            } else if (v instanceof Byte) {
                values.put(name, (Byte) v);
            } else if (v instanceof Float) {
                values.put(name, (Float) v);
            } else if (v instanceof Double) {
                values.put(name, (Double) v);
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            }
        }

        void read(Object entity, Cursor cursor, int index) throws DbException {
            Class<?> type = field.getType();
            try {
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                    return;
                }
                if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getInt(index) == 1);
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == Date.class) {
                    field.set(entity, new Date(cursor.getLong(index)));
                } else if (type == byte[].class) {
                    field.set(entity, cursor.getBlob(index));
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }
}
