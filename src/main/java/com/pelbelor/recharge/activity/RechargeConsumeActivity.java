/*
 * Shows paged consumption records, with pull-to-refresh and load-more through PullToRefreshLayout.
 * onHideLoading requests page 0 with full-screen loading. RefreshListener then clears firstPage
 * and sets pageMode to 1 (refresh from page 0) or 2 (next page) before each request.
 * onRequestSuccess replaces or extends records according to pageMode. Both onRequestSuccess and
 * onRequestFailed use firstPage to choose between the full-screen layouts and finishing the pull
 * layout with 0 (success) or 1 (failure), and ConsumeAdapter reads records directly.
 */
package com.pelbelor.recharge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.recharge.api.ApiKeys;
import com.weldarex.wb.enreader.R;
import com.umeng.analytics.MobclickAgent;
import com.pelbelor.recharge.Entity.RechargeConsumeEntity;
import com.pelbelor.recharge.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import zhl.common.datadroid.base.RequestFactory;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

/** 消费记录 */
public class RechargeConsumeActivity extends LoadingActivity implements RequestManager.RequestListener {
	
	private TextView backText;
	private View loadingView;
	private TextView emptyText;
	private View loadingProgress;
	private View loadFailedLayout;
	private TextView retryText;
	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	
	private List<RechargeConsumeEntity> records = new ArrayList<RechargeConsumeEntity>(); // 消费记录集合
	private LayoutInflater inflater = null;
	/**
	 * Page index sent with each request; 0 at start and on refresh, raised by load-more and
	 * lowered again when that load fails.
	 */
	private int page = 0;
	private ConsumeAdapter adapter = null;
	/**
	 * True until the first pull gesture; while true, results and errors use the full-screen
	 * layouts instead of the pull layout and toasts.
	 */
	private boolean firstPage = true;
	/** 1 刷新，2 加载更多 */
	private int pageMode = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paycenter_consume_activity);
		onHideLoading();
		onShowLoading();
	}

	@Override
	public void onShowLoading() {
		backText.setOnClickListener(this);
		retryText.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHideLoading() {
		inflater = LayoutInflater.from(this);
		loadingView = findViewById(R.id.ll_load);
		emptyText = (TextView) findViewById(R.id.tv_load_faild);
		loadingProgress = findViewById(R.id.rl_r_loading);
		loadFailedLayout = findViewById(R.id.ll_load_faild);
		retryText = (TextView) findViewById(R.id.tv_try_again);
		listView = (ListView) findViewById(R.id.pullable_list_view);
		refreshLayout =(PullToRefreshLayout)findViewById(R.id.rl_refresh_view);
		backText = (TextView) findViewById(R.id.tv_back);
		refreshLayout.setOnRefreshListener(new RefreshListener());
		adapter = new ConsumeAdapter();
		listView.setAdapter(adapter);
		//加载数据
		Request request = RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_CONSUME, page);
		enqueueRequest(request, this);
		showStatus(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "");
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back) {
			finish();
		} else if(v.getId() == R.id.tv_try_again) {
			showStatus(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "");
			// Retries the current page number without changing pageMode or firstPage.
			Request request = RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_CONSUME, page);
			enqueueRequest(request, this);
		}
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, RechargeConsumeActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onRequestSuccess(Request request, Bundle bundle, ApiResponse response) {
		if(response.isSuccess()){
			switch (request.getRequestType()){
			// 消费记录列表
			case ApiKeys.OP_KEY_RECHARGE_CONSUME:
				if (pageMode == 1) {
					// A refresh replaces the whole list, and a null reply leaves records null,
					// which getCount treats as 0; an empty reply shows the empty layout even after
					// a pull, since this check ignores firstPage.
					records = (List<RechargeConsumeEntity>) response.getData();
					if (records == null || records.size() == 0) {
						showStatus(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, "没有消费记录");
					} 
				} else {
					List<RechargeConsumeEntity> newRecords = (List<RechargeConsumeEntity>) response.getData();
					if (newRecords != null) {
						// Load-more appends the new page at the end, e.g. 10 rows plus a 10-row
						// page 1 gives 20.
						for (int i = 0; i < newRecords.size(); i++) {
							records.add(newRecords.get(i));
						}
					}
				}
				// After a pull only the pull layout is finished; the full-screen layouts change
				// only on the first load.
				if (!firstPage) {
					// 0 表示加载成功
					if (pageMode == 1) {
						refreshLayout.onRefreshFinished(0);
					} else {
						refreshLayout.onLoadFinished(0);
					}
				} else {
					if (records != null && records.size() != 0) {
						showStatus(View.GONE, View.VISIBLE, View.GONE, View.GONE, "");
					} else {
						showStatus(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, "没有消费记录");
					}
				}
				adapter.notifyDataSetChanged();
				break;
			}
		} else {
			// A server failure is shown full screen only for the first load. Later failures
			// finish the pull layout as failed and are shown as a toast.
			if (!firstPage) {
				if (pageMode == 1) {
					refreshLayout.onRefreshFinished(1);
				} else {
					// A failed load-more rolls the page back, e.g. 2 becomes 3 on the pull and 2
					// again here, so the next load-more asks for page 3 again.
					page--;
					refreshLayout.onLoadFinished(1);
				}
			}
			if (this != null && firstPage){
				showStatus(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, response.getMessage());
			} else {
				Logger.showToast(this, response.getMessage());
			}
		} 
		hideLoading();
	}

	@Override
	public void onRequestFailed(Request request, String message, Exception exception) {
		//失败时，头部或底部刷新加载布局也首先隐藏
		if (!firstPage) {
			// 1 表示加载失败
			if (pageMode == 1) {
				refreshLayout.onRefreshFinished(1);
			} else {
				// Same rollback as in onRequestSuccess when a load-more fails.
				page--;
				refreshLayout.onLoadFinished(1);
			}
		}
		hideLoading();
		if (this != null && firstPage){
			// A network failure on the first load hides the list and shows the failure layout
			// inside the loading container; later failures only show a toast.
			showStatus(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, message);
		} else {
			Logger.showToast(this, message);
		}
		
	}

	@Override
	public void onRequestCancelled(Request request) {
		
	}
	/**
	 * refreshView sets the visibility of the PullToRefreshLayout that holds the list.
	 */
	public void showStatus(int loadView, int refreshView, int loadingpro, int loadFail, String errMsg) {
		loadingView.setVisibility(loadView);
		refreshLayout.setVisibility(refreshView);
		emptyText.setText(errMsg);
		loadingProgress.setVisibility(loadingpro);
		loadFailedLayout.setVisibility(loadFail);
	}
	
	/**
	 * RefreshListener:下拉、上拉刷新监听器
	 */
	class RefreshListener implements com.pelbelor.recharge.view.RefreshListener{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			firstPage = false;
			pageMode = 1;
			// A refresh always restarts from page 0, and its reply replaces records.
			page = 0;
			Request request = RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_CONSUME, page);
			enqueueRequest(request, RechargeConsumeActivity.this);
			
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			firstPage = false;
			pageMode = 2;
			// Load-more asks for the next page, and its reply is appended to records.
			page++;
			Request request = RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_CONSUME, page);
			enqueueRequest(request, RechargeConsumeActivity.this);
		}

	}
	
	class ConsumeAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getRecordAt(position);
		}

		@Override
		public int getCount() {
			return null != records ? records.size() : 0;
		}

		public RechargeConsumeEntity getRecordAt(int position) {
			// Unlike getCount, this has no null check; the list calls it only for positions below
			// getCount.
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ConsumeViewHolder viewHolder;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.paycenter_list_item_consume, null);
				viewHolder = new ConsumeViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_bookname);
				viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.amountText = (TextView) convertView.findViewById(R.id.tv_money);
			} else {
				viewHolder = (ConsumeViewHolder) convertView.getTag();
			}
			RechargeConsumeEntity entity = getRecordAt(position);
			viewHolder.dateText.setText(entity.getAdd_time_str());
			viewHolder.contentText.setText(entity.getContent());
			// Gold is divided by 100 as a float and followed by getGold_name(), e.g. 250 shows
			// "2.5" then the name.
			viewHolder.amountText.setText(entity.getGold()/100.0f+entity.getGold_name());
			return convertView;
		}
		
		public class ConsumeViewHolder {
			TextView dateText;
			TextView contentText;
			TextView  amountText;
		}
	}
	
}
