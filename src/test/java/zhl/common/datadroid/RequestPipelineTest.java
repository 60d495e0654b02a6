/*
 * Sends request objects the way the screens build them through Steps.send and inspects the Reply
 * it collects: response, exception and error text. One test points ApiResponse at a dead host to
 * get a connection failure. The other saves a token the stub server does not know, then watches
 * both the error callback and the LoginStatusEvent posted on the default EventBus. Each test
 * changes shared static state (the host override, the stored token, the bus registration) and
 * restores it in a finally block, so a failure cannot leak into later tests.
 */
package zhl.common.datadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.common.AppConfig;
import com.weldarex.pad.enreader.event.LoginStatusEvent;
import com.weldarex.pad.enreader.h.request.AccountInfoHandler;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhl.common.datadroid.exception.CodedCustomerException;
import zhl.common.oauth.OAuthConfig;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenStore;
import zhl.common.utils.ApiResponse;

/**
 * Requests sent through RequestHelper as the screens send them, through RequestServiceImpl and
 * its processors to the stub server, and back on the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {

    /** Subscribes as the screens do (FrameActivity's onEventMainThread). */
    public static class LoginStatusSubscriber {
        /**
         * Holds the last event received; it stays null until the bus delivers one, which the test
         * polls for.
         */
        LoginStatusEvent event;

        /**
         * EventBus finds this method by its name and parameter type and calls it on the main
         * thread, so the test must keep the main looper running before it reads event.
         */
        public void onEventMainThread(LoginStatusEvent event) {
            this.event = event;
        }
    }

    @Test
    public void connectionFailureReachesTheErrorCallbackWithItsMessage() throws Exception {
        // URLs fixed at class load keep pointing at the stub server; only this request goes astray.
        assertNotNull(OAuthConfig.tokenUrl);
        assertNotNull(AppConfig.serverUrl);
        // hostOverride is static, so it is saved here and put back in finally whatever send does.
        String saved = ApiResponse.hostOverride;
        Steps.Reply result;
        ApiResponse.hostOverride = Steps.deadHost();
        try {
            result = Steps.send(BookQueryHandler.newRequest(37, 1));
        } finally {
            ApiResponse.hostOverride = saved;
        }
        assertNull(result.response);
        // The HttpException from the connection is passed on unchanged, and its message becomes
        // the error text. The last check uses that text as its failure message, so it shows what
        // arrived if "refused" is missing.
        assertTrue(result.exception instanceof HttpException);
        assertNotNull(result.error);
        assertEquals(result.exception.getMessage(), result.error);
        assertTrue(result.error, result.error.toLowerCase().contains("refused"));
    }

    @Test
    public void refusedTokenBecomesTheErrorCallbackAndALoginInvalidEvent() throws Exception {
        // The current token is kept so the valid one can be saved back afterwards.
        TokenEntity saved = TokenStore.load();
        TokenEntity unknown = new TokenEntity();
        unknown.access_token = "no-such-token";
        unknown.accessLogin = 1;
        unknown.user_id = 10001;
        // The timestamp is in seconds, and expires_in is 7 * 24 * 3600 = 604800 seconds, so by
        // these fields the token is far from expiry; only the server's answer marks it bad.
        unknown.currentTimestamp = System.currentTimeMillis() / 1000;
        unknown.expires_in = 7 * 24 * 3600;
        LoginStatusSubscriber subscriber = new LoginStatusSubscriber();
        // Registering before sending means the event cannot be posted while nobody listens.
        EventBus.getDefault().register(subscriber);
        Steps.Reply result;
        try {
            TokenStore.save(unknown);
            result = Steps.send(AccountInfoHandler.newRequest());
            Pump.until(() -> subscriber.event != null);
        } finally {
            TokenStore.save(saved);
            EventBus.getDefault().unregister(subscriber);
        }
        assertTrue(result.exception instanceof CodedCustomerException);
        // The rejection carries code 100003, and both the callback's error and the event's message
        // are that code's text from OAuthConfig.errorMessages.
        assertEquals(100003, ((CodedCustomerException) result.exception).getCode());
        assertEquals(OAuthConfig.errorMessages.get(100003), result.error);
        assertEquals(LoginStatusEvent.Type.LOGIN_INVALID, subscriber.event.type);
        assertEquals(OAuthConfig.errorMessages.get(100003), subscriber.event.message);
    }
}
