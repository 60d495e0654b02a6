/*
 * Holds one request and its listener, so that cancelling a dialog calls cancelRequest on the
 * owning RequestFragment.
 */
package zhl.common.base;

import android.content.DialogInterface;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager.RequestListener;

class FragmentCancelListener implements DialogInterface.OnCancelListener {
    final RequestFragment fragment;
    private final Request request;
    private final RequestListener listener;

    FragmentCancelListener(RequestFragment fragment, Request request, RequestListener listener) {
        this.fragment = fragment;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Acts only while the request is in progress; it then detaches the listener and drops the
        // request from the fragment's list.
        fragment.cancelRequest(request, listener);
    }
}
