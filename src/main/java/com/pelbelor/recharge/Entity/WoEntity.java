/*
 * Wo payment order data: an app id, a product id, a unit price, a count, a total amount and an
 * internal trade number, all read-only.
 */
package com.pelbelor.recharge.Entity;

import java.io.Serializable;

/** 沃支付订单 (price, price_amount 单位: 分) */
public class WoEntity implements Serializable {
    private String app_id;
    private String coor_product_id;
    private int price;
    private int count;
    /**
     * Kept as received. This class neither computes it from price and count nor checks it against
     * them.
     */
    private int price_amount;
    private String internal_trade_no;

    public String getApp_id() {
        return app_id;
    }

    public String getCoor_product_id() {
        return coor_product_id;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public int getPrice_amount() {
        return price_amount;
    }

    public String getInternal_trade_no() {
        return internal_trade_no;
    }
}
