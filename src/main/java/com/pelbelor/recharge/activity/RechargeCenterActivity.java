/*
 * Shows the account's balances and opens the recharge and record pages. onCreate registers ApiKeys
 * with RequestServiceImpl, binds the views through onHideLoading, then wires the clicks in
 * onShowLoading. Every onResume enqueues an account-info request, so the balances reload whenever
 * the page comes back to the front. onRequestSuccess stores the reply's gold list in goldList,
 * which BalanceAdapter reads to fill one grid column per entry, and showStatus switches between
 * the loading, content and failure layouts. The page stays registered on the EventBus from
 * onCreate to onDestroy, though its PayResult handler takes no action.
 */
package com.pelbelor.recharge.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.recharge.api.ApiKeys;
import com.weldarex.wb.enreader.R;
import com.umeng.analytics.MobclickAgent;
import com.pelbelor.recharge.Entity.AcountInfoEntity;
import com.pelbelor.recharge.Entity.BalanceEntity;
import com.pelbelor.recharge.result.PayResult;
import com.weldarex.pad.enreader.ui.normal.MyScrollGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.datadroid.base.RequestFactory;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.datadroid.service.RequestServiceImpl;
import zhl.common.utils.ApiResponse;

/** 充值中心 */
public class RechargeCenterActivity extends LoadingActivity implements RequestManager.RequestListener {
	
	private TextView backText;
	private TextView rechargeText;
	private TextView retryText;
	private View loadingView;
	private View contentView;
	private View loadingProgress;
	private View loadFailedLayout;
	private TextView ungetText;
	private MyScrollGridView goldGrid;
	private TextView loadFailedText;
	private LinearLayout rechargeRecordLayout;
	private LinearLayout consumeRecordLayout;
	private LinearLayout systemGiveLayout;
	
	//适配器
	private BalanceAdapter balanceAdapter = null;
	
	/** 用户账户信息 */
	private AcountInfoEntity accountInfo = null;
	
