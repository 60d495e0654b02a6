package zhl.common.datadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.Entity.ChannelEntity;
import com.pelbelor.recharge.Entity.ProductEntity;
import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.common.AppConfig;
import com.weldarex.pad.enreader.entity.SubjectEntity;
import com.weldarex.pad.enreader.event.LoginStatusEvent;
import com.weldarex.pad.enreader.h.request.AccountInfoHandler;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;

import zhl.common.datadroid.base.RequestFactory;
import zhl.common.datadroid.exception.CodedCustomerException;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestHelper;
import zhl.common.datadroid.requestmanager.RequestManager.RequestListener;
import zhl.common.datadroid.service.RequestServiceImpl;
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

    static class Result implements RequestListener {
        ApiResponse response;
        String error;
        Exception exception;
        boolean done;

        @Override
        public void onRequestSuccess(Request request, Bundle resultData, ApiResponse response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onRequestFailed(Request request, String message, Exception exception) {
            error = message;
            this.exception = exception;
            done = true;
        }

        @Override
        public void onRequestCancelled(Request request) {
            done = true;
        }
    }

    /** Subscribes as the screens do (FrameActivity's onEventMainThread). */
    public static class LoginStatusSubscriber {
        LoginStatusEvent event;

        public void onEventMainThread(LoginStatusEvent event) {
            this.event = event;
        }
    }

    static Result send(Request request) throws Exception {
        final Result result = new Result();
        RequestHelper.getInstance(RuntimeEnvironment.getApplication(), RequestServiceImpl.class)
                .execute(request, result);
        Pump.until(() -> result.done);
        return result;
    }

    @Test
    public void subjectsRequestComesBackFromTheServer() throws Exception {
        Result result = send(BookQueryHandler.newRequest(35, null));
        assertEquals(null, result.error);
        assertNotNull(result.response);
        assertTrue(result.response.isSuccess());
        List<SubjectEntity> subjects = (List<SubjectEntity>) result.response.getData();
        assertTrue(subjects.size() > 0);
    }

    @Test
    public void connectionFailureReachesTheErrorCallbackWithItsMessage() throws Exception {
        // URLs fixed at class load keep pointing at the stub server; only this request goes astray.
        assertNotNull(OAuthConfig.tokenUrl);
        assertNotNull(AppConfig.serverUrl);
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        String saved = ApiResponse.hostOverride;
        Result result;
        ApiResponse.hostOverride = "127.0.0.1:" + deadPort + "/";
        try {
            result = send(BookQueryHandler.newRequest(37, 1));
        } finally {
            ApiResponse.hostOverride = saved;
        }
        assertNull(result.response);
        assertTrue(result.exception instanceof HttpException);
        assertNotNull(result.error);
        assertEquals(result.exception.getMessage(), result.error);
        assertTrue(result.error, result.error.toLowerCase().contains("refused"));
    }

    @Test
    public void refusedTokenBecomesTheErrorCallbackAndALoginInvalidEvent() throws Exception {
        TokenEntity saved = TokenStore.load();
        TokenEntity unknown = new TokenEntity();
        unknown.access_token = "no-such-token";
        unknown.accessLogin = 1;
        unknown.user_id = 10001;
        unknown.currentTimestamp = System.currentTimeMillis() / 1000;
        unknown.expires_in = 7 * 24 * 3600;
        LoginStatusSubscriber subscriber = new LoginStatusSubscriber();
        EventBus.getDefault().register(subscriber);
        Result result;
        try {
            TokenStore.save(unknown);
            result = send(AccountInfoHandler.newRequest());
            Pump.until(() -> subscriber.event != null);
        } finally {
            TokenStore.save(saved);
            EventBus.getDefault().unregister(subscriber);
        }
        assertTrue(result.exception instanceof CodedCustomerException);
        assertEquals(100003, ((CodedCustomerException) result.exception).getCode());
        assertEquals(OAuthConfig.errorMessages.get(100003), result.error);
        assertEquals(LoginStatusEvent.Type2.LOGIN_INVALID, subscriber.event.type);
        assertEquals(OAuthConfig.errorMessages.get(100003), subscriber.event.message);
    }

    @Test
    public void rechargeRequestsReachTheirApiCallWithTheirParams() throws Exception {
        Result channels = send(RequestFactory.createRequest(-9999999));
        assertNull(channels.error);
        assertTrue(channels.response.isSuccess());
        List<ChannelEntity> channelList = (List<ChannelEntity>) channels.response.getData();
        assertFalse(channelList.isEmpty());

        Result products = send(RequestFactory.createRequest(-19999999, channelList.get(0).getId()));
        assertNull(products.error);
        assertTrue(products.response.getMessage(), products.response.isSuccess());
        List<ProductEntity> productList = (List<ProductEntity>) products.response.getData();
        assertFalse(productList.isEmpty());
        assertTrue(productList.get(0).getPrice() > 0);

        Result unknownChannel = send(RequestFactory.createRequest(-19999999, 987654));
        assertFalse(unknownChannel.response.isSuccess());
        assertNull(unknownChannel.response.getData());
    }
}
