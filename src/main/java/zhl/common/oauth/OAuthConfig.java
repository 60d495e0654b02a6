/*
 * Builds the OAuth endpoint URLs once, in a static initializer, and keeps them in public static
 * fields for the token code to read. Marker files under the Logger root path pick the base URL:
 * "oauth.test" selects the test base and "oauth.debug" the debug base. Otherwise the release base
 * is used. A fixed map of server error codes to messages is also filled here.
 */
package zhl.common.oauth;

import java.io.File;
import java.util.HashMap;

import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

public class OAuthConfig {

	/**
	 * Endpoint URLs start empty and are filled at the end of the static block.
	 */
	public static String loginUrl = "";
	public static String apiUrl = "";
	public static String authorizeUrl = "";
	public static String tokenUrl = "";
	public static String redirectUri = "http://baidu.com";

	public static Boolean testMode = false; // 切换测试模式
	public static Boolean debugMode = false; // 切换本地调试模式

	private static String debugBaseUrl = "http://"+ApiResponse.hostOverride+"user.oauth-service.example";
	private static String testBaseUrl = "http://"+ApiResponse.hostOverride+"user.oauth-service.example";
	private static String releaseBaseUrl = "http://"+ApiResponse.hostOverride+"user.oauth-service.example";

	public static String token = "";

	/**
	 * Keys are numeric OAuth error codes; values are user-facing messages.
	 */
	public static final HashMap<Integer, String> errorMessages;

	static {
		errorMessages = new HashMap<Integer, String>();
		errorMessages.put(100000, "客户端未授权");
		errorMessages.put(100001, "客户端权限范围不合法");
		errorMessages.put(100002, "用户未登录");
		errorMessages.put(100003, "Token不合法");
		errorMessages.put(100004, "validate不合法");

		// Any exception while checking a marker file is swallowed, which leaves that mode false.
		try {
			File file = new File(Logger.getRootPath() + "/oauth.test");
			if (file.exists()) {
				testMode = true;
			}
		} catch (Exception ex) {
		}
		try {
			File file = new File(Logger.getRootPath() + "/oauth.debug");
			if (file.exists()) {
				debugMode = true;
			}
		} catch (Exception ex) {
		}

		String baseUrl = "";
		// Test mode takes precedence, so if both marker files exist, the test base URL is used.
		if (testMode) {
			baseUrl = testBaseUrl;
		} else if (debugMode) {
			baseUrl = debugBaseUrl;
		} else {
			baseUrl = releaseBaseUrl;
		}
		// Each endpoint is the base URL plus a fixed path; for example, tokenUrl becomes base +
		// "/oauth2/gettoken".
		OAuthConfig.loginUrl = baseUrl + "/login";
		OAuthConfig.apiUrl = baseUrl + "/api";
		OAuthConfig.authorizeUrl = baseUrl + "/oauth2/authorize";
		OAuthConfig.tokenUrl = baseUrl + "/oauth2/gettoken";
	}
}
