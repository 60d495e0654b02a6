/*
 * Started service that, when a user is logged in, hands itself to a MessageFetchTask on a new
 * thread for each start; the methods below are the message operations available to that task.
 * fetchNewMessages pulls and stores messages newer than the latest one, syncReadStatus reports
 * locally read messages, checkUnreceivedGold signals unclaimed gold, and showNotification posts a
 * status-bar notice. Results reach the UI through RedDotEvent posts on the default EventBus and
 * through the notification. The notification and its manager are set up in onCreate, and onDestroy
 * cancels all notifications.
 */
package com.weldarex.pad.enreader.service;

import de.greenrobot.event.EventBus;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.activity.center.MessageActivity;
import com.weldarex.pad.enreader.api.MessageApi;
import com.weldarex.pad.enreader.dao.MessageDao;
import com.weldarex.pad.enreader.entity.MessageEn;
import com.weldarex.pad.enreader.event.RedDotEvent;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.util.Preferences;
import com.weldarex.wb.enreader.R;
import com.pelbelor.recharge.Entity.AcountInfoEntity;
import com.pelbelor.recharge.op.GetAccountApi;

import java.util.List;

import zhl.common.utils.LogUtils;

/**
 * A place for startService for MessageFetchTask, and holding data for each runs
 */
public class MessageService extends Service {
	/**
	 * Created once in onCreate and reused for every notice; showNotification only changes its time
	 * and text.
	 */
	private Notification notification;
	private NotificationManager notificationManager;

	/**
	 * Creation time in milliseconds, taken when the service object is constructed.
	 */
	long createdTime = System.currentTimeMillis();
	/**本次轮询间隔*/
	public static final int pollInterval = 3 * 60;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		//创建Notification对象
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.icon_launcher;
		notification.tickerText = "示例阅读未读消息通知";
		// Each notice plays the default sound and is removed when the user taps it.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	@Override
	public void onDestroy() {
		LogUtils.log("hd_service", "------MessageService 轮询服务结束------");
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtils.log("hd_service", "------MessageService 轮询服务启动------");
		// Without a logged-in user no fetch thread is started for this start.
		if (OwnApplication.isLoggedIn()) {
			new Thread(new MessageFetchTask(this)).start();
		}
	}

	/**
	 * Uses the newest stored add time as a cursor, so only later messages are requested. Returns
	 * null when the server sends no new messages, even if older unread ones exist; otherwise it
	 * returns all unread messages in the database and posts their count. A failed save is only
	 * printed, so the unread query and event still run.
	 */
	public List<MessageEn> fetchNewMessages() throws UpdateException {
		MessageDao dao = MessageDao.getInstance(this);
		int latestAddTime = dao.getLatestAddTime();

		ApiRequest<List<MessageEn>> request;
		try {
			request = MessageApi.getMessages(this, latestAddTime);
		} catch (Exception e) {
			e.printStackTrace();
			throw new UpdateException("本次轮询失败-->失败原因：从【服务器】获取最新消息失败");
		}
		if (request != null) {
			List<MessageEn> msgs = request.getData();
			if (msgs != null && msgs.size() > 0) {
				try {
					dao.saveOrUpdateAll(msgs);
				} catch (DbException e) {
					e.printStackTrace();
				}
				//获取未读消息
				List<MessageEn> unreadMsgs = dao.findUnread();
				// The int count is converted to long through its decimal string, e.g. 3 becomes
				// 3L.
				EventBus.getDefault().post(new RedDotEvent(Long.parseLong(unreadMsgs.size()+""),RedDotEvent.Type.has_un_read_msg));
				
				return unreadMsgs;
			}
		}
		return null;
	}

	/**
	 * Local rows are marked synced only after the server call returns, so on any failure they stay
	 * unsynced and are sent on a later call; with nothing unsynced, no request is made.
	 */
	public void syncReadStatus() throws UpdateException {
		MessageDao dao = MessageDao.getInstance(this);
		List<MessageEn> unsynced = dao.findUnsynced();
		int[] messageIds = new int[0];
		if (unsynced != null) {
			messageIds = new int[unsynced.size()];
			for (int i = 0; i < unsynced.size(); i++) {
				messageIds[i] = unsynced.get(i).getId();
			}
		}
		if (messageIds.length > 0) {
			try {
				MessageApi.markMessagesRead(this, messageIds);
				dao.markSynced(messageIds);
			} catch (Exception e) {
				e.printStackTrace();
				throw new UpdateException("同步本地消息的已读状态同步失败 on MessageService");
			}
		}
	}

	/**
	 * 轮询有没有未领取的 金币奖励
	 * 
	 * @param messages  本次获取的未读消息
	 * @throws UpdateException
	 */
	final void checkUnreceivedGold(List<MessageEn> messages) throws UpdateException {
		// Runs only while KEY_GOLD_UN_RECEIVE is true (default true). A type-2 message in the
		// batch posts a gold event carrying that message and skips the account request. Otherwise
		// the account is fetched, and an event with no message is posted when the gold list exists
		// and both voucher counts are non-zero.
		if(Preferences.getBoolean(this, "KEY_GOLD_UN_RECEIVE", true)){
			boolean hasUnReceiveGold = false;
			
			if (messages != null && messages.size() > 0)
				for (MessageEn msg : messages) {
					if (msg.getType() == 2) {
						EventBus.getDefault().post(new RedDotEvent(msg,RedDotEvent.Type.has_unget_gold));
						hasUnReceiveGold = true;
						break;
					}
				}

			AcountInfoEntity info = null;
			if (!hasUnReceiveGold) {
				try {
					info = (AcountInfoEntity) GetAccountApi.requestAccountInfo(this).getData();
					
					if(info != null && info.getGold_list() != null 
							&& info.getRemain_voucher() != 0 && info.getUnget_voucher_count() != 0){
						EventBus.getDefault().post(new RedDotEvent(null,RedDotEvent.Type.has_unget_gold));
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new UpdateException("轮询金币是否有未领取记录失败 on MessageService");
				}
			}
		}
	}

	/**
	 * Needs a non-empty list: text and time come from the first message, and two or more messages
	 * append the count to the title. Posting under the first message's id replaces an earlier
	 * notice with that id.
	 */
	final void showNotification(List<MessageEn> messages) throws UpdateException {
		String msgTitle = messages.get(0).getTitle();
		String content = messages.get(0).getContent();
		int id = messages.get(0).getId();
		long addTime = messages.get(0).getAdd_time();
		if (messages.size() >= 2) {
			msgTitle += "   (您有" + messages.size() + "条未读消息)";
		}

		// Notification.when is in milliseconds, so add_time is multiplied by 1000, e.g. 1000
		// becomes 1000000.
		notification.when = addTime * 1000;
		/**
		 * 点击通知打开消息页面
		 */
		Intent intent = new Intent();
		intent.setClass(this, MessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The app_name resource id serves as the request code; FLAG_UPDATE_CURRENT makes each call
		// update the existing PendingIntent for that code, and FLAG_IMMUTABLE keeps the receiver
		// from altering it.
		PendingIntent activity = PendingIntent.getActivity(this,com.weldarex.wb.enreader.R.string.app_name,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notification.setLatestEventInfo(this, msgTitle, content,activity);

		notificationManager.notify(id, notification);
	}
}
