// Stand-in for xUtils 2: ViewUtils, fills each @ViewInject field with findViewById.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, Activity activity) {
        inject(handler, activity.getWindow().getDecorView());
    }

    /** Fields of the handler's class and its superclasses, up to the framework's classes. */
    public static void inject(Object handler, View view) {
        for (Class<?> type = handler.getClass(); type != null && !isFramework(type);
                type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Only @ViewInject fields are filled here; xUtils 2's ViewUtils also injects
                // @ResInject and @PreferenceInject values and binds event annotations such as
                // @OnClick.
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view.findViewById(inject.value()));
                } catch (Exception e) {
                    LogUtils.e("ViewInject " + type.getName() + "." + field.getName(), e);
                }
            }
        }
    }

    private static boolean isFramework(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("java.")
                || name.startsWith("javax.") || name.startsWith("androidx.");
    }
}
