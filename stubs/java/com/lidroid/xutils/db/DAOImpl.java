// Stand-in for xUtils 2 (this project's own DAO base): DAOImpl, entities of one class kept in SQLite.
package com.lidroid.xutils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.KeyValue;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One table per entity class, named by the class's full name with '.' turned into '_'; its columns
 * are the fields (not static, transient or @Transient) of int, long, boolean, float and String
 * types, plus types with a registered ColumnConverter. The key is the @Id field, else a field named id or _id;
 * an @Id of int/long type is auto-increment unless @NoAutoIncrement. Tables are created on first use.
 */
public class DAOImpl<T> {

    private static final Map<String, DbUtils> databases = new HashMap<String, DbUtils>();
    private static final Set<String> createdTables =
            Collections.synchronizedSet(new HashSet<String>());
    private static final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

    protected Context mContext;
    protected Class<T> classT;
    private final String dbName;
    private boolean allowTransaction;

    public DAOImpl(Context context, Class<T> classT, String dbName) {
        this.mContext = context;
        this.classT = classT;
        this.dbName = dbName;
    }

    /** The schema version; a DAO raises it and upgrades old files in onUpdate. */
    public int getVersion() {
        return 1;
    }

    /** Called once when the file was written with another version, before any table is used. */
    public void onUpdate(DbUtils dbUtils, int oldVersion, int newVersion) {
    }

    /** Runs saveAll / saveOrUpdateAll in one transaction. */
    public void setConfigAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    // ---- reading

    public List<T> findAll() throws DbException {
        return findAll(Selector.from(classT));
    }

