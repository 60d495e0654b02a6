package zhl.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog of the request screens: a spinner, one at a time per activity, found again
 * by its tag. Cancelling it (back key) calls the cancel callback.
 */
public class LoadingDialog extends DialogFragment {

    private static final String TAG = "zhl.common.ui.loadingDialog";
    private static final String KEY_LAYOUT = "layout";

    private DialogInterface.OnCancelListener cancelCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layout = getArguments().getInt(KEY_LAYOUT);
        if (layout != 0) {
            dialog.setContentView(layout);
        } else {
            dialog.setContentView(new ProgressBar(getActivity()));
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelCallback != null) {
            cancelCallback.onCancel(dialog);
        }
    }

    /**
     * Hides the loading dialog of this activity, if one is shown.
     */
    public static void dismiss(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static class LoadingDialogBuilder {
        private final FragmentActivity activity;
        private DialogInterface.OnCancelListener cancelCallback;
        private int layout;

        /**
         * @param requestType the request type of the screen; every type shows the same spinner
         */
        public LoadingDialogBuilder(FragmentActivity activity, int requestType) {
            this.activity = activity;
        }

        public LoadingDialogBuilder setCancelCallback(DialogInterface.OnCancelListener cancelCallback) {
            this.cancelCallback = cancelCallback;
            return this;
        }

        /**
         * @param layout the dialog's layout; 0 for the plain spinner
         */
        public LoadingDialogBuilder setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        /**
         * Replaces the loading dialog already shown, if any.
         */
        public void show() {
            dismiss(activity);
            LoadingDialog dialog = new LoadingDialog();
            dialog.cancelCallback = cancelCallback;
            Bundle args = new Bundle();
            args.putInt(KEY_LAYOUT, layout);
            dialog.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction().add(dialog, TAG)
                    .commitAllowingStateLoss();
        }
    }
}
