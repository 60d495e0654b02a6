/*
 * One gift record: its id, a time string, a reason and a status code that the class comment
 * defines, with status the only writable field.
 */
package com.pelbelor.recharge.Entity;

import java.io.Serializable;

/** 赠送记录, status 1 表示已领取 */
public class RechargeGiveEntity implements Serializable {
    private int id;
    private String get_gold_time;
    private String reason;
    private int status;

    public int getId() {
        return id;
    }

    public String getGet_gold_time() {
        return get_gold_time;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Writable so a loaded record can be marked in place, for example set to 1 once it has been
     * claimed.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
