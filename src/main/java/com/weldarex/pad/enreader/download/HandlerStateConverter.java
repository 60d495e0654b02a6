/*
 * Tells the xUtils database layer how to store HttpHandler.State: as an INTEGER column holding the
 * state's value(), read back with State.valueOf(int). The string form is parsed by enum constant
 * name, and null stays null. DownloadManager registers it for every State field.
 */
package com.weldarex.pad.enreader.download;

import android.database.Cursor;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.http.HttpHandler;

/**
 * 下载状态转换
 * 
 *
 */
public class HandlerStateConverter implements
        ColumnConverter<HttpHandler.State> {

    @Override
    public HttpHandler.State getFieldValue(final Cursor cursor, int index) {
        return readState(cursor, index);
    }

    @Override
    public HttpHandler.State getFieldValue(String fieldStringValue) {
        return parseState(fieldStringValue);
    }

    public HttpHandler.State readState(Cursor cursor, int index) {
        return HttpHandler.State.valueOf(cursor.getInt(index));
    }

    public HttpHandler.State parseState(String fieldStringValue) {
        return fieldStringValue == null ? null : HttpHandler.State
                .valueOf(fieldStringValue);
    }

    @Override
    public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
        return toColumnValue(fieldValue);
    }

    /**
     * Expects a non-null state, since value() is called directly.
     */
    public Object toColumnValue(HttpHandler.State fieldValue) {
        return fieldValue.value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }

}
