/*
 * Shows the result of a recharge order as a waiting view, then success (status 2) or failure
 * (status 1). onCreate reads the order number and amount from the start intent. onHideLoading
 * binds the views, creates statusHandler and calls handleStatus(0, …), which starts a
 * CountdownThread round while retryCount is below the number of pollDelays. Order-status replies
 * arrive in onRequestSuccess: server status 2 shows success and asks for account info, while any
 * other status or request error goes back through handleStatus(0, …). The succeeded flag set by
 * showStatus decides whether closeActivity posts a CHARGE_SUCCESS PayResult on the EventBus before
 * finishing.
 */
package com.pelbelor.recharge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.recharge.api.ApiKeys;
import com.weldarex.wb.enreader.R;
import com.umeng.analytics.MobclickAgent;
import com.pelbelor.recharge.Entity.AcountInfoEntity;
import com.weldarex.pad.enreader.entity.OrderStatusEntity;
import com.pelbelor.recharge.result.PayResult;

import de.greenrobot.event.EventBus;

import zhl.common.datadroid.base.RequestFactory;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.utils.ApiResponse;

/** 充值回调链接 */
public class RechargeCallbackActivity extends LoadingActivity implements RequestManager.RequestListener {

	/** 充值单号 */
	String outTradeNo = "";

	/**
	 * Amount from the start intent, inserted into the waiting text as "正在充值{totalFee}元" and into
	 * the success title as "{totalFee}元充值成功".
	 */
	private String totalFee = "";

	/** 查询单号状态的延时时间 */
	int[] pollDelays = { 1, 3, 5, 10, 20, 40, 60 };

	/**
	 * Compared with pollDelays.length (7) in handleStatus: below 7 another CountdownThread starts,
	 * and at 7 or more the failure view is shown instead.
	 */
	int retryCount = 0;
	
	/** 充值是否成功 */
	private boolean succeeded = false;
	
	private ImageView statusImage;
	private TextView rechargeText;
	private TextView tipsText;
	private TextView amountText;
	Button searchButton;
	Handler statusHandler;
	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Bundle startExtras = intent.getExtras();
		// The start intent must carry extras, because startExtras is used without a null check.
		outTradeNo = startExtras.getString("outTradeNo");
		totalFee = startExtras.getString("totalFee");
		
		setContentView(R.layout.paycenter_callback_activity);
		// onHideLoading must run first, since it assigns searchButton, which onShowLoading then
		// dereferences to register the click listener.
		onHideLoading();
		onShowLoading();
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
	public void onShowLoading() {
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onHideLoading() {
		
		statusImage = (ImageView)findViewById(R.id.iv_status);
		rechargeText = (TextView)findViewById(R.id.txt_recharge);
		tipsText = (TextView)findViewById(R.id.txt_tips);
		amountText = (TextView)findViewById(R.id.txt_rs);
		searchButton = (Button)findViewById(R.id.btn_search);
		titleText = (TextView)findViewById(R.id.tv_title);
		String title = getIntent().getExtras().getString("TITLE");
		if (title != null && !"".equals(title)) {
			titleText.setText(title);
		}
		// statusHandler has to exist before the first handleStatus call, since showStatus sends to it
		// for any status other than 0.
		statusHandler = new CallbackHandler(this);
		// Draws the waiting view with the tips text; retryCount is 0 here, so this call also
		// starts the first CountdownThread.
		handleStatus(0, getString(R.string.recharge_tips));
	}

	

	/**
	 * Any status other than 2 counts as not yet successful and leads either to another countdown
	 * round or, once the rounds are used up, to the failure view.
	 */
	public void handleStatus(final int status, final String message) {
		if(status == 2) {
			showStatus(status, message);
			//走充值成功逻辑
		} else {
			showStatus(status, message);
			//未成功时继续查询，次数用完则显示失败
			if(retryCount < pollDelays.length) {
				new CountdownThread(this).start();
			} else {
				// Replaces the waiting view just drawn above with the failure view, keeping the
				// same message.
				showStatus(1, message);
			}
		}
	}

	/** 显示状态：0 查询中，1 失败，2 成功 */
	public void showStatus(int status, String message) {
		//1.更新UI
		if (status != 0) {
			//更新按钮
			Message msg = new Message();
			// Both final states (1 and 2) send what 2 with the return-button text to statusHandler.
			msg.obj = getString(R.string.recharge_btn_return);
			msg.what = 2;
			statusHandler.sendMessage(msg);
		}
		if(status == 0) {
			statusImage.setBackgroundResource(R.drawable.paycenter_wait);
			rechargeText.setText(getString(R.string.validating));
			amountText.setText("正在充值" + totalFee +"元");
			tipsText.setText(message);
		} else if(status == 1) {
			// Cleared so that a later closeActivity posts no success event.
			succeeded = false;
			statusImage.setBackgroundResource(R.drawable.paycenter_f_failed);
			rechargeText.setText(getString(R.string.recharge_fail));
			amountText.setText(getString(R.string.retry_later));
			tipsText.setText(message);
		} else if(status == 2) {
			// Makes closeActivity post CHARGE_SUCCESS; the account-info request below is answered
			// in onRequestSuccess.
			succeeded = true;
			statusImage.setBackgroundResource(R.drawable.paycenter_success);
			rechargeText.setText(totalFee +"元充值成功");
			tipsText.setText(message);
			//完成用户的账户信息
			Request request = RequestFactory.createRequest(ApiKeys.OP_KEY_ACCOUNT_INFO);
			enqueueRequest(request, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		// The back key-up closes the page through closeActivity, and the back key-down also
		// returns true without reaching super, so back never takes the default path.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			this.closeActivity();
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(R.id.btn_search == id){
			closeActivity();
		}
		
	}
	
	public void closeActivity() {
		//发布event通知成功
		if(succeeded) {
			// RechargeChannelActivity finishes itself on this event; RechargeCenterActivity
			// receives it but does nothing with it.
			EventBus.getDefault().post(new PayResult(PayResult.ChargeStatus.CHARGE_SUCCESS));
		}
		try {
			// Blocks the calling thread for 100 ms before finishing; if the sleep is interrupted,
			// finish is skipped and the page stays open.
			Thread.sleep(100);
			finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, RechargeCallbackActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onRequestSuccess(Request request, Bundle bundle, ApiResponse response) {
		if (response.isSuccess()) {
			switch (request.getRequestType()) {
			// 充值订单状态
			case ApiKeys.OP_KEY_ORDER_STATUS:
				OrderStatusEntity orderStatusEntity = (OrderStatusEntity) response.getData();
				// Server status 2 means paid; any other value runs handleStatus(0, "") for another
				// round until the 7 rounds are spent.
				if(orderStatusEntity.getStatus() == 2) {
					//成功
					showStatus(2, "");
				} else {
					//未成功，继续查询
					handleStatus(0, "");
				}
				break;

			// 用户账户信息
			case ApiKeys.OP_KEY_ACCOUNT_INFO:
				AcountInfoEntity entity = (AcountInfoEntity) response.getData();
				
				// The account entity is read, but only the amount line is cleared; the success
				// title and tips stay as they are.
				amountText.setText("");
				//完成用户的账户信息
				break;
			}

		} else {

			//请求失败
			handleStatus(0, response.getMessage());
		}

	}

	@Override
	public void onRequestFailed(Request request, String message, Exception exception) {
		
		// A network failure counts as another unfinished round, and its message goes into the tips
		// line.
		handleStatus(0, message);
		
	}

	@Override
	public void onRequestCancelled(Request request) {

	}

}
