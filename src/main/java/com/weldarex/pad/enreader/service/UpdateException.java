/*
 * Checked exception used by the update tasks; logError writes the message given to the detail
 * constructor under the hd_service log tag.
 */
package com.weldarex.pad.enreader.service;

import zhl.common.utils.LogUtils;

/**
 * 下载更新服务异常类
 */
public class UpdateException extends Exception {

    String message = "";

    public UpdateException() {
        super();
    }

    public UpdateException(String detailMessage) {
        super(detailMessage);
        message = detailMessage;
    }

    public void logError() {
        LogUtils.log("hd_service", message);
    }
}
