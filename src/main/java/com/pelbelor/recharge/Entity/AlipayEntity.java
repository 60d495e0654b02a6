/*
 * Carries a single sign string, read through its only getter.
 */
package com.pelbelor.recharge.Entity;

import java.io.Serializable;

/** 支付宝订单信息 */
public class AlipayEntity implements Serializable {
    private String sign;

    public String getSign() {
        return sign;
    }
}
