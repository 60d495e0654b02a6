// Stand-in for the Alipay payment SDK's AliPay: no payment is made; every pay() answers "cancelled by the user".
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

    /** Alipay's result status for a payment the user cancelled. */
    private static final String STATUS_CANCELLED = "6001";

    public AliPay(Activity activity, Handler handler) {
    }

    /**
     * Returns the SDK's result string: resultStatus, memo and result (empty: no trade was made).
     */
    public String pay(String orderInfo) {
        return "resultStatus={" + STATUS_CANCELLED + "};memo={用户取消支付};result={}";
    }
}
