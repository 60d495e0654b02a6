/*
 * Holds the two API base URLs, each built once from ApiResponse.hostOverride when the class loads.
 */
package com.weldarex.pad.enreader.common;

import zhl.common.utils.ApiResponse;

/**
 * 接口地址
 */
public class AppConfig {
    public static String serverUrl = "http://" + ApiResponse.hostOverride + "api.learning.example/api";
    public static String secondServerUrl = "http://" + ApiResponse.hostOverride + "school.learning.example/api";
}
