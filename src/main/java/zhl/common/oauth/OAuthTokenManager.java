/*
 * Manages OAuth2 tokens for an Android client in two modes: user login and client-only access.
 * Login runs three requests in order: a form POST returns session cookies and a user id, the
 * authorize endpoint redirects with an auth code, and the token endpoint exchanges that code.
 * Plain tokens come from a client-credentials grant, and expired login tokens are refreshed with
 * their refresh token. Every token grant goes through postTokenRequest, which adds a Basic
 * authorization header. Tokens are cached through TokenStore, persisted through TokenDatabase, and
 * age-checked against the local receipt time.
 */
package zhl.common.oauth;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.PocHttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zhl.common.utils.ApiClient;
import zhl.common.utils.Base64Util;
import zhl.common.utils.LogUtils;
import zhl.common.utils.HashUtil;
import zhl.common.utils.JsonHp;
import zhl.common.utils.Logger;

/**
 * OAuth2.0 Token 管理
 *   两种模式：
 *     a. 带用户信息    用于登录、带用户信息的接口调用
 *     b. 不带用户信息  用于不需要带用户信息的接口调用
 */
public class OAuthTokenManager {

	/**
	 * Singleton: the Context passed on the first getInstance call is kept, and later callers'
	 * contexts are ignored.
	 */
	private static OAuthTokenManager instance;
	
	/**
	 * postForCookies joins the cookie header and the user id with this string, and login splits on
	 * it; for example, "a=1" + separator + "42" yields cookies "a=1" and user id "42".
	 */
	private static final String cookieSeparator = "User-I:9999_999";

	private Context context;

	// 防止其他操作创建实例
	private OAuthTokenManager(Context context) {
		this.context = context;
	}

	public static synchronized OAuthTokenManager getInstance(Context context) {
		if (instance == null) {
			instance = new OAuthTokenManager(context);
		}
		return instance;
	}

