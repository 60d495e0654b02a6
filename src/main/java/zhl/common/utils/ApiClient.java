/*
 * Performs one blocking HTTP call with HttpURLConnection and returns its outcome as an ApiResult
 * instead of throwing. send sets timeouts and headers and, for POST, writes a form body built by
 * encodeParams. It then reads the reply with readStream and marks success only for status 200. The
 * calling thread waits until the reply or a timeout.
 */
package zhl.common.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import zhl.common.oauth.ApiResult;

/**
 * HTTP请求: 参数以表单提交, 返回 HTTP状态码 与 响应正文
 */
public class ApiClient {

    private Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * @return data 为响应正文, code 为HTTP状态码, 200 时成功
     */
    public ApiResult<String> send(String url, Map<String, Object> params, String method, Map<String, String> headers) {
        ApiResult<String> result = new ApiResult<String>();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setUseCaches(false);
            // Caller headers are set afterwards, so one named Content-Type replaces this value.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Other methods send no body, so params are ignored for them.
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(encodeParams(params).getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // For status 400 and above the body comes from the error stream, which can be null;
            // data is then an empty string.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            result.setCode(status);
            result.setMessage(conn.getResponseMessage());
            result.setData(in == null ? "" : readStream(in));
            // Only exactly 200 counts as success: 201 or 204 give success false, while code and
            // data still hold the reply.
            result.setSuccess(status == HttpURLConnection.HTTP_OK);
        } catch (IOException e) {
            e.printStackTrace();
            // A failure while reading the body leaves the status already stored in code; earlier
            // failures set no code.
            result.setSuccess(false).setMessage(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * 表单编码: 字符串、数字、布尔按原文, 其它(数组、列表、对象)为JSON, null 不提交
     */
    static String encodeParams(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                Object value = param.getValue();
                if (value == null) {
                    continue;
                }
                // Example: {"a": "x y", "ids": [1, 2]} encodes as a=x+y&ids=%5B1%2C2%5D, in the
                // map's iteration order.
                String text = (value instanceof String || value instanceof Number || value instanceof Boolean)
                        ? value.toString() : new Gson().toJson(value);
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
            }
        }
        return sb.toString();
    }

    static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads 4 KB chunks until read returns -1, then decodes all bytes at once as UTF-8, so
        // multi-byte characters split across chunks stay intact.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
