/*
 * Runs a shake-for-a-code screen: ShakeDetector reports a shake to ShakeEventHandler, which plays
 * the animation, sound and vibration, pauses detection and posts ShakeResultTask on resultHandler
 * 2 s later. The task either sends the code request or uses up a chance. The count of chances is
 * stored per user in Preferences under "KEY_SHAKE_OPP" plus the user id, and it is shared by
 * initData, ShakeResultTask and onRequestSuccess. A successful request of type 45 stores -1, posts
 * a success ShakeEvent and closes the screen. Detection is registered in onResume and dropped in
 * onPause, where any pending result task is also removed.
 */
package com.weldarex.pad.enreader.activity.activity;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.ActivityEntity;
import com.weldarex.pad.enreader.event.ShakeEvent;
import com.weldarex.pad.enreader.util.Preferences;
import com.weldarex.wb.enreader.R;

import java.util.Random;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

public class ShakeActivity extends OverlayActivity implements RequestManager.RequestListener {
	@ViewInject(R.id.rl_shake_up) private RelativeLayout shakeUpLayout;
	@ViewInject(R.id.rl_shake_down) private RelativeLayout shakeDownLayout;
	@ViewInject(R.id.tv_count) private TextView countText;

	/**
	 * Started in playShakeFeedback and cancelled by ShakeResultTask when the result is decided.
	 */
	Vibrator vibrator;

	/**
	 * Created in initData, so it is null before onCreate runs; the lifecycle methods check for
	 * that.
	 */
	ShakeDetector shakeDetector = null;

	/** Runs each shake's ShakeResultTask; onPause drops a task still waiting. */
	final Handler resultHandler = new Handler();

	Random random;

	/**
	 * Chances left minus one: 2 shows as 3 chances, and 0 is the last one, on which the request is
	 * always sent. -1 means a code was already won. ShakeResultTask changes and stores it;
	 * onRequestSuccess stores -1.
	 */
	int remainingChances = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	public void initData() {
		// The stored value is an Integer; with nothing stored, the user starts at 2.
		Object object = Preferences.get(this, "KEY_SHAKE_OPP" + OwnApplication.getCurrentUserId());
		if (object == null)
			remainingChances = 2;
		else
			remainingChances = (Integer)object;

		// A stored count below 0 (a code was already won) posts the success event and closes the
		// screen; 0 still leaves the one sure shake. finish() does not return, so the rest of setup
		// still runs.
		if (remainingChances < 0) {
			EventBus.getDefault().post(new ShakeEvent(ShakeEvent.Type.SHAKE_SUCESS));
			finish();
		}
		// Called before the detector exists, because it only reads remainingChances.
		updateCountText();
		vibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		// The constructor already registers the listener; onResume registers again right after
		// onCreate.
		shakeDetector = new ShakeDetector(this);
		random = new Random();
	}

	public void initListener() {
		shakeDetector.setOnShakeListener(new ShakeEventHandler(this));
	}

	public void updateCountText() {
		// Adds one because remainingChances counts the extra shakes beyond the sure last one; for
		// example, 0 shows one chance.
		countText.setText("您还有"+(remainingChances+1)+"次摇一摇机会");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shakeDetector != null) {
			shakeDetector.unregister();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		resultHandler.removeCallbacksAndMessages(null);
		if (shakeDetector != null) {
			shakeDetector.unregister();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shakeDetector != null) {
			shakeDetector.register();
		}
	}

	/**
	 * Splits the screen: the upper half slides up and the lower half slides down by 40% of their
	 * own height over 500 ms. After 1000 ms each slides back over 300 ms, so the net offset is
	 * zero at 1300 ms.
	 */
	public void playShakeAnimation() {
		TranslateAnimation slideOut = null;
		AnimationSet set = new AnimationSet(true);
		slideOut = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -0.4f);
		slideOut.setDuration(500);

		TranslateAnimation slideBack = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.4f);
		slideBack.setDuration(300);
		slideBack.setStartOffset(1000);

		set.addAnimation(slideOut);
		set.addAnimation(slideBack);
		shakeUpLayout.startAnimation(set);

		set = new AnimationSet(true);
		slideOut = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.4f);
		slideOut.setDuration(500);

		slideBack = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -0.4f);
		slideBack.setDuration(300);
		slideBack.setStartOffset(1000);

		set.addAnimation(slideOut);
		set.addAnimation(slideBack);
		shakeDownLayout.startAnimation(set);
	}

	public void playShakeFeedback() {
		// A new player per shake. The completion listener releases it, so players from overlapping
		// shakes do not pile up.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.v);
		mp.setLooping(false);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
		// The pattern is off 500 ms, on 200, off 500, on 200; -1 plays it once. ShakeResultTask
		// cancels it at 2000 ms.
		vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

	@Override
	public void onRequestSuccess(zhl.common.datadroid.requestmanager.Request request, Bundle bundle, ApiResponse response) {
		if (response.isSuccess()) {
			switch (request.getRequestType()) {
				// Type 45 is the shake code request sent by ShakeResultTask; other types only hide
				// the loading view.
				case 45:
					ActivityEntity bookEntity = (ActivityEntity)response.getData();
					Logger.showToast(context, "恭喜您，口令获取成功，马上分享给小伙伴吧！");
					// Stores -1 so the next visit to this screen closes at once through the check
					// in initData.
					Preferences.put(ShakeActivity.this, "KEY_SHAKE_OPP" + OwnApplication.getCurrentUserId(), -1);
					EventBus.getDefault().post(new ShakeEvent(ShakeEvent.Type.SHAKE_SUCESS));
					finish();
					break;
			}
		} else {
			// A response that is not a success goes through the failure path for its toast. The
			// stored count is not changed, so with 0 left the next shake sends the request again.
			onRequestFailed(request, response.getMessage(), null);
		}
		hideLoading();
	}

	@Override
	public void onRequestFailed(zhl.common.datadroid.requestmanager.Request request, String message, Exception e) {
		hideLoading();
		showToast(message);
	}

	@Override
	public void onRequestCancelled(Request request) {

	}

	public static void start(Context context){
		Intent intent = new Intent(context, ShakeActivity.class);
		context.startActivity(intent);
	}
}
