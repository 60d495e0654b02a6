/*
 * Shows messages in a pull-to-refresh list, starting from rows cached in the DAO and then asking
 * the server for newer ones. onCreate calls onShowLoading to wire listeners and onHideLoading to
 * build the adapter and run loadMessages. Replies of request type 42 are saved and placed at the
 * top of messages. Type 43 replies are saved, appended and may clear hasMore. Every outcome ends
 * in showStatus, which hands a text to MessageListUpdateRunnable half a second later. The adapter
 * reads the shared messages list directly, so changing or reassigning it shows only after
 * notifyDataSetChanged.
 */
package com.weldarex.pad.enreader.activity.center;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.api.MessageApi;
import com.weldarex.pad.enreader.dao.MessageDao;
import com.weldarex.pad.enreader.entity.MessageEn;
import com.weldarex.pad.enreader.h.request.MessageHandler;
import com.weldarex.wb.enreader.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.ApiResponse;

public class MessageActivity extends OverlayActivity implements RequestManager.RequestListener {
	@ViewInject(R.id.back)
	private View backButton;
	@ViewInject(R.id.list_view)
	PullToRefreshListView refreshView;
	@ViewInject(R.id.empty_view)
	LinearLayout emptyView;
	private ListView listView;
	MessageDao messageDao;
	MessageAdapter adapter;
	/**
	 * Shared with the adapter; it starts empty so getCount works before the first load.
	 */
	List<MessageEn> messages = new ArrayList<MessageEn>();
	/**
	 * Cleared once a page comes back short: a cached read not of exactly 50 rows, or a type 43
	 * reply below MessageApi.PAGE_SIZE.
	 */
	boolean hasMore = true;
	/**
	 * Set true whenever refreshing starts or a request is queued.
	 */
	boolean loading = false;
	/**
	 * Last status text, kept across replies and passed to showStatus.
	 */
	private String statusMessage = "";
	
