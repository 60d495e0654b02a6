package zhl.common.base;

import android.os.Handler;
import android.os.Message;

public interface UiCallback {
	
	/**
	 * 无Message的Handler
	 */
	static final Handler defaultHandler = null;
	
	/**
	 * Implementations post the message to their handler, so onMessage receives it later on that
	 * handler's thread.
	 */
	void sendMessage(int what, Object obj);
	
	/**
	 * 处理消息：适用于非ui线程
	 * @param msg
	 */
	public void onMessage(Message msg);
	
	/**
	 * 显示消息提示
	 * @param msgId
	 */
	public void showToast(int msgId);
	
	/**
	 * 显示消息提示
	 * @param msg
	 */
	public void showToast(String msg);
	
	
	public void onShowLoading();
	
	public void onHideLoading();
	
}
