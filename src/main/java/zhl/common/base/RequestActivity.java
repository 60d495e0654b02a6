package zhl.common.base;

import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestHelper;
import zhl.common.datadroid.requestmanager.RequestManager.RequestListener;
import zhl.common.datadroid.service.AbstractRequestService;
import zhl.common.ui.ErrorDialogFragment;
import zhl.common.ui.LoadingDialog;

/**
 * Runs requests through RequestHelper and keeps the list of issued requests across recreation;
 * subclasses must supply getServiceClass.
 */
public abstract class RequestActivity extends BaseActivity{

	/**
	 * Helper that executes the requests of this activity
	 */
	protected RequestHelper requestManager;

	/**
	 * List of current requests executed by this activity.
	 */
	protected ArrayList<Request> requests;
	
	/**
	 * Request type passed to the loading dialog.
	 */
	private int requestType;

	/**
	 * Layout of the loading dialog; 0 for the plain spinner.
	 */
	private int loadingLayout;
	
	/**
	 * Method to set the request type passed to the loading dialog.
	 * 
	 * @param requestType
	 *          request type of the loading dialog
	 */
	public void setRequestType(int requestType) {
		// Read only when a loading dialog is built, so a new value affects the next dialog, not
		// one already showing.
		this.requestType = requestType;
	}	

	public void setLoadingLayout(int layoutId) {
		this.loadingLayout = layoutId;
	}

	/**
	 * Key to store the list of current requests when an orientation change of other
	 * configuration change occurs
	 */
	private static final String SAVED_REQUEST_LIST_KEY = "savedStateRequestList";
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getServiceClass must be implemented by sub classes
		requestManager = RequestHelper.getInstance(this, getServiceClass());

		// After recreation the tracked requests are restored from the saved state; a fresh start
		// begins with an empty list.
		if (savedInstanceState != null) {
			requests = savedInstanceState.getParcelableArrayList(SAVED_REQUEST_LIST_KEY);
		} else {
			requests = new ArrayList<Request>();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same key that onCreate reads back, so the two must stay in step.
		outState.putParcelableArrayList(SAVED_REQUEST_LIST_KEY, requests);
	}
		
	/**
	 * Shows an error dialog with the specified error message
	 * 
	 * @param error
	 *          Message to be shown in the error dialog
	 */
	protected void showErrorDialog(String error, DialogInterface.OnClickListener listener) {
		// A null or empty message falls back to the default network-error text.
		if(error == null || error.equals("")) error = "网络异常";
		new ErrorDialogFragment.ErrorDialogBuilder(this)
				.setMessage(error)
				.setButtonListener(listener)
				.show();
	}

	/**
	 * Shows a dialog indicating that the app is performing work in the UI thread
	 */
	protected void showLoading() {

		new LoadingDialog.LoadingDialogBuilder(this, requestType).setLayout(loadingLayout).show();
	}

	/**
	 * Hides the loading dialog
	 */
	public void hideLoading() {
	    LoadingDialog.dismiss(this);

	}

	/**
	 * The dialog is shown before the request starts; cancelling it hands this request and listener
	 * to cancelRequest.
	 */
	public void sendRequest(Request request, RequestListener listener) {
		new LoadingDialog.LoadingDialogBuilder(this, requestType).setLayout(loadingLayout)
				.setCancelCallback(new ActivityCancelListener(this, request, listener))
				.show();

		enqueueRequest(request, listener);
	}

	public void enqueueRequest(Request request, RequestListener listener) {
		requestManager.execute(request, listener);
		// Tracked only after execute has been called with the listener.
		requests.add(request);
	}

	/**
	 * No listener is passed, so no result is delivered back to this activity.
	 */
	public void executeRequest(Request request) {
		requestManager.execute(request, null);
		requests.add(request);
	}

	public void cancelRequest(Request request, RequestListener listener) {
		// Acts only while the request is still in progress; otherwise the request stays in the
		// list. Nothing here stops the request itself.
		if (requestManager.isRequestInProgress(request)) {
			requestManager.removeRequestListener(request, listener);
			requests.remove(request);
		}

	}

	public <T> T getResult(Bundle resultData) {
		// Unchecked cast: the type expected at the call site decides T, and a mismatch only fails
		// where the result is used.
		return (T) RequestHelper.extractResult(resultData);
	}
	
	/**
	 * Child classes must provide the Class that implements {@link AbstractRequestService}
	 * 
	 * @return {@link Class} extending {@link AbstractRequestService} that the
	 *         {@link RequestActivity} will connect to
	 */
	protected abstract <T extends AbstractRequestService> Class<T> getServiceClass();

}
