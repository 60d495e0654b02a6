// Stand-in for the UnionPay SDK's UPPayAssistEx: opens the payment activity, which answers "cancel" (nothing is paid).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** The request code under which the payment result comes back to the caller's onActivityResult. */
    private static final int REQUEST_CODE = 10;

    /**
     * Starts payActivity for the order; its result carries the extra "pay_result": success, fail
     * or cancel.
     */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, payActivity), REQUEST_CODE);
    }
}
