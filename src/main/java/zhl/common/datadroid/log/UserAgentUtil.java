package zhl.common.datadroid.log;

/**
 * User agent sent by the app's web views: the platform's HTTP user agent.
 */
public final class UserAgentUtil {

    private UserAgentUtil() {
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }
}
