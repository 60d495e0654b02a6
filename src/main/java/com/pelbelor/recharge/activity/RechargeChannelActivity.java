/*
 * Lists the recharge channels sent by the server and closes itself once a recharge succeeds.
 * onHideLoading binds the views, sets ChannelAdapter on the list and enqueues the channel request
 * while the loading layout shows; the retry button repeats that request. onRequestSuccess replaces
 * channels with the reply, refreshes the adapter, then shows either the list or the "充值渠道未配置"
 * failure text. Each row carries a ChannelClickListener holding that row's ChannelEntity. Between
 * onCreate and onDestroy the page is on the EventBus, and a CHARGE_SUCCESS PayResult finishes it.
 */
package com.pelbelor.recharge.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.recharge.api.ApiKeys;
import com.weldarex.wb.enreader.R;
import com.umeng.analytics.MobclickAgent;
import com.pelbelor.recharge.Entity.ChannelEntity;
import com.pelbelor.recharge.image.ImageLoader;
import com.pelbelor.recharge.result.PayResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.datadroid.base.RequestFactory;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.utils.ApiResponse;

/** 选择充值渠道（如支付宝，网银） */
public class RechargeChannelActivity extends LoadingActivity implements RequestManager.RequestListener {
	
	private TextView backText;
	private TextView retryText;
	private View loadingView;
	private TextView loadFailedText;
	private View loadingProgress;
	private View loadFailedLayout;
	private ListView channelList;
	private ChannelAdapter channelAdapter;
	/**
	 * Rows for ChannelAdapter; a reply may set this to null, which the adapter counts as 0 rows.
	 */
	private List<ChannelEntity> channels = new ArrayList<ChannelEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paycenter__channel_activity);
		// Stays registered until onDestroy, so a success event posted at any time in between
		// finishes this page.
		EventBus.getDefault().register(this);
		onHideLoading();
		onShowLoading();
	}
	@Override
	public void onHideLoading() {
		loadingView = findViewById(R.id.ll_load);
		loadFailedText = (TextView) findViewById(R.id.tv_load_faild);
		loadingProgress = findViewById(R.id.rl_r_loading);
		loadFailedLayout = findViewById(R.id.ll_load_faild);
		retryText = (TextView) findViewById(R.id.tv_try_again);
		channelList = (ListView) findViewById(R.id.lv_recharge_channel);
		channelAdapter = new ChannelAdapter();
		channelList.setAdapter(channelAdapter);
		backText = (TextView) findViewById(R.id.tv_back);
		// 请求充值渠道列表
		Request request = RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_CHANNEL);
		// The reply lands in onRequestSuccess or onRequestFailed; the loading layout shows until
		// then.
		enqueueRequest(request, this);
		showStatus(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "");
	}

	public void onEventMainThread(PayResult result) {
		// RechargeCallbackActivity posts this from closeActivity when its order succeeded.
		if(result.result == PayResult.ChargeStatus.CHARGE_SUCCESS) {
			//充值成功事件, 关闭渠道选择页
			finish();
		}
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
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_back){
			finish();
		} else if(v.getId() == R.id.tv_try_again) {
			// Retry sends the same channel request again and returns to the loading layout.
			Request request = RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_CHANNEL);
			enqueueRequest(request, this);
			showStatus(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "");
		}
	}

	@Override
	public void onShowLoading() {
		backText.setOnClickListener(this);
		// Both views route to onClick, where tv_back finishes and tv_try_again resends the
		// request.
		retryText.setOnClickListener(this);
	}

	@Override
	public void onRequestSuccess(Request request, Bundle bundle, ApiResponse response) {
		if(response.isSuccess()){
			switch (request.getRequestType()){
			// 充值渠道列表
			case ApiKeys.OP_KEY_RECHARGE_CHANNEL:
				channels = (List<ChannelEntity>) response.getData();
				// Refreshed before the empty check, so a null or empty reply also clears the old
				// rows.
				channelAdapter.notifyDataSetChanged();
				if (channels != null && channels.size() != 0) {
					showStatus(View.GONE, View.VISIBLE, View.GONE, View.GONE, "");
				} else {
					// A null or empty list shows the failure layout with this text.
					showStatus(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, "充值渠道未配置");
				}
				break;
			}
		} else {
			// On a server error the list stays visible behind the failure layout with the server
			// message.
			showStatus(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, response.getMessage());
		} 
	}

	@Override
	public void onRequestFailed(Request request, String message, Exception exception) {
		if(this != null) {
			// On a network failure the list is hidden and the failure layout shows inside the
			// loading container.
			showStatus(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, message);
		}
	}

	@Override
	public void onRequestCancelled(Request request) {
		
	}
	
	public void showStatus(int loadView, int contentVisibility, int loadingpro, int loadFail, String errMsg) {
		loadingView.setVisibility(loadView);
		// Here contentVisibility applies to the channel list itself.
		channelList.setVisibility(contentVisibility);
		loadFailedText.setText(errMsg);
		loadingProgress.setVisibility(loadingpro);
		loadFailedLayout.setVisibility(loadFail);
	}
	/** 充值渠道的适配器 */
	public class ChannelAdapter extends BaseAdapter {
		final RechargeChannelActivity activity = RechargeChannelActivity.this;
		ChannelViewHolder holder = null;
		
		@Override
		public Object getItem(int position) {
			return getChannelAt(position);
		}

		@Override
		public int getCount() {
			return (channels != null) ? channels.size() : 0;
		}

		public ChannelEntity getChannelAt(int position) {
			return (channels != null) ?
					channels.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(RechargeChannelActivity.this).inflate(R.layout.paycenter_list_item_channel, null);
				holder = new ChannelViewHolder();
				holder.logoView = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_channel_name);
				convertView.setTag(holder);
			} else {
				holder = (ChannelViewHolder) convertView.getTag();
			}
			
			ChannelEntity entity = getChannelAt(position);
			// Loads the logo into the row, with paycenter_default_recharge as the fallback image.
			ImageLoader.display(RechargeChannelActivity.this,
					holder.logoView, entity.getLogo(), R.drawable.paycenter_default_recharge);
			holder.nameView.setText(entity.getName());
			// A new listener is set on every bind, so a recycled row always carries the entity of
			// its current position.
			convertView.setOnClickListener(new ChannelClickListener(this, entity));
			return convertView;
		}
		
		public class ChannelViewHolder {
			private ImageView logoView;
			private TextView nameView;
			public ImageView getLogoView() {
				return logoView;
			}
			public void setLogoView(ImageView logoView) {
				this.logoView = logoView;
			}
			public TextView getNameView() {
				return nameView;
			}
			public void setNameView(TextView nameView) {
				this.nameView = nameView;
			}
			
		}
	}
	
}
