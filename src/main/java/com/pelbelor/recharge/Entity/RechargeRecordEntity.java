/*
 * One recharge history row made of three strings (time, content and channel), kept exactly as
 * received with no parsing.
 */
package com.pelbelor.recharge.Entity;

import java.io.Serializable;

/** 充值记录 */
public class RechargeRecordEntity implements Serializable {
    private String pay_time;
    private String pay_content;
    private String pay_channel;

    public String getPay_time() {
        return pay_time;
    }

    public String getPay_content() {
        return pay_content;
    }

    public String getPay_channel() {
        return pay_channel;
    }
}
