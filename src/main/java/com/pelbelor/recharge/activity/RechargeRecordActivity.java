/*
 * Shows a paged list of recharge records with pull-to-refresh and pull-to-load-more. Each page
 * comes from an OP_KEY_RECHARGE_RECORD request for the current page number, and results reach
 * onRequestSuccess or onRequestFailed. Those callbacks share two pieces of state: initialLoad,
 * which says no pull gesture has happened yet, and loadMode, which is 1 to replace the list and 2
 * to append to it. Before any gesture, results drive the full-screen load and failure panels
 * through showStatus; after one, they finish the gesture on the refresh layout. A failed load-more
 * lowers the page number again, so the same page is asked for next time.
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
import com.pelbelor.recharge.Entity.RechargeRecordEntity;
import com.pelbelor.recharge.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import zhl.common.datadroid.base.RequestFactory;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

public class RechargeRecordActivity extends LoadingActivity implements RequestManager.RequestListener {
	private TextView backText, tryAgainText, loadFailText;

	private View loadView, loadingView, loadFailView;

	private PullToRefreshLayout refreshLayout;

	private ListView listView;
	/** 充值记录列表 */
	private List<RechargeRecordEntity> records = new ArrayList<RechargeRecordEntity>();

	private LayoutInflater inflater = null;
	/** 页码 */
	private int page = 0;
	/** 列表填充器 */
	private RecordAdapter adapter = null;

	/**
	 * Stays true until the first pull gesture; while true, results go to the full-screen panels
	 * instead of the refresh layout.
	 */
	private boolean initialLoad = true;
	
	/**
	 * 1 replaces records with the response (first load or refresh), 2 appends the response to them
	 * (load more).
	 */
	private int loadMode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paycenter_record_activity);
		// onHideLoading finds the views and starts the first request. It must run before
		// onShowLoading, which attaches listeners to backText and tryAgainText and would find them
		// null otherwise.
		onHideLoading();
		onShowLoading();
	}

	@Override
	public void onShowLoading() {
		// Both clicks are handled by this activity's onClick.
		backText.setOnClickListener(this);
		tryAgainText.setOnClickListener(this);
	}

	@Override
	public void onHideLoading() {
		loadView = findViewById(R.id.ll_load);
		loadFailText = (TextView) findViewById(R.id.tv_load_faild);
		loadingView = findViewById(R.id.rl_r_loading);
		loadFailView = findViewById(R.id.ll_load_faild);
		tryAgainText = (TextView) findViewById(R.id.tv_try_again);
		inflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.pullable_list_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.rl_refresh_view);
		backText = (TextView) findViewById(R.id.tv_back);

			// 设置监听器
		refreshLayout.setOnRefreshListener(new RefreshListener());
		// 初始化列表填充器
		adapter = new RecordAdapter();
		// 设置列表填充器
		listView.setAdapter(adapter);
		enqueueRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_RECORD,page), this);
		// Arguments are the visibilities of the load panel, the list, the spinner and the failure
		// panel, then the failure text. Here the panel and spinner show while the list and failure
		// panel are hidden.
		showStatus(View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,"");
	}

	public void onPause() {
		super.onPause();// 统计时长
		MobclickAgent.onPause(this);
	}


    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
     // 统计时长
    }
    @Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back) {
			finish();
		} else if (v.getId() == R.id.tv_try_again) { // 点击重新加载
			// Retries with the current page and leaves initialLoad unchanged, so before any
			// gesture the outcome again goes to the full-screen panels.
			enqueueRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_RECORD,page), this);
			showStatus(View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,"");
		}
	}
	 public void showStatus(int load,int list,int loading,int loadFail,String message) {
	    	loadView.setVisibility(load);
	    	refreshLayout.setVisibility(list);
	    	loadFailText.setText(message);
	    	loadingView.setVisibility(loading);
	    	loadFailView.setVisibility(loadFail);
	    }
	 /**
	  * Starts this screen from the given context with no extras.
	  */
	 public static void start(Context context) {
			Intent intent = new Intent(context, RechargeRecordActivity.class);
			context.startActivity(intent);
		}

	class RecordAdapter extends BaseAdapter {
		/**
		 * Reads the records field at call time, so a list swapped in by onRequestSuccess shows
		 * after the next notifyDataSetChanged.
		 */
		public RechargeRecordEntity getEntity(int position) {
			return records.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getEntity(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// A null response can be assigned to records, so a null list counts as empty.
			if (records != null) {
				return records.size();
			} else {
				return 0;
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder;
			// Recycles row views: a new row is inflated and its three text views are cached in a
			// ViewHolder tag, while a reused row takes its holder back from the tag.
			if (view == null) {
				view = inflater.inflate(R.layout.paycenter_list_item_record, null);
				holder = new ViewHolder();
				view.setTag(holder);
				holder.contentText = (TextView) view.findViewById(R.id.tv_record);
				holder.timeText = (TextView) view.findViewById(R.id.tv_order_time);
				holder.channelText = (TextView) view.findViewById(R.id.tv_channel);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			RechargeRecordEntity recordEntity = getEntity(position);
			holder.timeText.setText(recordEntity.getPay_time());
			holder.contentText.setText(recordEntity.getPay_content());
			holder.channelText.setText(recordEntity.getPay_channel());
			return view;
		}

		public class ViewHolder {
			TextView contentText;
			TextView timeText;
			TextView channelText;
		}
	}

	/**
	 * Turns the layout's gestures into record requests; each gesture clears initialLoad so results
	 * finish the gesture instead of changing panels.
	 */
	class RefreshListener implements com.pelbelor.recharge.view.RefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// After any pull gesture, results must end that gesture through onRefreshFinished or
			// onLoadFinished.
			initialLoad = false;
			// Refresh returns to page 0 and will replace the list.
			loadMode = 1;
			page = 0; 
			enqueueRequest(
					RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_RECORD, page),RechargeRecordActivity.this);

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			initialLoad = false;
			loadMode = 2;
			// Load more asks for the next page and will append; if it fails, the page goes back
			// down by one.
			page++; // 页码加1
			enqueueRequest(
					RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_RECORD, page),RechargeRecordActivity.this);
		}
	}

	@Override
	public void onRequestCancelled(Request request) {
		
	}

	@Override
	public void onRequestSuccess(Request request, Bundle data, ApiResponse response) {
		if (response.isSuccess()) {
			switch (request.getRequestType()) {
			case ApiKeys.OP_KEY_RECHARGE_RECORD: // 充值记录请求
				// Mode 1 swaps in the response list, and a null or empty one shows the no-records
				// panel.
				if(loadMode == 1){
					records = (List)response.getData(); 
					if(records != null && records.size() != 0){
   				}else{
   					showStatus(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"没有充值记录");
   				}
				}else{
					// Mode 2 appends each returned item in order; a null page adds nothing.
					List list = (List)response.getData(); 
					if(list != null){
						for(int i =0;i<list.size();i++){
							records.add((RechargeRecordEntity)list.get(i));
						}
					}
				}
				// A gesture ends with code 0 on its matching finish call. The first load instead
				// shows the list or the no-records panel, depending on whether records is empty.
				if (!initialLoad) {
					// 0 表示成功
					if(loadMode == 1){
						refreshLayout.onRefreshFinished(0);
					}else{
						refreshLayout.onLoadFinished(0);
					}
				}else{
					if(records != null && records.size() != 0){
						showStatus(View.GONE,View.VISIBLE,View.GONE,View.GONE,"");
   				}else{
   					showStatus(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,"没有充值记录");
   				}
				}
				adapter.notifyDataSetChanged();
				break;
			}
		} else {
			if(this != null && initialLoad){
				// A response with isSuccess false, before any gesture, shows the failure panel
				// with the server message.
				showStatus(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,response.getMessage());
			}else{
				if(loadMode == 1){
					refreshLayout.onRefreshFinished(1);
				}else{
					// A rejected load-more steps page back before ending the gesture with code 1.
					page--;
					refreshLayout.onLoadFinished(1);
				}
				Logger.showToast(this, response.getMessage());
			}
		}
		
	}

	@Override
	public void onRequestFailed(Request request, String message, Exception exception) {
		// A failed request ends any gesture with code 1, and load-more also undoes its page
		// increment.
		if (!initialLoad) {
			// 1 表示失败
			if(loadMode == 1){
				refreshLayout.onRefreshFinished(1);
			}else{
				page--;
				refreshLayout.onLoadFinished(1);
			}
		}
		// Before any gesture the message goes to the failure panel; afterwards it only shows as a
		// toast.
		if(this != null && initialLoad){
			showStatus(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,message);
		}else{
			Logger.showToast(this, message);
		}
		
	}
}
