/*
 * Base fragment that sends messages through its own handler back to onMessage and shows short,
 * centred toasts through its host activity. The message, click and loading hooks are empty for
 * subclasses to override.
 */
package zhl.common.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import zhl.common.utils.Logger;

/**
 * <p/>
 * BaseFragment
 */
public abstract class BaseFragment extends Fragment implements UiCallback, View.OnClickListener {

    /**
     * Created with the fragment; each message from sendMessage reaches onMessage through
     * FragmentHandler on the looper of the constructing thread.
     */
    protected Handler handler = new FragmentHandler(this);


    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }


    @Override
    public void showToast(String msg) {
        // Nothing is shown while getActivity() is null or the text is empty.
        if (getActivity() != null && !Logger.isEmpty(msg)) {
            Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void showToast(int msgId) {
        // The int is taken as a string resource id; only a missing host activity stops the toast.
        if (getActivity() != null) {
            Toast toast = Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
