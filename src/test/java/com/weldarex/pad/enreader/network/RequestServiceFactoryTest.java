/*
 * Checks how RequestServiceImpl routes requests. Each handler's factory methods build requests,
 * each request's processor id is looked up in the service, and the processor returned must be
 * non-null and of exactly that handler class. Handlers that take the request type as an argument,
 * such as BookQueryHandler, GoldRewardHandler and MessageHandler, are checked with several ids.
 * assertRoutes reads only the processor id and request type of each request, so the null or
 * placeholder arguments matter only as far as the factories accept them.
 */
package com.weldarex.pad.enreader.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.weldarex.pad.enreader.h.request.AccountInfoHandler;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;
import com.weldarex.pad.enreader.h.request.BuyBookHandler;
import com.weldarex.pad.enreader.h.request.ShakeCommandCodeHandler;
import com.weldarex.pad.enreader.h.request.ShareConfigHandler;
import com.weldarex.pad.enreader.h.request.ChargeHandler;
import com.weldarex.pad.enreader.h.request.CityBranchHandler;
import com.weldarex.pad.enreader.h.request.DiffSubjectHandler;
import com.weldarex.pad.enreader.h.request.ApkVersionHandler;
import com.weldarex.pad.enreader.h.request.FeedbackHandler;
import com.weldarex.pad.enreader.h.request.GoldRewardHandler;
import com.weldarex.pad.enreader.h.request.LoginHandler;
import com.weldarex.pad.enreader.h.request.MessageHandler;
import com.weldarex.pad.enreader.h.request.ModifyPhoneRequest;
import com.weldarex.pad.enreader.h.request.RechargePackagesHandler;
import com.weldarex.pad.enreader.h.request.PayOrderQueryHandler;
import com.weldarex.pad.enreader.h.request.PurchaseLogHandler;
import com.weldarex.pad.enreader.h.request.RegisterHandler;
import com.weldarex.pad.enreader.h.request.ScheduleListHandler;
import com.weldarex.pad.enreader.h.request.UpdateInfoRequest;
import com.weldarex.pad.enreader.h.request.UpdatePasswordHandler;
import com.weldarex.pad.enreader.h.request.UploadAvatarRequest;
import com.weldarex.pad.enreader.h.request.ValidateCodeHandler;
import com.weldarex.pad.enreader.h.request.ValidateCodeRequest;
import com.weldarex.pad.enreader.h.request.ValidateRegisterHandler;
import com.weldarex.pad.enreader.h.request.ValidateTokenRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService.RequestProcessor;
import zhl.common.datadroid.service.RequestServiceImpl;

/**
 * Each handler's own request reaches that handler through the service's lookup (the screens
 * build the requests with these factories and switch on the same ids).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceFactoryTest {

    /**
     * JUnit creates a new test instance for each test method, so this service is shared by all
     * assertRoutes calls of one test and by no other test.
     */
    private final RequestServiceImpl service = new RequestServiceImpl();

    /**
     * The varargs form lets a handler with several request kinds be checked in one call; with no
     * requests it asserts nothing. The lookup uses getProcessorId, while the failure messages show
     * getRequestType, so a failure names the request type that was sent.
     */
    private void assertRoutes(Class<? extends RequestProcessor> handler, Request... requests) {
        for (Request request : requests) {
            RequestProcessor processor = service.getProcessor(request.getProcessorId());
            assertNotNull("id " + request.getRequestType(), processor);
            // The classes are compared exactly, so a subclass, or a processor of another handler
            // shared by this id, fails the check.
            assertEquals("id " + request.getRequestType(), handler, processor.getClass());
        }
    }

    /**
     * Builds one BookQueryHandler request per type id, in the order given, with null as the second
     * argument; for example, books(15, 16) gives a request of type 15 and then one of type 16.
     */
    private static Request[] books(int... ids) {
        Request[] requests = new Request[ids.length];
        for (int i = 0; i < ids.length; i++) {
            requests[i] = BookQueryHandler.newRequest(ids[i], null);
        }
        return requests;
    }

    @Test
    public void everyHandlersOwnRequestReachesThatHandler() {
        // Null arguments stand where the request's content does not affect routing.
        assertRoutes(RegisterHandler.class, RegisterHandler.newRequest(null));
        assertRoutes(ModifyPhoneRequest.class, ModifyPhoneRequest.createRequest("1", "2", "3", 1));
        assertRoutes(DiffSubjectHandler.class, DiffSubjectHandler.newRequest(null));
        assertRoutes(ScheduleListHandler.class, ScheduleListHandler.newRequest(null));
        assertRoutes(LoginHandler.class, LoginHandler.newRequest(null, false));
        assertRoutes(AccountInfoHandler.class, AccountInfoHandler.newRequest());
        assertRoutes(ValidateRegisterHandler.class, ValidateRegisterHandler.newRequest(null, 1));
        assertRoutes(ValidateTokenRequest.class, ValidateTokenRequest.createRequest("a"));
        assertRoutes(UploadAvatarRequest.class, UploadAvatarRequest.createRequest(null));
        assertRoutes(CityBranchHandler.class, CityBranchHandler.newRequest("1", "2", 1));
        assertRoutes(UpdateInfoRequest.class, UpdateInfoRequest.createRequest(null, 1));
        // Both the password request and the password-validate request must reach
        // UpdatePasswordHandler.
        assertRoutes(UpdatePasswordHandler.class, UpdatePasswordHandler.newPasswordRequest("p"),
                UpdatePasswordHandler.newPasswordValidateRequest("p", null));
        assertRoutes(ValidateCodeRequest.class, ValidateCodeRequest.createRequest("p"));
        assertRoutes(ValidateCodeHandler.class, ValidateCodeHandler.newRequest("p"));
        // Fourteen book-query type ids in ascending order, with gaps at 17–18 and 24–34, must all
        // route to BookQueryHandler.
        assertRoutes(BookQueryHandler.class, books(15, 16, 19, 20, 21, 22, 23, 35, 36, 37, 38, 39, 40, 41));
        assertRoutes(PurchaseLogHandler.class, PurchaseLogHandler.newRequest(1, 0, 20, 1));
        assertRoutes(RechargePackagesHandler.class, RechargePackagesHandler.newRequest());
        assertRoutes(ChargeHandler.class, ChargeHandler.newRequest(10));
        assertRoutes(ApkVersionHandler.class, ApkVersionHandler.newRequest(26));
        assertRoutes(BuyBookHandler.class, BuyBookHandler.newRequest(28, null, 1));
        // Types 30, 31 and 32 all share GoldRewardHandler.
        assertRoutes(GoldRewardHandler.class, GoldRewardHandler.newRequest(30, null),
                GoldRewardHandler.newRequest(31, null), GoldRewardHandler.newRequest(32, null));
        assertRoutes(FeedbackHandler.class, FeedbackHandler.newRequest(33, null));
        assertRoutes(PayOrderQueryHandler.class, PayOrderQueryHandler.newRequest("o"));
        // Types 42 and 43 both route to MessageHandler.
        assertRoutes(MessageHandler.class, MessageHandler.newRequest(42, 0), MessageHandler.newRequest(43, 0));
        assertRoutes(ShakeCommandCodeHandler.class, ShakeCommandCodeHandler.newRequest());
        assertRoutes(ShareConfigHandler.class, ShareConfigHandler.newRequest());
    }
}