	public static MessageActivity newInstance() {
		MessageActivity activity = new MessageActivity();
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_message_activity);
		ViewUtils.inject(this);
		onShowLoading();
		onHideLoading();
	}

	@Override
	public void onHideLoading() {
		messageDao = MessageDao.getInstance(activity);
		refreshView.setDisableScrollingWhileRefreshing(true);
		listView = refreshView.getRefreshableView();
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		loadMessages();
	}

	@Override
	public void onShowLoading() {
		backButton.setOnClickListener(this);
		refreshView.setOnRefreshListener(new MessageRefreshListener(this));
	}

	private void loadMessages() {
		// Puts the list into its refreshing state before the cache is read.
		stopRefresh();
		// The DAO is called with 0L and 50; a result of exactly 50 rows leaves hasMore true, while
		// 30 rows, for example, clears it.
		messages = messageDao.findMessages(0L, 50);
		if (messages != null && messages.size() > 0) {
			if (messages.size() != 50) {
				hasMore = false;
			}
			adapter.notifyDataSetChanged();
			loading = true;
			// Request type 42 carries the add time of the first cached message, or 0 when nothing
			// is cached.
			enqueueRequest(MessageHandler.newRequest(42, messages.get(0).getAdd_time()), this);
		} else {
			// A null or empty result is replaced by a new list so the adapter never reads null.
			messages = new ArrayList<MessageEn>();
			loading = true;
			enqueueRequest(MessageHandler.newRequest(42, 0), this);
		}
	}

	public void showStatus(String statusMessage) {
		// The Handler is bound to the calling thread's looper; the runnable receives the text
		// after 500 ms.
		Handler handler = new Handler();
        handler.postDelayed(new MessageListUpdateRunnable(this, statusMessage), 500);
	}
	
	/**
	 * Sets loading and shows the pull-to-refresh spinner; loadMessages calls it before reading the
	 * cache.
	 */
	public void stopRefresh() {
		loading = true;
		refreshView.setRefreshing();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back: this.finish();
			break;
		default:
			break;
		}
	}
	
	public class MessageAdapter extends BaseAdapter {
		/** The screen this adapter lists for (its listeners reach it through here). */
		final MessageActivity activity = MessageActivity.this;

		@Override
		public int getCount() {
			return messages.size();
		}

		public MessageEn getMessageAt(int position) {
			return messages.get(position);
		}
		
		@Override
		public Object getItem(int position) {
			return getMessageAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.center_message_activity_item, null);
				holder = new MessageViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			MessageEn message = this.getMessageAt(position);
			// An is_read of 0 shows the red dot with a black title; any other value hides the dot
			// and greys the title.
			if (message.getIs_read() == 0) {//未读
				holder.redDot.setVisibility(View.VISIBLE);
				holder.titleView.setTextColor(getResources().getColor(R.color.black));
			} else {
				holder.redDot.setVisibility(View.GONE);
				holder.titleView.setTextColor(getResources().getColor(R.color.gray_ls));
			}
			holder.titleView.setText(message.getTitle());
			holder.timeView.setText(message.getAdd_time_str());
			holder.contentView.setText(message.getContent());
			// A new listener per bind carries this row's message, so a recycled view acts on the
			// message it currently shows.
			convertView.setOnClickListener(new MessageItemClickListener(this, message));
			
			return convertView;
		}
		
		public class MessageViewHolder {
			@ViewInject(R.id.linear)
			View container;
			@ViewInject(R.id.red_dot)
			ImageView redDot;
			@ViewInject(R.id.txt_msg_title)
			TextView titleView;
			@ViewInject(R.id.txt_msg_time)
			TextView timeView;
			@ViewInject(R.id.message)
			TextView contentView;
		}
		
		/**
		 * Marks the message read in the DAO and redraws, so its row loses the red dot; a
		 * DbException leaves the list unchanged.
		 */
		final void markAsRead(MessageEn message, View v) {
			try {
				messageDao.markAsRead(message);
				this.notifyDataSetChanged();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onRequestSuccess(Request request, Bundle resultData,
			ApiResponse response) {
		int requestType = request.getRequestType();
		if (response.isSuccess()) {
			switch (requestType) {
			case 42:
				@SuppressWarnings("unchecked")
				ArrayList<MessageEn> newerMessages = (ArrayList<MessageEn>) response.getData();
				if (newerMessages != null && newerMessages.size() > 0) {
					try {
						messageDao.saveOrUpdateAll(newerMessages);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// Newer messages go in front: 3 new ones move the former row 0 to row 3 and
					// set the status to 更新了3条新消息.
					messages.addAll(0, newerMessages);
					statusMessage = "更新了" + newerMessages.size() + "条新消息";
				}
				if(newerMessages==null||newerMessages.size()==0)
					statusMessage = "暂无新消息";
				showStatus(statusMessage);
				break;
			case 43:
				@SuppressWarnings("unchecked")
				ArrayList<MessageEn> olderMessages = (ArrayList<MessageEn>) response.getData();
				// A null or short page (below MessageApi.PAGE_SIZE) means there are no further
				// older pages.
				if(olderMessages==null || olderMessages.size()<MessageApi.PAGE_SIZE) {
					hasMore = false;
					statusMessage = "";
				}
				if (olderMessages != null && olderMessages.size() > 0) {
					try {
						messageDao.saveOrUpdateAll(olderMessages);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// Older messages are appended after the current ones.
					messages.addAll(olderMessages);
					statusMessage = "";
				}
				// Only an empty, non-null page sets 无更多消息; a null page leaves the status empty.
				if(olderMessages!=null && olderMessages.size()== 0)
					statusMessage = "无更多消息";
				showStatus(statusMessage);
				break;
			default:
				break;
			}
		} else {
			// An unsuccessful response shows its own message text.
			showStatus(response.getMessage());
		}
	}

	@Override
	public void onRequestFailed(Request request, String message, Exception exception) {
		showStatus(message);
	}

	@Override
	public void onRequestCancelled(Request request) {
		// A cancelled request still posts a status, with empty text.
		showStatus("");
	}
}
