/*
 * Holds the parameters needed to start a WeChat payment: seven read-only fields behind getters.
 */
package com.pelbelor.recharge.Entity;

import java.io.Serializable;

/** 微信支付参数 */
public class WXPayEntity implements Serializable {
    private String app_id;
    private String partner_id;
    private String prepay_id;
    private String noncestr;
    /**
     * The only numeric field. It is held as a long, while all the others are strings.
     */
    private long timestamp;
    private String package_value;
    private String sign;

    public String getApp_id() {
        return app_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPackage_value() {
        return package_value;
    }

    public String getSign() {
        return sign;
    }
}
