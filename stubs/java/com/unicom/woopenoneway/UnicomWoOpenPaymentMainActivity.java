// Stand-in for the Unicom Wo one-way payment activity: makes no payment and finishes with a non-zero result (not paid).
package com.unicom.woopenoneway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnicomWoOpenPaymentMainActivity extends Activity {

    /** The request code under which callers start this activity and read its result. */
    public static final int REQUEST_CODE = 100;

    /**
     * Answers "result" 1 (0 would be paid, with "returnJson" and "serverSignature") and the reason
     * in "errorstr".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("result", 1);
        data.putExtra("errorstr", "用户取消支付");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
