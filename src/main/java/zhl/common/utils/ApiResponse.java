/*
 * Base for typed API calls. A subclass supplies path, method and tag. request applies the global
 * host prefix and hands the call to ApiClient. parseJson fills code, message, success and the
 * typed data from a body shaped as documented above. The data type comes from the constructor, as
 * either a Class or a Gson TypeToken; with neither, data stays null. The setters return this, so
 * results can also be set by chained calls.
 */
package zhl.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zhl.common.oauth.ApiClient;

/**
 * api响应基类
 * 响应的格式如：
 * {
 * "code": 9001, //错误码，查看code错误码
 * "msg": "Invalid parameter", //状态码描述
 * "data": {
 * //code为0时，回返data字段，data定义为泛型
 * }
 * }
 */
public abstract class ApiResponse<T> implements Serializable {
    /**
     * 用于直接修改api域名. 比如修改这个值为"pre.", 就会在请求地址的"http://"之后插入该前缀
     */
    public static String hostOverride = "";

    private static final long serialVersionUID = 978493611637353210L;
    /**
     * 请求成功的返回值
     */
    private static final int defaultCode = 0;

    /**
     * 请求是否成功
     */
    private Boolean success = false;
    /**
     * api返回的信息
     */
    private String message = "";
    /**
     * api返回的code
     */
    private int code = -1;
    /**
     * 请求返回的原始json
     */
    private String rawJson = "";
    /**
     * 请求的响应实体
     */
    private T data;
    /**
     * 实体的class
     */
    private Class<T> dataClass = null;
    /**
     * 实体的类型
     */
    private TypeToken<T> dataType = null;

    /**
     * api的路径, 由子类的buildPath()提供
     */
    private String path = buildPath();
    /**
     * 请求的方式, 由子类的buildMethod()提供
     */
    private String method = buildMethod();

    /**
     * buildPath, buildMethod and buildTag run from these field initializers during ApiResponse
     * construction, before any subclass field initializer or constructor body, so they must return
     * values that need no subclass instance state.
     */
    private String tag = buildTag();

    public ApiResponse(Class<T> dataClass) {
        // this() runs the field initializers, including the three build calls, before dataClass or
        // dataType is assigned.
        this();
        this.dataClass = dataClass;
    }

    public ApiResponse(TypeToken<T> dataType) {
        this();
        this.dataType = dataType;

    }

    public ApiResponse() {
    }

    public ApiResponse<T> setData(T data) {
        this.data = data;
        return this;
    }

    public T getData() {
        return data;
    }

    public ApiResponse<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ApiResponse<T> setSuccess(Boolean success) {
        this.success = success;
        return this;
    }

    /**
     * 返回请求是否成功
     */
    public boolean isSuccess() {
        return success;
    }

    public ApiResponse<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getRawJson() {
        return rawJson;
    }

    public ApiResponse<T> setRawJson(String rawJson) {
        this.rawJson = rawJson;
        return this;
    }

    /**
     * 子类必须实现获取当前请求的路径
     *
     * @return the current api path.
     */
    public abstract String buildPath();

    /**
     * 子类实现获取当前请求的方法
     *
     * @return the current request method.
     */
    public abstract String buildMethod();

    public String getPath() {
        return path;
    }

    public String getMethod() {
        return method;
    }

    public abstract String buildTag();

    public String getTag() {
        return tag;
    }

    /**
     * 解析json数据
     */
    public void parseJson(String json) throws JSONException {
        // Null or empty input changes nothing, so every field keeps its default: success false,
        // code -1, empty message and raw JSON, data null.
        if(!(json == null || json.equals(""))) {
            this.setRawJson(json);
            JSONObject jo = new JSONObject(json);

            // getInt and getString throw JSONException when code or msg is missing, after rawJson
            // has already been stored. Only code 0 sets success; no code sets it back to false, so
            // a reused object keeps an earlier true.
            setCode(jo.getInt("code"));
            if(getCode() == defaultCode) {
                setSuccess(true);
            }
            setMessage(jo.getString("msg"));
            String dataStr = "";
            if(jo.has("data")) {
                dataStr = jo.getString("data");
                // dataClass takes precedence over dataType; String.class receives the data text as
                // is, without going through Gson.
                if(dataClass != null) {
                    if(dataClass == String.class) {
                        setData((T) dataStr);
                    } else {
                        setData(new Gson().fromJson(dataStr, dataClass));
                    }
                } else {
                    if(dataType != null) {
                        setData(new Gson().fromJson(dataStr, dataType.getType()));
                    }
                }
            }
        }
    }

    public void request(Context ctx, Map<String, Object> params, String uri) throws HttpException {
        if(!("".equals(hostOverride)) && !uri.contains(hostOverride)) {
            uri = uri.replaceAll("http://", "http://" + hostOverride);
        }
        ApiClient.request(ctx, this, uri, params);
    }
}
