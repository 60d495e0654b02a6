package zhl.common.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.h.request.AccountInfoHandler;
import com.weldarex.pad.enreader.h.request.LoginHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestHelper;
import zhl.common.datadroid.requestmanager.RequestManager.RequestListener;
import zhl.common.datadroid.service.RequestServiceImpl;
import zhl.common.utils.ApiResponse;

/**
 * Sign-in through the type-5 request as LoginDialog sends it, and what the session keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenStoreTest {

    static class Result implements RequestListener {
        ApiResponse response;
        String error;
        boolean done;

        @Override
        public void onRequestSuccess(Request request, Bundle resultData, ApiResponse response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onRequestFailed(Request request, String message, Exception exception) {
            error = message;
            done = true;
        }

        @Override
        public void onRequestCancelled(Request request) {
            done = true;
        }
    }

    private static Result send(Request request) throws Exception {
        final Result result = new Result();
        RequestHelper.getInstance(RuntimeEnvironment.getApplication(), RequestServiceImpl.class)
                .execute(request, result);
        Pump.until(() -> result.done);
        assertNull(result.error);
        return result;
    }

    private static Request login(String account, String password) {
        UserEntity user = new UserEntity();
        user.user_name = account;
        user.password = password;
        return LoginHandler.newRequest(user, true);
    }

    private static boolean hasUserToken() {
        TokenEntity token = TokenStore.getTokenInfo();
        return token != null && token.accessLogin == 1;
    }

    @Test
    public void wrongPasswordIsRefusedAndKeepsNothing() throws Exception {
        ApiResponse refused = send(login("student", "654321")).response;
        assertFalse(refused.isSuccess());
        assertEquals("用户名或密码错误", refused.getMessage());
        assertFalse(hasUserToken());
        assertEquals("", TokenStore.getSavedAccount());
        assertFalse(TokenStore.isRememberPassword());
        assertFalse(TokenStore.isLoggedIn());
    }

    @Test
    public void rightPasswordGivesTheUserTokenThatLaterRequestsCarry() throws Exception {
        ApiResponse signedIn = send(login("student", "123456")).response;
        assertTrue(signedIn.getMessage(), signedIn.isSuccess());
        TokenEntity token = TokenStore.getTokenInfo();
        assertEquals(1, token.accessLogin);
        assertEquals(StubServer.userId("student"), token.user_id);
        assertEquals("student", token.account);
        assertEquals("student", TokenStore.getSavedAccount());
        assertEquals("123456", TokenStore.getSavedPassword());
        assertTrue(TokenStore.isRememberPassword());

        // LoginDialog's next step: the account info of the signed-in user, then it sets the user
        UserEntity user = (UserEntity) send(AccountInfoHandler.newRequest()).response.getData();
        assertEquals("student", user.user_name);
        OwnApplication.setCurrentUser(user);
        assertTrue(TokenStore.isLoggedIn());
        assertEquals(StubServer.userId("student"), OwnApplication.getCurrentUserId());

        // signing out drops the user's token
        OwnApplication.clearCurrentUser(RuntimeEnvironment.getApplication());
        assertFalse(TokenStore.isLoggedIn());
        assertEquals(0, OwnApplication.getCurrentUserId());
        assertFalse(hasUserToken());
    }
}
