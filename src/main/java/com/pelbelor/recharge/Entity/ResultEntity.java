/*
 * Claim result: result and id are read through getters.
 */
package com.pelbelor.recharge.Entity;

import java.io.Serializable;

/** 领取结果, result 1 表示成功; id 为领取的赠送记录 */
public class ResultEntity implements Serializable {
    private int result;
    private int id;

    public int getResult() {
        return result;
    }

    public int getId() {
        return id;
    }

    /**
     * id is the only field with a setter.
     */
    public void setId(int id) {
        this.id = id;
    }
}
