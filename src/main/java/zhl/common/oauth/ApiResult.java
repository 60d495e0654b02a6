/*
 * Result holder not tied to an endpoint: path, method and tag are all null, so it carries only
 * code, message and data.
 */
package zhl.common.oauth;

import zhl.common.utils.ApiResponse;

/**
 * 结果(不经接口地址请求的响应): 登录、取token
 */
public class ApiResult<T> extends ApiResponse<T> {

    @Override
    public String buildPath() {
        return null;
    }

    @Override
    public String buildMethod() {
        return null;
    }

    @Override
    public String buildTag() {
        return null;
    }
}
