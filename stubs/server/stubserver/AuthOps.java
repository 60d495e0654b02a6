// Stand-in for the app's backend servers: the OAuth sign-in host (/login, /oauth2/authorize, /oauth2/gettoken) and its education.* account ops.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Call;
import stubserver.StubServer.Op;

/**
 * Sign-in as zhl.common.oauth.OAuthTokenManager speaks it: the login form (account, pwd = MD5 upper hex)
 * answers a session cookie and the user id in "User-Auth"; authorize answers 302 with "?code="; the token
 * endpoint (HTTP Basic client auth) grants authorization_code, refresh_token and client_credentials.
 */
final class AuthOps {

    private static final String SESSION_COOKIE = "OAUTHSESSION";
    private static final int SMS_LIFETIME = 600;

    private final Store store;

    AuthOps(StubServer server) {
        this.store = server.store;
    }

    // ------------------------------------------------------------------------------ sign-in

    /** POST /login, body account=..&pwd=..; no cookie (and the reason as text) when refused. */
    void login(HttpExchange ex, Map<String, String> p) throws IOException {
        String account = p.get("account");
        String pwd = p.get("pwd");
        Long userId = null;
        synchronized (store) {
            Store.User u = store.findAccount(account);
            if (u != null && u.password != null && pwd != null && u.password.equalsIgnoreCase(pwd)) {
                String session = Store.randomToken();
                store.sessions.put(session, u.user_id);
                userId = u.user_id;
                ex.getResponseHeaders().set("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
                ex.getResponseHeaders().set("User-Auth", String.valueOf(u.user_id));
            }
        }
        log("/login account=" + account + (userId == null ? " refused" : " -> user " + userId));
        StubServer.text(ex, 200, userId == null ? "用户名或密码错误" : "OK");
    }

    /** GET /oauth2/authorize with the session cookie: 302 to redirect_uri?code=..., 401 without a session. */
    void authorize(HttpExchange ex, Map<String, String> p) throws IOException {
        String session = cookie(ex.getRequestHeaders().getFirst("Cookie"));
        String redirect = p.get("redirect_uri");
        String code = null;
        synchronized (store) {
            Long userId = session == null ? null : store.sessions.get(session);
            if (userId != null && redirect != null && "code".equals(p.get("response_type"))) {
                code = Store.randomToken();
                store.authCodes.put(code, userId);
            }
        }
        if (code == null) {
            log("/oauth2/authorize refused");
            StubServer.text(ex, 401, "未登录");
            return;
        }
        // client_id is neither read nor checked here, though OAuth 2.0 requires it on an
        // authorization request.
        ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        StubServer.send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
    }

    /** POST /oauth2/gettoken: a TokenEntity JSON; 401 without client auth, 400 for a bad grant. */
    void token(HttpExchange ex, Map<String, String> p) throws IOException {
        // Only the client id is taken; the secret is never compared, where an OAuth 2.0 token
        // endpoint authenticates the client.
        String clientId = basicClient(ex.getRequestHeaders().getFirst("Authorization"));
        if (clientId == null) {
            tokenError(ex, 401, "invalid_client");
            return;
        }
        String grant = p.get("grant_type");
        Store.Token t;
        synchronized (store) {
            if ("client_credentials".equals(grant)) {
                t = store.issueToken(0, false);
            } else if ("authorization_code".equals(grant)) {
                // The code is used up but not tied to the client or to redirect_uri, both of which
                // OAuth 2.0 has the token endpoint check.
                Long userId = p.get("code") == null ? null : store.authCodes.remove(p.get("code"));
                t = userId == null ? null : store.issueToken(userId, true);
            } else if ("refresh_token".equals(grant)) {
                Store.Token old = p.get("refresh_token") == null ? null : store.refreshTokens.remove(p.get("refresh_token"));
                t = old == null ? null : store.issueToken(old.userId, true);
            } else {
                tokenError(ex, 400, "unsupported_grant_type");
                return;
            }
        }
        if (t == null) {
            tokenError(ex, 400, "invalid_grant");
            return;
        }
        log("/oauth2/gettoken " + grant + " -> user " + t.userId);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.accessToken);
        if (t.refreshToken != null) {
            o.addProperty("refresh_token", t.refreshToken);
        }
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", StubServer.TOKEN_LIFETIME);
        o.addProperty("isdev", 0);
        StubServer.send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void tokenError(HttpExchange ex, int status, String error) throws IOException {
        log("/oauth2/gettoken " + status + " " + error);
        StubServer.send(ex, status, "application/json; charset=utf-8",
                ("{\"error\":\"" + error + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** The client id of "Basic base64(id:secret)", or null. */
    private static String basicClient(String header) {
        if (header == null || !header.toLowerCase().startsWith("basic ")) {
            return null;
        }
        try {
            String decoded = new String(Base64.getMimeDecoder().decode(header.substring(6).trim()),
                    StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            return colon > 0 ? decoded.substring(0, colon) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The session id in a Cookie header (the app sends back the whole Set-Cookie value). */
    private static String cookie(String header) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String s = part.trim();
            if (s.startsWith(SESSION_COOKIE + "=")) {
                return s.substring(SESSION_COOKIE.length() + 1);
            }
        }
        return null;
    }

    private static void log(String line) {
        if (StubServer.verbose) {
            System.out.println("[stub] " + StubServer.OAUTH_HOST + line);
        }
    }

    // ------------------------------------------------------------------- education.* (POST /api)

    void register(Map<String, Op> ops) {
        ops.put("education.applyregist", new Op() {
            public Object run(Call c) throws ApiError {
                return applyRegister(c);
            }
        });
        ops.put("education.checkmsgcode", new Op() {
            public Object run(Call c) throws ApiError {
                return checkCode(c);
            }
        });
        ops.put("education.submitregistinfo", new Op() {
            public Object run(Call c) throws ApiError {
                submitRegister(c, 1);
                return "注册成功";
            }
        });
        ops.put("education.submitteacherregistinfo", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = submitRegister(c, 2);
                updateInfo(c, u);
                updateTeacherInfo(c, u);
                store.fillNames(u);
                // 0: the teacher account waits for a check (RegisterSuccFragment's identity type).
                return verification(0);
            }
        });
        ops.put("education.updateuserinfo", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                updateInfo(c, u);
                if (c.str("class_id") != null) {
                    u.class_id = c.num("class_id", 0);
                }
                if (c.str("grade") != null) {
                    u.grade_id = c.num("grade", 0);
                }
                if (c.str("other_class") != null) {
                    u.other_class = c.str("other_class");
                }
                store.fillNames(u);
                return "修改成功";
            }
        });
        ops.put("education.updateteacherinfo", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                updateInfo(c, u);
                updateTeacherInfo(c, u);
                store.fillNames(u);
                return "修改成功";
            }
        });
        ops.put("education.verificationpassword", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                String pwd = c.str("password");
                return verification(pwd != null && pwd.equalsIgnoreCase(u.password) ? 0 : 1);
            }
        });
        ops.put("education.updatepassword", new Op() {
            public Object run(Call c) throws ApiError {
                c.user().password = c.need("new_password");
                return "修改成功";
            }
        });
        ops.put("education.updatephone", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                String phone = c.need("new_phone");
                if (!phone.equals(u.verifiedNewPhone)) {
                    throw new ApiError(1, "新手机号未经验证");
                }
                if (store.findByPhone(phone) != null) {
                    throw new ApiError(1, "该手机号已被使用");
                }
                if (u.phone != null && u.phone.equals(u.user_name)) {
                    u.user_name = phone;
                }
                u.phone = phone;
                u.verifiedNewPhone = null;
                store.sms.remove(phone);
                return "修改成功";
            }
        });
        ops.put("education.updateforgetpassword", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = store.users.get(c.lng("uid", 0));
                if (u == null || !u.active) {
                    throw new ApiError(1, "用户不存在");
                }
                Store.Sms s = store.sms.get(u.phone);
                if (s == null || s.type != 2 || !s.verified || !s.code.equals(c.str("code"))) {
                    throw new ApiError(1, "验证码无效");
                }
                u.password = c.need("new_password");
                store.sms.remove(u.phone);
                return "修改成功";
            }
        });
    }

    /** type 1 register, 2 forgotten password, 3 change phone: sends (prints) a fresh code. */
    private Object applyRegister(Call c) throws ApiError {
        String phone = c.need("phone");
        int type = c.num("type", 0);
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(1, "手机号格式不正确");
        }
        long userId = 0;
        if (type == 1) {
            if (store.findByPhone(phone) != null) {
                throw new ApiError(1, "该手机号已注册");
            }
        } else if (type == 2) {
            Store.User u = store.findByPhone(phone);
            if (u == null) {
                throw new ApiError(1, "该手机号未注册");
            }
            userId = u.user_id;
        } else if (type == 3) {
            userId = c.user().user_id;
            if (store.findByPhone(phone) != null) {
                throw new ApiError(1, "该手机号已被使用");
            }
        } else {
            throw new ApiError(3, "参数格式错误 type");
        }
        Store.Sms s = new Store.Sms();
        s.type = type;
        s.userId = userId;
        s.code = Store.randomDigits(6);
        s.sentAt = Store.now();
        store.sms.put(phone, s);
        System.out.println("[stub] SMS code for " + phone + ": " + s.code);
        return "发送成功";
    }

    /** Checks a code; answers MessageValidateEntity {uid, code}. Registering reserves the new user id. */
    private Object checkCode(Call c) throws ApiError {
        String phone = c.need("phone");
        String code = c.need("code");
        int type = c.num("type", 0);
        Store.Sms s = store.sms.get(phone);
        if (s == null || s.type != type || !s.code.equals(code) || Store.now() - s.sentAt > SMS_LIFETIME) {
            throw new ApiError(1, "验证码错误或已过期");
        }
        if (type == 1) {
            if (s.userId == 0) {
                Store.User u = new Store.User();
                u.user_id = store.nextUserId++;
                u.phone = phone;
                u.active = false;
                store.users.put(u.user_id, u);
                s.userId = u.user_id;
            }
        } else if (type == 3) {
            Store.User u = c.user();
            if (u.user_id != s.userId || u.phone == null || !u.phone.equals(c.str("old_phone"))) {
                throw new ApiError(1, "原手机号不符");
            }
            u.verifiedNewPhone = phone;
        }
        s.verified = true;
        JsonObject o = new JsonObject();
        o.addProperty("uid", s.userId);
        o.addProperty("code", s.code);
        return o;
    }

    /** Sets the password of the user reserved by checkmsgcode (type 1) and opens the account. */
    private Store.User submitRegister(Call c, int userType) throws ApiError {
        Store.User u = store.users.get(c.lng("user_id", 0));
        if (u == null || u.active) {
            throw new ApiError(1, "注册信息无效");
        }
        Store.Sms s = store.sms.get(u.phone);
        if (s == null || s.type != 1 || !s.verified || s.userId != u.user_id || !s.code.equals(c.str("code"))) {
            throw new ApiError(1, "验证码无效");
        }
        if (store.findByPhone(u.phone) != null) {
            throw new ApiError(1, "该手机号已注册");
        }
        u.password = c.need("password");
        String account = c.str("account");
        u.user_name = account == null || account.isEmpty() ? u.phone : account;
        u.nick_name = c.str("nick_name") == null ? u.phone : c.str("nick_name");
        u.type = userType;
        u.active = true;
        store.sms.remove(u.phone);
        log(" registered user " + u.user_id + " (" + u.user_name + ")");
        return u;
    }

    /** The teacher's own fields, sent by updateteacherinfo and submitteacherregistinfo. */
    private void updateTeacherInfo(Call c, Store.User u) throws ApiError {
        if (c.str("class_list") != null) {
            try {
                u.class_list = JsonParser.parseString(c.str("class_list"));
            } catch (RuntimeException e) {
                throw new ApiError(3, "参数格式错误 class_list");
            }
        }
        if (c.str("seniority") != null) {
            u.seniority = c.num("seniority", 0);
        }
        if (c.str("title") != null) {
            u.title = c.num("title", 0);
        }
    }

    /** The profile fields updateuserinfo, updateteacherinfo and submitteacherregistinfo send. */
    private void updateInfo(Call c, Store.User u) throws ApiError {
        if (c.str("name") != null) {
            u.real_name = c.str("name");
        }
        if (c.str("nick_name") != null) {
            u.nick_name = c.str("nick_name");
        }
        if (c.str("sex") != null) {
            u.sex = c.num("sex", 0);
        }
        if (c.str("qq") != null) {
            u.qq = c.str("qq");
        }
        if (c.str("birthday") != null) {
            u.birthday = c.num("birthday", 0);
        }
        if (c.str("school_id") != null) {
            u.school_id = c.num("school_id", 0);
        }
        for (String f : new String[] {"province_code", "province_name", "city_code", "city_name", "area_code",
                "area_name", "school_name"}) {
            String v = c.str(f);
            if (v == null) {
                continue;
            }
            try {
                Store.User.class.getDeclaredField(f).set(u, v);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static JsonObject verification(int result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }
}
