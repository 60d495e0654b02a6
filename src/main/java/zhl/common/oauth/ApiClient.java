/*
 * Sends an authorized POST for an ApiResponse and fills it from the reply. The stored token's user
 * id (0 when there is none) selects the access token, which goes into a bearer header, and the
 * JSON body is parsed into the response. Every failure surfaces as an HttpException: a database
 * error, a non-200 status, bad JSON or an error code in the body.
 */
package zhl.common.oauth;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

import zhl.common.utils.ApiResponse;

/**
 * 接口请求: 带上 bearer token 提交参数, 解析响应
 */
public class ApiClient {

    public static void request(Context context, ApiResponse<?> response, String uri, Map<String, Object> params)
            throws HttpException {
        TokenEntity current = TokenStore.load();
        TokenEntity token;
        try {
            token = OAuthTokenManager.getInstance(context).getAccessToken(response.getMethod(), response.getTag(),
                    current == null ? 0 : current.user_id);
        } catch (DbException e) {
            throw new HttpException(e.getMessage(), e);
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        if (token != null) {
            headers.put("Authorization", "bearer " + token.access_token);
        }
        ApiResult<String> result = new zhl.common.utils.ApiClient(context).send(uri, params, "POST", headers);
        if (!result.isSuccess()) {
            throw new HttpException(result.getCode(), result.getMessage());
        }
        try {
            response.parseJson(result.getData());
        } catch (JSONException e) {
            throw new HttpException(e.getMessage(), e);
        }
        // This is the code parsed from the body, not the HTTP status; any code listed in
        // OAuthConfig.errorMessages counts as a failure.
        if (OAuthConfig.errorMessages.containsKey(response.getCode())) {
            throw new HttpException(response.getCode(), response.getMessage());
        }
    }
}
