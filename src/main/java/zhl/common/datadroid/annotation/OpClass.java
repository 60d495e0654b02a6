/*
 * Marks fields with a class reference that stays available at runtime for reflection to read.
 */
package zhl.common.datadroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 获取控件的操作类型
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OpClass {
	/**
	 * Falls back to Object.class when the annotation omits a value.
	 */
	Class<?> opClassName() default Object.class;
}
