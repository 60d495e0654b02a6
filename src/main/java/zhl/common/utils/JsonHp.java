/*
 * Wraps Gson with one rule for all three conversions: fields marked with the JsonExclude
 * annotation are skipped when reading and when writing. fromJson and fromJsonType read JSON into a
 * new object, typed by the instance's runtime class or by a TypeToken's full generic type. toJson
 * writes with nulls included, HTML escaping off and a registered serializer for String. A new Gson
 * is built on every call, so no configuration is shared between calls.
 */
package zhl.common.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * Gson的帮助
 */
public class JsonHp {
    /**
     * 解析json数据由实体
     *
     * @throws com.google.gson.JsonSyntaxException if json is not a valid representation for an object of type
     */
    public static <T> T fromJson(String json, T instance) throws JSONException {
        final GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls().setExclusionStrategies(new AnnotationExclusionStrategy());
        final Gson gson = gsonBuilder.create();
        // Only the runtime class of instance is used: instance itself is not filled, a new object
        // is returned, and generic arguments are lost, e.g. a List<Foo> instance reads back with
        // elements as Gson's default maps.
        final Class<?> clazz = instance.getClass();
        return (T) gson.fromJson(json, clazz);
    }

    /**
     * 将json转为自定义的泛型对象
     */
    public static <T> T fromJsonType(String json, TypeToken<T> valueType) throws JSONException {
        final GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls().setExclusionStrategies(new AnnotationExclusionStrategy());
        final Gson gson = gsonBuilder.create();
        // Unlike fromJson, the TypeToken keeps generic arguments, so a TypeToken<List<Foo>> yields
        // Foo elements.
        final T t = gson.fromJson(json, valueType.getType());
        return t;
    }

    /**
     * 序列对象为json数据
     */
    public static <T> String toJson(T t) throws JSONException {
        final GsonBuilder gsonBuilder =
                new GsonBuilder().registerTypeAdapter(String.class, new NullSafeStringSerializer()).serializeNulls()
                        .setExclusionStrategies(new AnnotationExclusionStrategy());
        // Characters such as <, >, & and = are written as is rather than as unicode escapes.
        gsonBuilder.disableHtmlEscaping();
        final Gson gson = gsonBuilder.create();
        final String json = gson.toJson(t);
        return json;
    }

    /**
     * Raw JsonSerializer registered for String.class; serialize casts each value to String and
     * wraps it in a JsonPrimitive.
     */
    private static class NullSafeStringSerializer implements JsonSerializer {
        @Override
        public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
            return toJsonElement((String) o, type, jsonSerializationContext);
        }

        public JsonElement toJsonElement(String src, Type typeOfSrc, JsonSerializationContext context) {
            if(src == null) {
                src = "";
            }
            return new JsonPrimitive(src);
        }
    }

    public static class AnnotationExclusionStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No class is excluded as a whole; exclusion is decided field by field.
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Skips exactly the fields that carry JsonExclude, both when serializing and when
            // deserializing.
            if(field.getAnnotation(JsonExclude.class) == null) {
                return false;
            }
            return true;
        }
    }

    /**
     * RUNTIME retention lets FieldAttributes.getAnnotation see the annotation through reflection;
     * the target limits it to fields.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface JsonExclude {
    }
}
