/*
 * Runtime-visible field marker that binds an int constant in an ApiModule subclass to the ApiCall
 * class ApiRegistry instantiates for it.
 */
package zhl.common.datadroid.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD})
public @interface ApiClass {
	Class<? extends ApiCall> ApiClassName() default ApiCall.class;
}
