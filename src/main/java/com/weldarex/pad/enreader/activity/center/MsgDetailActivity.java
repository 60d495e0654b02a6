/*
 * Shows one message's title, time and content, read from the launching intent's "messageEn" extra.
 * onCreate injects the views, wires the back button that finishes the screen, and then fills in
 * the text.
 */
package com.weldarex.pad.enreader.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.entity.MessageEn;
import com.weldarex.wb.enreader.R;

import zhl.common.ui.OverlayActivity;

/**
 * 消息详情
 */
public class MsgDetailActivity extends OverlayActivity {

	@ViewInject(R.id.back)
	View backButton;
	@ViewInject(R.id.txt_msg_title)
	TextView titleView;
	@ViewInject(R.id.txt_msg_time)
	TextView timeView;
	@ViewInject(R.id.message)
	TextView contentView;
	/**
	 * Set by newInstance, but onHideLoading replaces it with the intent extra.
	 */
	private MessageEn message;
	
	public static MsgDetailActivity newInstance(MessageEn message) {
		MsgDetailActivity activity = new MsgDetailActivity();
		activity.message = message;
		return activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_message_detail_fragment);
		ViewUtils.inject(this);
		onShowLoading();
		onHideLoading();
	}

	@Override
	public void onShowLoading() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onHideLoading() {
		// The extra has to be present, because its fields are read right after this.
		message = (MessageEn) getIntent().getSerializableExtra("messageEn");
		titleView.setText(message.getTitle());
		timeView.setText(message.getAdd_time_str());
		contentView.setText(message.getContent());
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
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
