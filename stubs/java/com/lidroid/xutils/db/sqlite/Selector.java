// Stand-in for xUtils 2: Selector, a SELECT on an entity's table (condition, order, limit) with bound values.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps condition values apart as ? placeholders, with getSql giving the text and getArgs the
 * values, while xUtils 2's Selector builds one SQL string in toString with the values written in.
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<String>();
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Sets the condition, in place of any set before. */
    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    /** Sets the condition, in place of any set before. */
    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            whereBuilder = WhereBuilder.b(columnName, op, value);
        } else {
            whereBuilder.and(columnName, op, value);
        }
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            whereBuilder = WhereBuilder.b(columnName, op, value);
        } else {
            whereBuilder.or(columnName, op, value);
        }
        return this;
    }

    public Selector orderBy(String columnName) {
        orderBy.add(columnName.trim());
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add(columnName.trim() + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The SELECT statement, its ?s standing for getArgs(). */
    public String getSql() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ");
        sql.append('"').append(entityType.getName().replace('.', '_')).append('"');
        if (whereBuilder != null && whereBuilder.getWhereSql().length() > 0) {
            sql.append(" WHERE ").append(whereBuilder.getWhereSql());
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    public List<Object> getArgs() {
        return whereBuilder == null ? new ArrayList<Object>() : whereBuilder.getArgs();
    }
}
