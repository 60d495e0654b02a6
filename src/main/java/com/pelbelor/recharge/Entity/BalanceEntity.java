/*
 * One entry of the AcountInfoEntity gold list: a name, an amount and a numeric type, all read-only
 * through getters.
 */
package com.pelbelor.recharge.Entity;

import java.io.Serializable;

/** 一种平台币的余额 (单位: 分) */
public class BalanceEntity implements Serializable {
    private String name;
    private int gold;
    private int type;

    public String getName() {
        return name;
    }

    public int getGold() {
        return gold;
    }

    public int getType() {
        return type;
    }
}