    @SuppressWarnings("unchecked")
    public List<T> findAll(Selector selector) throws DbException {
        // This stub creates a missing table and then gives an empty list, whereas xUtils 2's
        // DbUtils.findAll gives null while the entity's table does not exist yet.
        Table table = prepare(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        Cursor cursor = query(selector.getSql(), selector.getArgs());
        try {
            while (cursor.moveToNext()) {
                result.add((T) table.read(cursor));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public T findFirst(Selector selector) throws DbException {
        Table table = prepare(selector.getEntityType());
        Cursor cursor = query(selector.getSql(), selector.getArgs());
        try {
            return cursor.moveToFirst() ? (T) table.read(cursor) : null;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
    }

    public T findById(Object idValue) throws DbException {
        String id = table(classT).requireId().field.getName();
        return findFirst(Selector.from(classT).where(id, "=", idValue));
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    public long count(Selector selector) throws DbException {
        prepare(selector.getEntityType());
        Cursor cursor = query("SELECT COUNT(*) FROM (" + selector.getSql() + ")",
                selector.getArgs());
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
    }

    // ---- writing

    /** Inserts the entity; an auto-increment key of 0 gets the new row's id. */
    public void save(Object entity) throws DbException {
        insert(prepare(entity.getClass()), entity, false);
    }

    public void saveAll(List<T> entities) throws DbException {
        writeAll(entities, false);
    }

    /** Inserts, or replaces the row with the same key. */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(prepare(entity.getClass()), entity, true);
    }

    public void saveOrUpdateAll(List<T> entities) throws DbException {
        writeAll(entities, true);
    }

    /** Writes every column of the row with the entity's key. */
    public void update(Object entity) throws DbException {
        Table table = prepare(entity.getClass());
        Column id = table.requireId();
        StringBuilder sql = new StringBuilder("UPDATE ").append(table.quotedName).append(" SET ");
        List<Object> args = new ArrayList<Object>();
        for (Column column : table.columns) {
            if (column == id) {
                continue;
            }
            sql.append(args.isEmpty() ? "" : ", ").append(column.quotedName).append(" = ?");
            args.add(column.get(entity));
        }
        sql.append(" WHERE ").append(id.quotedName).append(" = ?");
        args.add(id.get(entity));
        execute(sql.toString(), args);
    }

    /** Sets the given columns on every row of this DAO's table that matches. */
    public void update(WhereBuilder whereBuilder, KeyValue... keyValues) throws DbException {
        Table table = prepare(classT);
        StringBuilder sql = new StringBuilder("UPDATE ").append(table.quotedName).append(" SET ");
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < keyValues.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(keyValues[i].key.trim()).append(" = ?");
            args.add(toColumnValue(keyValues[i].value));
        }
        sql.append(" WHERE ").append(whereBuilder.getWhereSql());
        args.addAll(whereBuilder.getArgs());
        execute(sql.toString(), args);
    }

    public void delete(Object entity) throws DbException {
        Table table = prepare(entity.getClass());
        Column id = table.requireId();
        List<Object> args = new ArrayList<Object>();
        args.add(id.get(entity));
        execute("DELETE FROM " + table.quotedName + " WHERE " + id.quotedName + " = ?", args);
    }

    /** Deletes the rows of this DAO's table that match. */
    public void delete(WhereBuilder whereBuilder) throws DbException {
        Table table = prepare(classT);
        execute("DELETE FROM " + table.quotedName + " WHERE " + whereBuilder.getWhereSql(),
                whereBuilder.getArgs());
    }

    public void deleteAll() throws DbException {
        Table table = prepare(classT);
        execute("DELETE FROM " + table.quotedName, new ArrayList<Object>());
    }

    private void writeAll(List<T> entities, boolean replace) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        Table table = prepare(entities.get(0).getClass());
        SQLiteDatabase db = database().getDatabase();
        if (allowTransaction) {
            db.beginTransaction();
        }
        try {
            for (T entity : entities) {
                insert(table, entity, replace);
            }
            if (allowTransaction) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                db.endTransaction();
            }
        }
    }

    private void insert(Table table, Object entity, boolean replace) throws DbException {
        Column id = table.id;
        boolean newId = id != null && table.autoIncrement && isZero(id.get(entity));
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Column column : table.columns) {
            if (newId && column == id) {
                continue;
            }
            names.append(args.isEmpty() ? "" : ", ").append(column.quotedName);
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(column.get(entity));
        }
        String sql = (replace && !newId ? "INSERT OR REPLACE INTO " : "INSERT INTO ")
                + table.quotedName + " (" + names + ") VALUES (" + marks + ")";
        SQLiteStatement statement = compile(sql, args);
        try {
            long rowId = statement.executeInsert();
            if (newId) {
                id.setId(entity, rowId);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            statement.close();
        }
    }

    private static boolean isZero(Object value) {
        return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
    }

    // ---- database, tables, statements

    /** The shared database of this DAO's file, opened (and upgraded) on first use. */
    private DbUtils database() throws DbException {
        String path = mContext.getDatabasePath(dbName).getAbsolutePath();
        synchronized (databases) {
            DbUtils dbUtils = databases.get(path);
            if (dbUtils != null && dbUtils.getDatabase().isOpen()) {
                return dbUtils;
            }
            try {
                File dir = new File(path).getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                SQLiteDatabase db = mContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE,
                        null);
                dbUtils = new DbUtils(db);
                databases.put(path, dbUtils);
                synchronized (createdTables) {
                    for (String key : new ArrayList<String>(createdTables)) {
                        if (key.startsWith(path + "|")) {
                            createdTables.remove(key);
                        }
                    }
                }
                int oldVersion = db.getVersion();
                int newVersion = getVersion();
                if (oldVersion != newVersion) {
                    if (oldVersion != 0) {
                        onUpdate(dbUtils, oldVersion, newVersion);
                    }
                    db.setVersion(newVersion);
                }
                return dbUtils;
            } catch (SQLException e) {
                throw new DbException(e);
            }
        }
    }

    /** The table of the entity class, created in this DAO's database if missing. */
    private Table prepare(Class<?> entityType) throws DbException {
        Table table = table(entityType);
        DbUtils dbUtils = database();
        String key = mContext.getDatabasePath(dbName).getAbsolutePath() + "|" + table.name;
        if (!createdTables.contains(key)) {
            dbUtils.execNonQuery(table.createSql());
            createdTables.add(key);
        }
        return table;
    }

    private static Table table(Class<?> entityType) {
        synchronized (tables) {
            Table table = tables.get(entityType);
            if (table == null) {
                table = new Table(entityType);
                tables.put(entityType, table);
            }
            return table;
        }
    }

    private Cursor query(String sql, final List<Object> args) throws DbException {
        try {
            return database().getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                        String editTable, SQLiteQuery query) {
                    bindAll(query, args);
                    return new SQLiteCursor(driver, editTable, query);
                }
            }, sql, null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void execute(String sql, List<Object> args) throws DbException {
        SQLiteStatement statement = compile(sql, args);
        try {
            statement.executeUpdateDelete();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            statement.close();
        }
    }

    private SQLiteStatement compile(String sql, List<Object> args) throws DbException {
        try {
            SQLiteStatement statement = database().getDatabase().compileStatement(sql);
            bindAll(statement, args);
            return statement;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static void bindAll(SQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object value = toColumnValue(args.get(i));
            int index = i + 1;
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof Float) {
                program.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                program.bindLong(index, ((Number) value).longValue());
            } else {
                program.bindString(index, value.toString());
            }
        }
    }

    /** A field or condition value as SQLite stores it (converters, booleans as 1/0). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toColumnValue(Object value) {
        if (value == null) {
            return null;
        }
        Class<?> type = value instanceof Enum ? ((Enum) value).getDeclaringClass() : value.getClass();
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(type);
        if (converter != null) {
            return converter.fieldValue2ColumnValue(value);
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        return value;
    }

    /** An entity class's table: its name and columns. */
    private static class Table {
        final Class<?> type;
        final String name;
        final String quotedName;
        final List<Column> columns = new ArrayList<Column>();
        final Map<String, Column> byName = new LinkedHashMap<String, Column>();
        Column id;
        boolean autoIncrement;

        Table(Class<?> type) {
            this.type = type;
            // The table name comes only from the class name here; xUtils 2's DbUtils uses the name
            // of a @Table annotation when the class has one.
            this.name = type.getName().replace('.', '_');
            this.quotedName = '"' + name + '"';
            Field named = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic() || field.getAnnotation(Transient.class) != null
                            || Column.dbType(field.getType()) == null
                            || byName.containsKey(field.getName().toLowerCase(Locale.US))) {
                        continue;
                    }
                    field.setAccessible(true);
                    Column column = new Column(field);
                    columns.add(column);
                    byName.put(field.getName().toLowerCase(Locale.US), column);
                    if (field.getAnnotation(Id.class) != null && id == null) {
                        id = column;
                        autoIncrement = field.getAnnotation(NoAutoIncrement.class) == null
                                && Column.isIntegral(field.getType());
                    } else if (named == null && ("id".equals(field.getName())
                            || "_id".equals(field.getName()))) {
                        named = field;
                    }
                }
            }
            if (id == null && named != null) {
                id = byName.get(named.getName().toLowerCase(Locale.US));
            }
        }

        Column requireId() throws DbException {
            if (id == null) {
                throw new DbException(type.getName() + " has no id field");
            }
            return id;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(quotedName).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                Column column = columns.get(i);
                sql.append(i == 0 ? "" : ", ").append(column.quotedName).append(' ')
                        .append(Column.dbType(column.field.getType()));
                if (column == id) {
                    sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            return sql.append(')').toString();
        }

        Object read(Cursor cursor) throws DbException {
            Object entity;
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                entity = constructor.newInstance();
            } catch (Exception e) {
                throw new DbException(e);
            }
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Column column = byName.get(cursor.getColumnName(i).toLowerCase(Locale.US));
                if (column != null && !cursor.isNull(i)) {
                    column.set(entity, cursor, i);
                }
            }
            return entity;
        }
    }

    /** One stored field. */
    private static class Column {
        final Field field;
        final String quotedName;

        Column(Field field) {
            this.field = field;
            // Columns are named after the field alone in this stub; xUtils 2 uses the name of a
            // @Column annotation when the field has one.
            this.quotedName = '"' + field.getName() + '"';
        }

        static boolean isIntegral(Class<?> type) {
            return type == int.class || type == Integer.class || type == long.class
                    || type == Long.class;
        }

        /** The column type of a field type, or null when such a field is not stored. */
        static String dbType(Class<?> type) {
            ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(type);
            if (converter != null) {
                return converter.getColumnDbType().name();
            }
            if (isIntegral(type) || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            if (type == float.class || type == Float.class) {
                return "REAL";
            }
            if (type == String.class) {
                return "TEXT";
            }
            return null;
        }

        Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setId(Object entity, long rowId) throws DbException {
            Class<?> type = field.getType();
            try {
                if (type == int.class || type == Integer.class) {
                    field.set(entity, (int) rowId);
                } else {
                    field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void set(Object entity, Cursor cursor, int index) throws DbException {
            Class<?> type = field.getType();
            Object value;
            ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(type);
            if (converter != null) {
                value = converter.getFieldValue(cursor, index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else {
                value = cursor.getString(index);
            }
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }
}
