/*
 * Holds a recharge outcome as one of two statuses, success or failure.
 */
package com.pelbelor.recharge.result;

public class PayResult {
    public ChargeStatus result;

    public PayResult(ChargeStatus result) {
        this.result = result;
    }

    public enum ChargeStatus {
        CHARGE_SUCCESS, CHARGE_FAILD
    }
}
