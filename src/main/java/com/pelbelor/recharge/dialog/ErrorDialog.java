/*
 * Shows an alert-style error message as a DialogFragment under one fixed tag. Callers fill a
 * Builder with a title, message and listeners; show() drops any dialog already under the tag,
 * builds a new instance through newInstance and commits both changes in one back-stack
 * transaction. Title and message travel in the fragment arguments and are read back in
 * onCreateDialog, while the two listeners are kept only in fields. The static dismiss removes
 * whichever instance holds the tag.
 */
package com.pelbelor.recharge.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class ErrorDialog extends DialogFragment {

    private OnClickListener listener;
    private CancelListener cancelListener;

    private static final String MESSAGE_KEY = "message";
    private static final String TITLE_KEY = "title";
    private static final String FRAGMENT_TAG = "com.fragment.dialogs.errorDialog";

    /**
     * Only the Builder creates instances. The text goes into an arguments Bundle rather than
     * constructor parameters because fragments need a no-argument constructor.
     */
    private static ErrorDialog newInstance(String title, String message, OnClickListener listener, CancelListener cancelListener) {
        ErrorDialog dialog = new ErrorDialog();
        dialog.listener = listener;
        dialog.cancelListener = cancelListener;
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(MESSAGE_KEY, message);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(bundle.getString(TITLE_KEY));
        builder.setMessage(bundle.getString(MESSAGE_KEY));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        setCancelable(true);
        // The OK button gets the caller's listener, and the dialog closes after the click whether
        // or not a listener was set.
        builder.setNeutralButton(getActivity().getString(android.R.string.ok), listener);
        return builder.create();
    }

    /**
     * Runs when the dialog is cancelled, for example with Back, which setCancelable(true) allows.
     * Clicking OK dismisses without passing through here, so only the click listener hears about
     * it.
     */
    @Override
    public void onCancel(DialogInterface di) {
        if (cancelListener != null) {
            cancelListener.onCancelled();
        }
    }


    /**
     * Interface definition for a callback to be invoked when the dialog is cancelled.
     */
    public interface CancelListener {
        void onCancelled();
    }

    public static class Builder {
        private FragmentActivity activity;
        private String title;
        private String message;

        private OnClickListener listener;
        private CancelListener cancelListener;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
            // This default title is used unless setTitle is called. The message has no default and
            // stays null if setMessage is never called.
            this.title = "提示";
        }

        public Builder setTitle(int titleId) {
            this.title = activity.getString(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.message = activity.getString(messageId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        public Builder setListener(OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Any earlier dialog under the same tag is removed before the new instance is made.
         * This keeps repeated errors from stacking under one tag.
         */
        public void show() {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag(FRAGMENT_TAG);
            if (prev != null) {
                ft.remove(prev);
            }
            // Putting the transaction on the back stack lets Back undo it. fragment.show then
            // commits this same transaction, so the removal and the add take effect together.
            ft.addToBackStack(null);

            ErrorDialog fragment = ErrorDialog.newInstance(title, message, listener, cancelListener);

            fragment.show(ft, FRAGMENT_TAG);
        }
    }

    /**
     * Uses commit() rather than commitAllowingStateLoss(), so call it only before the activity
     * saves its state. With no dialog under the tag it commits an empty transaction.
     */
    public static void dismiss(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(FRAGMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commit();
    }
}
