/*
 * Holds an account summary: a list of BalanceEntity balances and two voucher counters. All fields
 * are private and have getters only, so nothing in this class ever changes them.
 */
package com.pelbelor.recharge.Entity;

import java.io.Serializable;
import java.util.List;

/** 用户账户信息 (user.getpayinfo): 各类平台币余额和未领取的赠送金额 (单位: 分) */
public class AcountInfoEntity implements Serializable {
    private List<BalanceEntity> gold_list;
    private int remain_voucher;
    private int unget_voucher_count;

    public List<BalanceEntity> getGold_list() {
        return gold_list;
    }

    public int getRemain_voucher() {
        return remain_voucher;
    }

    public int getUnget_voucher_count() {
        return unget_voucher_count;
    }
}