	/**
	 * Backing list for BalanceAdapter; replaced on each account-info reply and never left null
	 * there.
	 */
	private List<BalanceEntity> goldList = new ArrayList<BalanceEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and before onResume enqueues the first account-info
		// request.
		RequestServiceImpl.registerComponent(ApiKeys.class);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paycenter_activity);
		// onHideLoading must run first, since onShowLoading sets listeners on the views it binds.
		onHideLoading();
		onShowLoading();
		EventBus.getDefault().register(this);
	}

	@SuppressLint("CutPasteId") @Override
	public void onHideLoading() {
		loadingView = findViewById(R.id.ll_load);
		contentView = findViewById(R.id.sv_center);
		loadFailedText = (TextView) findViewById(R.id.tv_load_faild);
		loadingProgress = (View) findViewById(R.id.rl_r_loading);
		loadFailedLayout = (View) findViewById(R.id.ll_load_faild);
		retryText = (TextView) findViewById(R.id.tv_try_again);
		rechargeText = (TextView) findViewById(R.id.tv_recharge);
		rechargeRecordLayout = (LinearLayout) findViewById(R.id.ll_recharge_record);
		consumeRecordLayout = (LinearLayout) findViewById(R.id.ll_consume_record);
		systemGiveLayout = (LinearLayout) findViewById(R.id.ll_system_give);
		backText = (TextView) findViewById(R.id.tv_back);
		goldGrid = (MyScrollGridView) findViewById(R.id.gv_recharge);
		ungetText = (TextView) findViewById(R.id.tv_unget);
		balanceAdapter = new BalanceAdapter();
		goldGrid.setAdapter(balanceAdapter);
		// Starts with the loading container and progress visible and the content hidden until the
		// account-info reply arrives.
		showStatus(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "");
	}
	
	
	@Override
	public void onShowLoading() {
		backText.setOnClickListener(this);
		rechargeRecordLayout.setOnClickListener(this);
		consumeRecordLayout.setOnClickListener(this);
		systemGiveLayout.setOnClickListener(this);
		rechargeText.setOnClickListener(new OpenChannelListener(this));
		retryText.setOnClickListener(new RetryListener(this));
		
	}
	
	/**
	 * Called on the main thread for PayResult events posted by RechargeCallbackActivity; success
	 * is ignored here, and the balances still refresh in onResume.
	 */
	public void onEventMainThread(PayResult result) {
		if(result.result == PayResult.ChargeStatus.CHARGE_SUCCESS) {
			//充值成功事件，充值中心不做处理
		}
	}
	
	/**
	 * Each int is a View visibility constant, in order for the loading container, content scroll
	 * view, progress indicator and failure layout; errMsg goes into the failure text.
	 */
	public void showStatus(int loadView, int contentVisibility, int loadingpro, int loadFail, String errMsg) {
		loadingView.setVisibility(loadView);
		contentView.setVisibility(contentVisibility);
		loadFailedText.setText(errMsg);
		loadingProgress.setVisibility(loadingpro);
		loadFailedLayout.setVisibility(loadFail);
	}

	@Override
	public void onClick(View v) {
		// LoadingActivity handles the click first; the ids below then close this page or open one
		// of the record pages.
		super.onClick(v);
		if (v.getId() == R.id.tv_back) {
			finish();
		} else if (v.getId()== R.id.ll_recharge_record) {
			startActivity(new Intent(RechargeCenterActivity.this, RechargeRecordActivity.class));
		} else if (v.getId() == R.id.ll_consume_record) {
			startActivity(new Intent(RechargeCenterActivity.this, RechargeConsumeActivity.class));
		} else if (v.getId() == R.id.ll_system_give) {
			startActivity(new Intent(RechargeCenterActivity.this, RechargeGiveActivity.class));
		}
	}

	@Override
	public void onRequestSuccess(Request request, Bundle bundle, ApiResponse response) {
		if(response.isSuccess()){
			switch (request.getRequestType()){
			// 用户账户信息
			case ApiKeys.OP_KEY_ACCOUNT_INFO:
				 accountInfo = (AcountInfoEntity) response.getData();
				goldList = accountInfo.getGold_list();
				// A missing list becomes an empty one, so getCount returns 0 instead of reading
				// null.
				if (goldList == null) {
					goldList = new ArrayList<BalanceEntity>();
				}
				// There is one column per balance entry, so all entries sit in a single row.
				goldGrid.setNumColumns(goldList.size());
				balanceAdapter.notifyDataSetChanged();
				// The voucher is divided by 100 as a float, e.g. 1250 shows "12.5"; zero leaves
				// the text empty.
				if (accountInfo.getRemain_voucher() != 0) {
					ungetText.setText(accountInfo.getRemain_voucher()/100.0f+"");
				} else {
					ungetText.setText("");
				}
				showStatus(View.GONE, View.VISIBLE, View.GONE, View.GONE, "");
				break;
			}
		} else {
			// On a server error the content stays visible and the failure layout shows the server
			// message.
			showStatus(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, response.getMessage());
		} 
	}

	@Override
	public void onRequestFailed(Request request, String message, Exception exception) {
		// On a network failure the content is hidden and the failure layout shows inside the
		// loading container with the request message.
		showStatus(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, message);
	}

	@Override
	public void onRequestCancelled(Request request) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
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
		//重新请求账户数据
		Request request = RequestFactory.createRequest(ApiKeys.OP_KEY_ACCOUNT_INFO);
		// Runs on every resume, including the first one after onCreate, so returning from a
		// recharge or record page reloads the balances.
		enqueueRequest(request, this);
	}
	
	/** 平台币的适配器 */
	public class BalanceAdapter extends BaseAdapter {
		/**
		 * Shared by all getView calls; each call reassigns it before use.
		 */
		BalanceViewHolder holder = null;
		
		@Override
		public Object getItem(int position) {
			return getBalanceAt(position);
		}

		@Override
		public int getCount() {
			return (goldList != null) ? goldList.size() : 0;
		}

		public BalanceEntity getBalanceAt(int position) {
			return (goldList != null) ?
					goldList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// New rows get a holder stored as the view tag, and recycled rows take it back
				// from the tag.
				convertView = LayoutInflater.from(RechargeCenterActivity.this).inflate(R.layout.paycenter_gridview_item_recharge, null);
				holder = new BalanceViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_identiy);
				holder.balanceText = (TextView) convertView.findViewById(R.id.tv_balance);
				convertView.setTag(holder);
			} else {
				holder = (BalanceViewHolder) convertView.getTag();
			}
			
			BalanceEntity entity = getBalanceAt(position);
			//平台币数量
			holder.balanceText.setText(entity.getGold()/100.0f+"");
			holder.nameText.setText(entity.getName());
			
			return convertView;
		}
		
		public class BalanceViewHolder {
			private TextView nameText;
			private TextView balanceText;
		}
		
	}
	
}
