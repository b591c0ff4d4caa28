/*
 * REPLACEMENT: the xUtils 2 where-clause builder. It builds parameterised SQL: every value goes as
 * a bind argument ("?"), booleans as 1/0; "in" takes an array; a null value becomes IS NULL.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.appendCondition(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        appendCondition(sql.length() == 0 ? null : "AND", columnName, op, value);
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        appendCondition(sql.length() == 0 ? null : "OR", columnName, op, value);
        return this;
    }

    /** Appends another builder's condition as one group: "AND (...)" / "OR (...)". */
    WhereBuilder appendGroup(String conj, WhereBuilder where) {
        if (where == null || where.sql.length() == 0) {
            return this;
        }
        if (sql.length() > 0) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append('(').append(where.sql).append(')');
        args.addAll(where.args);
        return this;
    }

    public int getWhereItemSize() {
        // Gives 1 for any non-empty builder, however many conditions it holds, whereas xUtils 2
        // counts each condition.
        return sql.length() == 0 ? 0 : 1;
    }

    /** The bind arguments, in the order of the "?" in {@link #toString()}. */
    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    @Override
    public String toString() {
        // Values appear only as "?" placeholders to be bound from getArgs, whereas xUtils 2 writes
        // the converted values into the SQL text itself.
        return sql.toString();
    }

    private void appendCondition(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append(TableInfo.quote(columnName));
        if (value == null) {
            sql.append(" IS NULL");
            return;
        }
        if ("in".equalsIgnoreCase(op.trim())) {
            sql.append(" IN (");
            for (int i = 0; i < Array.getLength(value); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(toArg(Array.get(value, i)));
            }
            sql.append(')');
            return;
        }
        sql.append(' ').append(op.trim()).append(" ?");
        args.add(toArg(value));
    }

    private static String toArg(Object value) {
        Object v = TableInfo.ColumnInfo.toDbValue(value);
        return v == null ? null : String.valueOf(v);
    }
}
