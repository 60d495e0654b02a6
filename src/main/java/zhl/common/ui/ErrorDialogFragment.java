/*
 * Shows one alert dialog with a title, a message and a single neutral OK button, built through
 * ErrorDialogBuilder. show() removes any dialog already under the shared tag, adds the transaction
 * to the back stack and shows a new fragment. dismissExisting removes that dialog without showing
 * another. Title and message travel in the fragment arguments, but the button listener and cancel
 * callback live only in fields. A fragment the system recreates from its arguments therefore has
 * neither of them.
 */
package zhl.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ErrorDialogFragment extends DialogFragment {
	/**
	 * Tag shared by show() and dismissExisting, so each can find the one dialog already present.
	 */
	private static final String TAG = "com.fragment.dialogs.errorDialog";

	private DialogInterface.OnClickListener buttonListener;
	private ErrorDialogCancelCallback cancelCallback;

	private static final String KEY_TITLE = "title";
	private static final String KEY_MESSAGE = "message";

	private static ErrorDialogFragment newInstance( String title, String message, OnClickListener buttonListener, ErrorDialogCancelCallback cancelCallback ) {
		ErrorDialogFragment fragment = new ErrorDialogFragment();
		fragment.buttonListener = buttonListener;
		fragment.cancelCallback = cancelCallback;
		Bundle args = new Bundle();
		args.putString( KEY_TITLE, title );
		args.putString( KEY_MESSAGE, message );
		fragment.setArguments( args );

		return fragment;
	}

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState ) {

		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
		builder.setTitle( args.getString( KEY_TITLE ) );
		builder.setMessage( args.getString( KEY_MESSAGE ) );
		builder.setIcon( android.R.drawable.ic_dialog_alert );
		// Lets the user cancel the dialog, which calls onCancel and, through it, the cancel
		// callback.
		setCancelable( true );
		// A null listener still shows the button; tapping it only closes the dialog.
		builder.setNeutralButton( getActivity().getString( android.R.string.ok ), this.buttonListener );
		return builder.create();
	}

	@Override
	public void onCancel( DialogInterface dialog ) {
		if ( null != cancelCallback ) {
			cancelCallback.onCancelled();
		}
	}

	public static class ErrorDialogBuilder {
		private FragmentActivity activity;
		private String title;
		private String message;
		private OnClickListener buttonListener;
		private ErrorDialogCancelCallback cancelCallback;

		public ErrorDialogBuilder( FragmentActivity activity ) {
			this.activity = activity;
			// Default title, kept unless one of the setTitle overloads is called.
			this.title = "提示";
		}

		/**
		 * The resource overloads resolve the string at once through the activity, so the fragment
		 * receives plain text.
		 */
		public ErrorDialogBuilder setTitle( int titleStringRes ) {
			title = activity.getString( titleStringRes );
			return this;
		}

		public ErrorDialogBuilder setTitle( String title ) {
			this.title = title;
			return this;
		}

		public ErrorDialogBuilder setMessage( int messageStringRes ) {
			message = activity.getString( messageStringRes );
			return this;
		}

		public ErrorDialogBuilder setMessage( String message ) {
			this.message = message;
			return this;
		}

		public ErrorDialogBuilder setButtonListener( OnClickListener buttonListener ) {
			this.buttonListener = buttonListener;
			return this;
		}

		public ErrorDialogBuilder setCancelCallback( ErrorDialogCancelCallback cancelCallback ) {
			this.cancelCallback = cancelCallback;
			return this;
		}

		public void show() {
			FragmentManager manager = activity.getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			Fragment fragment = manager.findFragmentByTag( TAG );
			if ( fragment != null ) {
				transaction.remove( fragment );
			}

			// Because the removal and the new dialog share one back-stack entry, popping it
			// reverses both together.
			transaction.addToBackStack( null );

			ErrorDialogFragment f = ErrorDialogFragment.newInstance( title, message, buttonListener, cancelCallback );
			// DialogFragment.show adds the fragment under TAG and commits the transaction.
			f.show( transaction, TAG );
		}
	}

	public static void dismissExisting( FragmentActivity activity ) {
		FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag( TAG );
		if ( fragment != null ) {
			transaction.remove( fragment );
		}
		// Unlike show(), this removal is not added to the back stack, and it commits even when
		// nothing was found.
		transaction.commit();
	}

	public interface ErrorDialogCancelCallback {
		public void onCancelled();
	}
}
