// Stand-in for xUtils 2: ColumnConverterFactory, the registry of converters for field types SQLite lacks.
package com.lidroid.xutils.db.converter;

import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {

    private static final ConcurrentHashMap<Class<?>, ColumnConverter<?>> converters =
            new ConcurrentHashMap<Class<?>, ColumnConverter<?>>();

    private ColumnConverterFactory() {
    }

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) {
        converters.put(columnType, converter);
    }

    /** The converter registered for this field type, or null. */
    public static ColumnConverter<?> getColumnConverter(Class<?> columnType) {
        return converters.get(columnType);
    }
}
