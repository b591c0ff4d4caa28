/*
 * REPLACEMENT: the xUtils 2 query builder: from(entity class), where/and/or conditions (built by
 * WhereBuilder with bind arguments), orderBy and limit.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<String>();
    private int limit = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        where().and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder where) {
        where().appendGroup("AND", where);
        return this;
    }

    public Selector or(WhereBuilder where) {
        where().appendGroup("OR", where);
        return this;
    }

    /** Ascending when desc is false. */
    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add(TableInfo.quote(columnName) + (desc ? " DESC" : " ASC"));
        return this;
    }

    /**
     * This stub offers limit without an offset, while the Selector of xUtils 2 also has
     * offset(int) for paging past the first rows.
     */
    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    private WhereBuilder where() {
        if (whereBuilder == null) {
            whereBuilder = WhereBuilder.b();
        }
        return whereBuilder;
    }

    /** SELECT over the given table, "?" where the values go (see {@link #getArgs()}). */
    public String toSql(String tableName) {
        StringBuilder sb = new StringBuilder("SELECT * FROM ").append(TableInfo.quote(tableName));
        if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
            sb.append(" WHERE ").append(whereBuilder.toString());
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sb.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        }
        if (limit > 0) {
            sb.append(" LIMIT ").append(limit);
        }
        return sb.toString();
    }

    public String[] getArgs() {
        return whereBuilder == null ? new String[0] : whereBuilder.getArgs();
    }
}
