/*
 * Holds the app key used as a request tag and a reassignable base URL.
 */
package com.pelbelor.recharge.config;

public class AppConfig {
    public static final String APP_KEY = "YOUR_APP_KEY";

    public static String BASE_URL = "http://pay-api.example/api";

}
