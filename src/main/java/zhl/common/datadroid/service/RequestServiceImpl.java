/*
 * Concrete request service that runs up to three requests at once and resolves processors first
 * from ApiRegistry, then from an optional static fallback lookup. When a request fails with a
 * coded customer error whose code is one of five token codes, it posts a login-invalid event on
 * EventBus with the matching message from OAuthConfig. registerComponent forwards API module
 * classes to ApiRegistry.
 */
package zhl.common.datadroid.service;

import android.os.Bundle;

import com.weldarex.pad.enreader.event.LoginStatusEvent;

import de.greenrobot.event.EventBus;

import zhl.common.datadroid.base.ApiModule;
import zhl.common.datadroid.base.ApiRegistry;
import zhl.common.datadroid.exception.CodedCustomerException;
import zhl.common.datadroid.exception.CustomerException;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.oauth.OAuthConfig;

public final class RequestServiceImpl extends AbstractRequestService {

    /**
     * Static, so one lookup serves every instance; while null, registry misses return null.
     */
    private static ProcessorLookup fallbackLookup = null;

    @Override
    protected int getThreadCount() {
        return 3;
    }

    @Override
    public RequestProcessor getProcessor(int id) {
        RequestProcessor processor = ApiRegistry.getInstance().whenRegistered(id);
        if (null == processor && null != fallbackLookup) {
            processor = fallbackLookup.getProcessor(id);
        }
        return processor;
    }

    @Override
    protected Bundle processRequest(Request request, CustomerException exception) {
        if (null != exception && exception instanceof CodedCustomerException) {
            // Appending an empty string turns the code into text, so code 100002 becomes "100002"
            // and matches.
            String code = exception.getCode() + "";
            if ("100000".equals(code)
                    || "100001".equals(code)
                    || "100002".equals(code)
                    || "100003".equals(code)
                    || "100004".equals(code)) {
                // The token is refused: tell the screens that the login is no longer valid.
                EventBus.getDefault().post(new LoginStatusEvent(LoginStatusEvent.Type.LOGIN_INVALID,
                        OAuthConfig.errorMessages.get(exception.getCode())));
            }
        }
        return super.processRequest(request, exception);
    }

    @Override
    protected void onException(Exception e) {
    }

    /**
     * Read at each getProcessor call, so a change applies to requests that start afterwards.
     */
    public static void setFallbackLookup(ProcessorLookup fallbackLookup) {
        RequestServiceImpl.fallbackLookup = fallbackLookup;
    }

    public interface ProcessorLookup {
        public RequestProcessor getProcessor(int processorId);
    }


    /** define the api module need to register **/
    public static void registerComponent(Class<? extends ApiModule> apiClass) {
        ApiRegistry.register(apiClass);
    }
}
