/*
 * Keeps the session in static fields of the Application. It holds the logged-in user, mirrored as
 * JSON in default preferences, and the current token, cached in memory or else read from the token
 * database. It also holds the saved login form. onCreate must run first: before it, prefs() has no
 * context and load() returns only what save() put. Login keeps the token in memory and stores the
 * form values. Logout drops the user and, when the token has accessLogin 1, the tokens too.
 */
package zhl.common.oauth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.entity.UserEntity;

import zhl.common.utils.ApiResponse;
import zhl.common.utils.ShowOnceHelper;

/**
 * 会话: 当前用户、token、保存的账号密码
 */
public class TokenStore extends Application {

    private static final String KEY_IS_LOGINED = "KEY_IS_LOGINED";
    private static final String KEY_USER = "KEY_USER";
    private static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    private static final String KEY_PASSWORD = "KEY_PASSWORD";
    private static final String KEY_REMEMBER = "KEY_REMEMBER";

    /**
     * Set in onCreate; the static helpers reach preferences and the database through it.
     */
    private static Context appContext;
    private static UserEntity user;
    private static TokenEntity token;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        loadUser(appContext);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * The cast is unchecked: assigning the result to a type other than UserEntity fails with a
     * ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSessionUser() {
        return (T) user;
    }

    public static void setCurrentUser(UserEntity currentUser) {
        user = currentUser;
        prefs().edit().putString(KEY_USER, new Gson().toJson(currentUser)).commit();
        ShowOnceHelper.putBoolean(appContext, KEY_IS_LOGINED, true);
    }

    /**
     * 读取保存的登录用户
     */
    public static void loadUser(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_USER, null);
        user = json == null ? null : new Gson().fromJson(json, UserEntity.class);
    }

    /**
     * 退出当前用户, 丢弃用户token
     */
    public static void clearCurrentUser(Context context) {
        user = null;
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(KEY_USER).commit();
        ShowOnceHelper.putBoolean(context, KEY_IS_LOGINED, false);
        TokenEntity current = load();
        // Only a token with accessLogin 1 is discarded; any other token stays the current one.
        if (current != null && current.accessLogin == 1) {
            OAuthTokenManager.getInstance(context).clearTokens(context);
            token = null;
        }
    }

    /**
     * 未登录时: 不再使用之前用户的token
     */
    public static void prepareSession(Activity activity) {
        clearCurrentUser(activity);
    }

    /**
     * Both the in-memory user and the stored flag are needed, so a user loaded from preferences
     * still counts as logged out while the flag is false.
     */
    public static boolean isLoggedIn() {
        return user != null && ShowOnceHelper.getBoolean(appContext, KEY_IS_LOGINED, false);
    }

    public static TokenEntity getTokenInfo() {
        return load();
    }

    public static String getSavedAccount() {
        return prefs().getString(KEY_ACCOUNT, "");
    }

    public static String getSavedPassword() {
        return prefs().getString(KEY_PASSWORD, "");
    }

    public static boolean isRememberPassword() {
        return prefs().getBoolean(KEY_REMEMBER, false);
    }

    /**
     * 用户登录, keys 提供 client_id(getMethod) 与 client_secret(getTag)
     */
    public static ApiResponse<?> login(Context context, String account, String password, ApiResponse<?> keys,
            boolean remember) {
        ApiResult<TokenEntity> result = OAuthTokenManager.getInstance(context).login(account, password,
                keys.getMethod(), keys.getTag());
        if (result.isSuccess()) {
            save(result.getData());
            // The password is stored only when remember is set; otherwise an empty string replaces
            // any earlier one. The account is always kept.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_ACCOUNT, account).putString(KEY_PASSWORD, remember ? password : "")
                    .putBoolean(KEY_REMEMBER, remember).commit();
        }
        return result;
    }

    /**
     * 当前token(内存中没有则取数据库中最新的一条)
     */
    public static TokenEntity load() {
        // The database is read only while no token is cached. Once found, the token is reused
        // until save replaces it or clearCurrentUser resets it.
        if (token == null && appContext != null) {
            try {
                // orderBy with true sorts by id descending, so the row with the highest id comes
                // first.
                token = TokenDatabase.getInstance(appContext).findFirst(
                        Selector.from(TokenEntity.class).orderBy("id", true));
            } catch (DbException e) {
                // On a database error the failure is only printed, and null is returned if nothing
                // was cached.
                e.printStackTrace();
            }
        }
        return token;
    }

    public static void save(TokenEntity tokenEntity) {
        token = tokenEntity;
    }
}
