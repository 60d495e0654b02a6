/*
 * Order data for a UnionPay payment: an outer and an internal order number as strings, and the
 * product price in fen, all read-only.
 */
package com.pelbelor.recharge.Entity;

import java.io.Serializable;

/** 银联订单 (product_price 单位: 分) */
public class UnionPayEntity implements Serializable {
    private String out_order_no;
    private String internal_order_no;
    private int product_price;

    public String getOut_order_no() {
        return out_order_no;
    }

    public String getInternal_order_no() {
        return internal_order_no;
    }

    public int getProduct_price() {
        return product_price;
    }
}
