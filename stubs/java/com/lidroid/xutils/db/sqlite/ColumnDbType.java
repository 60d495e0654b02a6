// Stand-in for xUtils 2: ColumnDbType, the SQLite storage type of a column.
package com.lidroid.xutils.db.sqlite;

public enum ColumnDbType {
    INTEGER
}
