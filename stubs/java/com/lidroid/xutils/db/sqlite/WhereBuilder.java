// Stand-in for xUtils 2: WhereBuilder, a WHERE condition with bound parameters (=, <, in, not in, ...).
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects each value into args behind a ?, while xUtils 2's WhereBuilder writes converted values
 * as literals into the SQL from toString.
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    WhereBuilder and(String columnName, String op, Object value) {
        append("AND", columnName, op, value);
        return this;
    }

    WhereBuilder or(String columnName, String op, Object value) {
        append("OR", columnName, op, value);
        return this;
    }

    /** The condition with a ? for each value, e.g. "book_id IN (?,?) AND type = ?". */
    public String getWhereSql() {
        return sql.toString();
    }

    /** The values of the ?s, in order (field values as given: the DAO converts them). */
    public List<Object> getArgs() {
        return args;
    }

    private void append(String join, String columnName, String op, Object value) {
        if (join != null && sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
        }
        String column = columnName.trim();
        String operator = op.trim().toUpperCase();
        sql.append(column).append(' ');
        // Only IN and NOT IN expand a collection; BETWEEN gets a single ? here, unlike xUtils 2,
        // which writes two bounds joined by AND.
        if (operator.equals("IN") || operator.equals("NOT IN")) {
            sql.append(operator).append(" (");
            int count = 0;
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    sql.append(count++ == 0 ? "?" : ",?");
                    args.add(item);
                }
            } else if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    sql.append(count++ == 0 ? "?" : ",?");
                    args.add(Array.get(value, i));
                }
            } else {
                sql.append('?');
                args.add(value);
            }
            sql.append(')');
        } else if (value == null && operator.equals("=")) {
            sql.append("IS NULL");
        } else if (value == null && (operator.equals("!=") || operator.equals("<>"))) {
            sql.append("IS NOT NULL");
        } else {
            sql.append(operator).append(" ?");
            args.add(value);
        }
    }
}
