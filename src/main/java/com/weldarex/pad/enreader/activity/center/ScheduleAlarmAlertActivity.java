/*
 * Shows the alarm prompt for a ScheduleEntity passed in the "sEntity" extra. When the entity names
 * a ringtone, it plays through AlarmRingHelper until the activity is destroyed. The text comes
 * from an HTML template, and the start button is wired to AlarmHomeClickListener.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.wb.enreader.R;

import java.text.DecimalFormat;

/**
 * 闹铃响起提示页面
 */
public class ScheduleAlarmAlertActivity extends Activity {

	@ViewInject(R.id.alarm_text)
	TextView alarmTextView;
	@ViewInject(R.id.start_btn)
	Button startButton;
	AlarmRingHelper alarmHelper;
	/**
	 * The four placeholders are, in order, the user name, the two-digit hour, the two-digit minute
	 * and the schedule name; Html.fromHtml renders the font tags.
	 */
	private String alarmTextTemplate = "<font color='#919191'>亲爱的%s同学，你设定的</font><font color='red'>%s时%s分%s时间到啦</font>";
	private DecimalFormat timeFormat = new DecimalFormat("00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_schedule_alarm_ring);
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		ScheduleEntity entity = (ScheduleEntity) bundle.getSerializable("sEntity");
		alarmHelper = new AlarmRingHelper(this);
		if (null != entity.pick_uri && !"".equals(entity.pick_uri)) {
			Uri uri = Uri.parse("content://media" + entity.pick_uri);
			showAlarmText(entity);
			alarmHelper.playRingtone(uri);
		} else {
			showAlarmText(entity);
		}

	}

	public void showAlarmText(ScheduleEntity entity) {
		// A null name would be formatted as the word null, so it is blanked first. With hour 7 and
		// minute 5, the time reads 07 and 05.
		if (entity.add_user_real_name == null) {
			entity.add_user_real_name = "";
		}
		String alarmText = String.format(alarmTextTemplate, entity.add_user_real_name,
				timeFormat.format(entity.hour), timeFormat.format(entity.minute), entity.schedule_name);
		alarmTextView.setText(Html.fromHtml(alarmText));
		startButton.setOnClickListener(new AlarmHomeClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (alarmHelper != null) {
			alarmHelper.stopRingtone();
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
