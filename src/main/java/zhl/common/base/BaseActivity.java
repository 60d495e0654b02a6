/*
 * Base activity that sits in ActivityStack from onCreate to onDestroy and hides the window title
 * unless asked not to. Messages go through its own handler and come back to onMessage. Toasts are
 * short and centred, and the click, loading and message hooks are empty for subclasses to
 * override.
 */
package zhl.common.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import zhl.common.utils.Logger;

/**
 * <p/>
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements UiCallback, View.OnClickListener {

    public Context context;
    public FragmentActivity activity;
    private boolean requestTitle = false;
    /**
     * Created with the activity, so it is bound to the constructing thread's looper; each message
     * from sendMessage reaches onMessage through ActivityHandler.
     */
    protected Handler handler = new ActivityHandler(this);

    /**
     * Only takes effect if called before onCreate, the one place the flag is read.
     */
    public void setRequestTitle(boolean flag) {
        requestTitle = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // requestWindowFeature must run before any content is set, so subclasses should call
        // super.onCreate before setContentView.
        if (!requestTitle) requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityStack.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.unregister(this);
    }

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
        if (this != null && !Logger.isEmpty(msg)) {
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void showToast(int msgId) {
        if (this != null) {
            Toast toast = Toast.makeText(this, msgId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
