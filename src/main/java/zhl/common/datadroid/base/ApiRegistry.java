/*
 * Maps integer request types to ApiCall classes and runs the matching handler for each incoming
 * Request. register scans a module class once and records each @ApiClass constant's value against
 * its handler class in static maps shared by every instance. dispatch then rebuilds the positional
 * parameters written by RequestFactory, creates a fresh handler per request and returns its
 * Bundle. A module must be registered before requests of its types are processed, or dispatch
 * returns an empty Bundle.
 */
package zhl.common.datadroid.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class ApiRegistry implements AbstractRequestService.RequestProcessor {
    /**
     * Created lazily without synchronization; the maps below are static, so every instance sees
     * the same registrations.
     */
    private static ApiRegistry instance;

    /**
     * Request type to handler class, filled only by registerAnnotations and never cleared.
     */
    private static HashMap<Integer, Class<ApiCall>> handlers = new HashMap<Integer, Class<ApiCall>>();

    /**
     * Modules already scanned, so repeated register calls for the same class do nothing.
     */
    private static Set<Class<?>> registeredClasses = new HashSet<Class<?>>();

    public static ApiRegistry getInstance() {
        if (instance == null) {
            instance = new ApiRegistry();
        }
        return instance;
    }

    @Override
    public Bundle process(Context context, Request request) throws HttpException {
        return dispatch(context, request);
    }

    /**
     * scan the module and register annotations
     * 
     * @param moduleClass
     * @throws NoSuchMethodException
     */
    @SuppressWarnings("unchecked")
    private static void registerAnnotations(Class<? extends ApiModule> moduleClass)
            throws InvocationTargetException, SecurityException, NoSuchMethodException,
            InstantiationException {
        // getDeclaredFields returns only fields declared on this class, so constants inherited
        // from a module superclass are not scanned.
        Field[] fields = moduleClass.getDeclaredFields();
        for (Field f : fields) {
            ApiClass ac = f.getAnnotation(ApiClass.class);
            if (null != ac) {
                // The modifier mask must equal exactly public static final, so a field with any
                // extra modifier such as transient is rejected, as is any type other than int.
                if (f.getModifiers() != (Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL)
                        || f.getType() != int.class) {
                    String error = "===@ApiClass注解只能配置于 public static final int 修饰的常量中===";
                    Log.e("error", error);
                    throw new IllegalArgumentException(
                            "==@ApiClass注解只能配置于 public static final int 修饰的常量中==");
                }
                // If the annotation omits ApiClassName, the abstract ApiCall itself is stored;
                // dispatch then fails to instantiate it and returns an empty Bundle.
                Class<ApiCall> clas = (Class<ApiCall>) ac.ApiClassName();
                try {
                    // getInt on a static field ignores its object argument. A value already
                    // mapped, from this module or an earlier one, throws IllegalArgumentException;
                    // fields handled before it in this loop stay registered.
                    int v = f.getInt(moduleClass);
                    if (handlers.containsKey(v)) {
                        String error = "@ApiClass 配置的public static final int 数值【" + v
                                + "】存在冲突，请更换";
                        Log.e("error", error);
                        throw new IllegalArgumentException(error);
                    }
                    handlers.put(f.getInt(moduleClass), clas);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Bundle dispatch(Context context, Request request) throws HttpException {

        int api = request.getRequestType();
        ApiCall call = null;
        // The count and the keys PARAMS_KEY0, PARAMS_KEY1 and so on mirror what
        // RequestFactory.createRequest writes, so params[i] is the i-th argument passed there.
        int paramsCount = request.getInt(RequestFactory.PARAMS_COUNT_KEY);
        Serializable[] params = new Serializable[paramsCount];

        for (int i = 0; i < paramsCount; i++) {
            params[i] = request.getSerializable(RequestFactory.PARAMS_KEY_PREFIX + i);
        }

        // Try to dispatch to an Api handler.
        Class<ApiCall> handlerClass = handlers.get(api);
        // A new handler is created for every request through its no-argument constructor; any
        // failure is printed and leaves call null.
        if (handlerClass != null) {
            try {
                call = (ApiCall) handlerClass.newInstance();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An unregistered type and a failed instantiation both yield an empty Bundle; an
        // HttpException thrown by invoke propagates to the caller.
        if (null != call) {
            return call.invoke(context, params);
        } else {
            return new Bundle();
        }

    }

    /**
     * Chain a handler for when a current API is registered
     */
    public ApiRegistry whenRegistered(int resultApi) {
        // Returns this when resultApi has a handler, allowing chained calls, and null otherwise.
        Class<ApiCall> apiCls = handlers.get(resultApi);
        if(null==apiCls)
        {
        	return null;
        }
        else
        {
        	return this;
        }
    }

    /**
     * Register Api
     */
    public static void register(Class<? extends ApiModule> moduleClass) {
        // The class is marked before scanning, so a module whose scan throws stays marked and is
        // skipped on later calls.
        if (!registeredClasses.contains(moduleClass)) {
            registeredClasses.add(moduleClass);
            try {
                registerAnnotations(moduleClass);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }
}