	/**
	 * 用户登录，获取token
	 * 
	 * @param username
	 * @param password
	 * @param client_id
	 * @param client_secret
	 * @return
	 */
	public ApiResult<TokenEntity> login(String username, String password,
			String client_id, String client_secret) {
		ApiResult<TokenEntity> retAuth = new ApiResult<TokenEntity>();
		try {
			// 登录
			String cookies_str = loginAndGetCookies(username, password);
			// A login failure throws from loginAndGetCookies rather than returning, so the catch
			// below handles it.
			String[] cookies_ary = cookies_str.split(cookieSeparator);
			String cookies = cookies_ary[0];
			String user_id = cookies_ary[1];
			if (cookies == null || cookies.equals("")) {
				retAuth.setSuccess(false).setMessage("登录失败，获取cookies失败");
				return retAuth;
			} else {

				// 请求Auth_code
				String auth_code = requestAuthCode(cookies, client_id);
				if (auth_code == null || auth_code.equals("")) {
					retAuth.setSuccess(false).setMessage("登录失败,获取授权码失败");
					return retAuth;
				} else {

					// 请求token
					retAuth = requestTokenByCode(auth_code, client_id,
							client_secret);
					// A successful login token is marked as a user token (accessLogin 1) with the
					// account and header user id, then persisted through TokenDatabase.
					if (retAuth.isSuccess()) {
						TokenEntity tokenEntity = retAuth.getData();
						tokenEntity.account = username;
						tokenEntity.accessLogin = 1;
						tokenEntity.user_id = Long.parseLong(user_id);

						TokenDatabase.getInstance(context).save(tokenEntity);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
			String msg = ex.getMessage() == null ? "" : ex.getMessage();
			// Messages containing "http", or "resolve host" or "user." in any case, become a
			// generic network-failure message; other messages pass through unchanged.
			if ((msg.contains("http"))
					|| (msg.toLowerCase().contains("resolve host"))
					|| (msg.toLowerCase().contains("user."))) {
				retAuth.setSuccess(false).setMessage("网络连接失败！");
			} else {
				retAuth.setSuccess(false).setMessage(ex.getMessage());
			}
			return retAuth;
		}
		if(retAuth!=null)
		{
			// A 400 code from the token step gets a no-permission message, whatever the success
			// flag.
			if(retAuth.getCode()==400)
			{
				retAuth.setMessage("账号没有权限登录");
			}
		}
		
		return retAuth;
	}

	/**
	 * 判断用户是否登录校
	 * 
	 * @param username
	 * @return
	 */
	public Boolean isLoggedIn(String username) {
		Boolean loggedIn = false;
		if (username == null || username.equals("")) {
			return loggedIn;
		}
		// True only when an unexpired cached token is a login token (accessLogin 1) whose account
		// equals username exactly.
		TokenEntity tokenEntity = getCachedToken();
		if (tokenEntity != null && tokenEntity.account != null
				&& !tokenEntity.account.equals("")) {
			if ((tokenEntity.accessLogin == 1)
					&& tokenEntity.account.equals(username)) {
				loggedIn = true;
			} else {
				loggedIn = false;
			}
		} else {
			loggedIn = false;
		}
		return loggedIn;
	}

	/**
	 * 清空token
	 * 
	 * @param context
	 */
	public void clearTokens(Context context) {
		try {
			TokenDatabase.getInstance(context).deleteAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private TokenEntity getCachedToken() {
		TokenEntity tokenEntity = TokenStore.load();
		if (tokenEntity != null
				&& !Logger.isEmpty(tokenEntity.access_token)) {
			// Age is in seconds since the token was received. With a 5-minute buffer, expires_in
			// 7200 and age 6900 give 300+6900 >= 7200, so the token is treated as expired. A
			// negative age, from a clock moved back, also discards it.
			long tokenAgeSeconds = System.currentTimeMillis() / 1000
					- tokenEntity.currentTimestamp;
			if ((1 * 60 * 5 + tokenAgeSeconds >= tokenEntity.expires_in)
					|| (tokenAgeSeconds < 0)) // [5分钟缓冲时间]
			{
				tokenEntity = null;
			}
		} else {
			tokenEntity = null;
		}
		return tokenEntity;
	}

	/**
	 * 获取接口需要的token(其中包含本地缓存机制)
	 * 
	 * @param client_id
	 * @param client_secret
	 * @param user_id
	 * @return null为失败
	 * @throws DbException
	 */
	public TokenEntity getAccessToken(String client_id, String client_secret, long user_id)
			throws DbException {
		// token是否缓存，过期或不存在就需要重新获取
		TokenEntity tokenEntity = null;

		// Uses a 1-hour buffer. With expires_in 7200, age 3599 returns the cached token (7199 <
		// 7200) and age 3600 does not. A token whose expires_in is 3600 or less is never reused
		// here.
		tokenEntity = TokenStore.load();
		if (tokenEntity != null && !Logger.isEmpty(tokenEntity.access_token)) {

			long tokenAgeSeconds = System.currentTimeMillis() / 1000
					- tokenEntity.currentTimestamp;

			if ((60 * 60 + tokenAgeSeconds < tokenEntity.expires_in)
					&& (tokenAgeSeconds >= 0)) { // [1小时缓冲时间]
				LogUtils.log("---未过期---accessLogin="+tokenEntity.accessLogin);
				return tokenEntity;
			}
			
			LogUtils.log("---已过期---accessLogin="+tokenEntity.accessLogin);
			// 最后登录用户方式
			if (tokenEntity.accessLogin == 1
					&& !Logger.isEmpty(tokenEntity.refresh_token)) {
				ApiResult<TokenEntity> retAuth = refreshToken(
						tokenEntity.refresh_token, client_id,
						client_secret);
				if (retAuth.isSuccess()) {
					TokenEntity newToken = retAuth.getData();
					newToken.accessLogin = 1;
					newToken.account = tokenEntity.account;
					newToken.user_id = user_id;

					TokenDatabase.getInstance(context).save(newToken);
					
					TokenStore.save(newToken);

					return newToken;
				}
			}
		}

		// 重新获取token
		LogUtils.log("----获取普通token");
		// Reached when there is no cached token, an expired plain token, or a failed refresh. A
		// new client-credentials token is stored as a plain token (accessLogin 0, user_id 0).
		// Returns null if this request also fails.
		ApiResult<TokenEntity> retAuth = requestClientToken(client_id, client_secret);
		if (retAuth.isSuccess()) {
			tokenEntity = retAuth.getData();
			tokenEntity.accessLogin = 0;
			tokenEntity.user_id = 0;

			TokenDatabase.getInstance(context).save(tokenEntity);
			
			TokenStore.save(tokenEntity);
			
			return tokenEntity;
		}

		return null;
	}

	
	/**
	 * 登录授权
	 * 
	 * @param auth_code
	 * @return
	 */
	private ApiResult<TokenEntity> requestTokenByCode(String auth_code,
			String client_id, String client_secret) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", auth_code);
		// Sends the same redirect URI as the authorize request, since both read
		// OAuthConfig.redirectUri.
		params.put("redirect_uri", OAuthConfig.redirectUri);
		params.put("grant_type", "authorization_code");

		return postTokenRequest(OAuthConfig.tokenUrl, params, client_id,
				client_secret);
	}

	/**
	 * 用户授权，获取auth_code
	 * 
	 * @param cookies
	 * @return
	 * @throws PocHttpException
	 */
	private String requestAuthCode(String cookies, String client_id) throws PocHttpException {
		String strUrl = "";
		String auth_code = "";
		Exception ex = null;
		HttpURLConnection conn = null;

		try {
			// The scope is the app package name, and only the redirect URI is URL-encoded.
			String url = String.format(
					"%s?client_id=%s&redirect_uri=%s&response_type=code&scope=%s",
					OAuthConfig.authorizeUrl, client_id,
					URLEncoder.encode(OAuthConfig.redirectUri), context.getPackageName());
			strUrl = url;
			URL uri = new URL(strUrl);

			conn = (HttpURLConnection) uri.openConnection();
			conn.setRequestMethod("GET");

			// Redirects are not followed, so the 302 Location header that carries the code can be
			// read.
			conn.setInstanceFollowRedirects(false);

			if (cookies != null) {
				conn.setRequestProperty("Cookie", cookies);
			}
			conn.setUseCaches(false);
			conn.connect();

			String responseMessage = "";

			int responseCode = conn.getResponseCode();
			if (responseCode == 302) {
				String sHeader = conn.getHeaderField("Location");
				// Captures everything after "?code=" to the end, so later query parameters stay in
				// the value. A missing Location header makes matcher throw, which ends up wrapped
				// in PocHttpException.
				Pattern pattern = Pattern.compile("\\?code=(.*)");
				Matcher matcher = pattern.matcher(sHeader);
				if (matcher.find()) {
					responseMessage = matcher.group(1);

					auth_code = responseMessage;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex = e;
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		// Failures are rethrown only after the connection is disconnected in finally.
		if (ex != null) {
			throw new PocHttpException(ex);
		}
		return auth_code;
	}

	/**
	 * 客户端授权，获取普通token
	 * 
	 * @param client_id
	 * @param client_secret
	 * @return
	 */
	private ApiResult<TokenEntity> requestClientToken(String client_id,
			String client_secret) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Client-credentials grant with an empty scope, which yields a token not tied to a user.
		params.put("scope", "");
		params.put("grant_type", "client_credentials");

		return postTokenRequest(OAuthConfig.tokenUrl, params, client_id,
				client_secret);
	}

	/**
	 * 刷新Token
	 * 
	 * @param refresh_token
	 * @return
	 */
	private ApiResult<TokenEntity> refreshToken(String refresh_token,
			String client_id, String client_secret) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("refresh_token", refresh_token);
		params.put("grant_type", "refresh_token");

		return postTokenRequest(OAuthConfig.tokenUrl, params, client_id,
				client_secret);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ApiResult<TokenEntity> postTokenRequest(String url,
			HashMap<String, Object> params, String client_id,
			String client_secret) {
		Boolean succeeded = false;

		HashMap headers = new HashMap();
		try {
			// Basic auth value: the Base64 of the UTF-8 bytes of "client_id:client_secret".
			String userpwd = client_id + ":" + client_secret;
			byte[] encodedBytes = userpwd.getBytes("utf-8");
			headers.put("Authorization", "Basic " + Base64Util.encode(
					encodedBytes));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiResult retRequest = new ApiClient(context).send(url, params,
				"POST", headers);

		ApiResult<TokenEntity> retAuth = new ApiResult<TokenEntity>();

		retAuth.setCode(retRequest.getCode()).setMessage(retRequest.getMessage()).setSuccess(Boolean.valueOf(retRequest.isSuccess()));

		if (retAuth.isSuccess()) {
			TokenEntity dataTemp = new TokenEntity();
			try {
				// The response body is parsed as JSON into a TokenEntity. currentTimestamp records
				// the local receipt time in seconds, and every expiry check subtracts it from the
				// current time.
				dataTemp = JsonHp.fromJson((String) retRequest.getData(), dataTemp);
				dataTemp.currentTimestamp = System.currentTimeMillis() / 1000;

				succeeded = true;
				retAuth.setData(dataTemp);
			} catch (Exception ex) {
				succeeded = false;
				ex.printStackTrace();
			}
		}
		// A transport failure or a JSON parse failure ends here; 401 is reported as a wrong
		// username or password, and everything else as a network error.
		if (!succeeded) {
			retAuth.setSuccess(false);
			if (retAuth.getCode() == 401) {
				retAuth.setMessage("用户名或密码错误");
			} else {
				retAuth.setMessage("网络异常");
			}
		}

		return retAuth;
	}

	private String loginAndGetCookies(String username, String password)
			throws Exception {
		// The password is sent as the uppercased HashUtil.md5 result, and the form fields are not
		// URL-encoded.
		String pwdMd5 = HashUtil.md5(password).toUpperCase();
		String param = String.format("account=%s&pwd=%s", username, pwdMd5);
		String url = OAuthConfig.loginUrl;
		String method = "POST";

		return postForCookies(url, param, method, null);
	}

	private String postForCookies(String strUrl, String param, String method,
			HashMap<String, String> headers) throws PocHttpException {
		String cookieHeader = "";
		long user_id = 0;

		Exception ex = null;
		HttpURLConnection conn = null;

		try {
			URL httpUrl = new URL(strUrl);

			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setUseCaches(false);
			conn.setRequestMethod(method);

			conn.setDoOutput(true);
			conn.setInstanceFollowRedirects(false);

			conn.connect();

			OutputStream out = conn.getOutputStream();
			out.write(param.getBytes());
			out.flush();
			out.close();

			// Reading the status code completes the request so that the response headers can be
			// read.
			conn.getResponseCode();

			cookieHeader = conn.getHeaderField("set-cookie");

			// A missing or non-numeric User-Auth header leaves user_id at 0.
			String strUser_id = conn.getHeaderField("User-Auth");
			if (!Logger.isEmpty(strUser_id)) {
				try {
					user_id = Long.parseLong(strUser_id);
				} catch (Exception ignored) {

				}
			}

			// With no Set-Cookie header, the response body becomes the exception message. On an
			// HTTP error status, getInputStream throws IOException instead; either way
			// PocHttpException carries the message on to login.
			if (cookieHeader == null || cookieHeader.equals("")) {
				InputStream is = conn.getInputStream();
				String responseString = readStream(is);

				throw new Exception(responseString);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ex = e;
		} finally {
			if (conn != null)
				conn.disconnect();

			// The URL is logged after every attempt, successful or not.
			LogUtils.log("**** post url  = " + strUrl);
		}

		if (ex != null) {
			throw new PocHttpException(ex.getMessage(), ex);
		}

		return cookieHeader + cookieSeparator + user_id;
	}

	private String readStream(InputStream is) throws IOException {
		// Reads one byte at a time until end of stream, then decodes the bytes as UTF-8.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		int i = is.read();
		while (i != -1) {
			bo.write(i);
			i = is.read();
		}
		byte[] array = bo.toByteArray();
		String responseString = new String(array, "utf-8");
		return responseString;
	}

}
