/*
 * One consumption record: a preformatted time string, a description, an amount in fen and a
 * gold_name label, all exposed as read-only getters.
 */
package com.pelbelor.recharge.Entity;

import java.io.Serializable;

/** 消费记录 (gold 单位: 分) */
public class RechargeConsumeEntity implements Serializable {
    private String add_time_str;
    private String content;
    private int gold;
    private String gold_name;

    public String getAdd_time_str() {
        return add_time_str;
    }

    public String getContent() {
        return content;
    }

    public int getGold() {
        return gold;
    }

    public String getGold_name() {
        return gold_name;
    }
}
