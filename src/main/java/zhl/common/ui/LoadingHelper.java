/*
 * Posts the dismissal to the UI thread, since fragment transactions must run there; activity must
 * not be null.
 */
package zhl.common.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Hides the loading dialog from any thread.
 */
public class LoadingHelper {

    public static void dismiss(final FragmentActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss(activity);
            }
        });
    }
}
