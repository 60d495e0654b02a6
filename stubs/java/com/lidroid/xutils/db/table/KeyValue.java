// Stand-in for xUtils 2: KeyValue, one column and the value to set in an update.
package com.lidroid.xutils.db.table;

public class KeyValue {

    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
