/*
 * Describes one payment channel: an id, a display name, a numeric type using the codes listed in
 * the class comment, and a logo string, all read-only.
 */
package com.pelbelor.recharge.Entity;

import java.io.Serializable;

/** 充值渠道. type: 1 支付宝, 3 银联, 6 沃支付, 8 微信 */
public class ChannelEntity implements Serializable {
    private int id;
    private String name;
    private int type;
    private String logo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }
}
