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
 * Runs requests through RequestHelper and keeps the issued requests across recreation; subclasses
 * must supply getServiceClass.
 */
public abstract class RequestFragment extends BaseFragment {

    /**
     * Helper that executes the requests of this fragment
     */
    protected RequestHelper requestManager;

    /**
     * List of current requests executed by this RequestFragment.
     */
    protected ArrayList<Request> requests;

    /**
     * Request type passed to the loading dialog.
     */
    private int requestType;

    /**
     * Method to set the request type passed to the loading dialog.
     *
     * @param requestType request type of the loading dialog
     */
    public void setRequestType(int requestType) {
        // Read only when a loading dialog is built, so a new value affects the next dialog.
        this.requestType = requestType;
    }

    /**
     * Key to store the list of current requests when an orientation change of other
     * configuration change occurs
     */
    private static final String SAVED_REQUEST_LIST_KEY = "savedStateRequestList";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestManager and requests stay null until this runs, so the request methods must not
        // be called before it.
        requestManager = RequestHelper.getInstance(getActivity(), getServiceClass());

        // After recreation the tracked requests are restored from the saved state; otherwise the
        // list starts empty.
        if (savedInstanceState != null) {
            requests = savedInstanceState.getParcelableArrayList(SAVED_REQUEST_LIST_KEY);
        } else {
            requests = new ArrayList<Request>();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back, so the two must stay in step.
        outState.putParcelableArrayList(SAVED_REQUEST_LIST_KEY, requests);
    }

    /**
     * Shows an error dialog with the specified error message
     *
     * @param error Message to be shown in the error dialog
     */
    protected void showErrorDialog(String error, DialogInterface.OnClickListener listener) {
        // A null or empty message falls back to the default network-error text.
        if (error == null || error.equals("")) error = "网络异常";
        new ErrorDialogFragment.ErrorDialogBuilder(getActivity())
                .setMessage(error)
                .setButtonListener(listener)
                .show();
    }

    /**
     * Shows a dialog indicating that the app is performing work in the UI thread
     */
    protected void showLoading() {
        new LoadingDialog.LoadingDialogBuilder(getActivity(),
                requestType).show();
    }

    /**
     * Hides the loading dialog
     */
    public void hideLoading() {
        LoadingDialog.dismiss(getActivity());
    }

    /**
     * The dialog is shown before execution; cancelling it passes this request and listener to
     * cancelRequest.
     */
    public void sendRequest(Request request, RequestListener listener) {
        new LoadingDialog.LoadingDialogBuilder(getActivity(), requestType)
                .setCancelCallback(new FragmentCancelListener(this, request, listener))
                .show();

        requestManager.execute(request, listener);
        requests.add(request);
    }

    public void enqueueRequest(Request request, RequestListener listener) {
        requestManager.execute(request, listener);
        requests.add(request);
    }

    /**
     * With no listener, results are not delivered back to this fragment.
     */
    public void executeRequest(Request request) {
        requestManager.execute(request, null);
        requests.add(request);
    }

    public void cancelRequest(Request request, RequestListener listener) {
        // Acts only while the request is in progress; a finished request stays in the list, and
        // nothing here stops the request.
        if (requestManager.isRequestInProgress(request)) {
            requestManager.removeRequestListener(request, listener);
            requests.remove(request);
        }

    }

    public <T> T getResult(Bundle resultData) {
        // Unchecked cast: the type expected at the call site decides T.
        return (T) RequestHelper.extractResult(resultData);
    }

    /**
     * Child classes must provide the Class that implements {@link AbstractRequestService}
     *
     * @return {@link Class} extending {@link AbstractRequestService} that the
     * {@link RequestFragment} will connect to
     */
    protected abstract <T extends AbstractRequestService> Class<T> getServiceClass();

}
