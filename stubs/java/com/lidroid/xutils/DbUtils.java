// Stand-in for xUtils 2: DbUtils, one opened SQLite database (shared by every DAO of the same file).
package com.lidroid.xutils;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

public class DbUtils {

    private final SQLiteDatabase database;

    public DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }
}
