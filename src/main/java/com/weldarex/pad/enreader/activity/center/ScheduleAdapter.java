/*
 * Backs the schedule list screen, where each row shows an alarm's time, name, repeat label,
 * selected weekdays and on/off state from a ScheduleEntity. getView reuses row views through a
 * view holder filled by xUtils injection, and it attaches a long-press menu and an on/off toggle
 * to each row. reloadSchedules rereads all schedules from ScheduleDao, tells ScheduleListActivity
 * to update its empty view and redraws the list. ScheduleDeleteClickListener calls it after
 * changing the data.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.dao.ScheduleDao;
import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.wb.enreader.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
	Context context;
	/**
	 * May be null, and getCount then reports zero rows; getItem and getView index it directly.
	 */
	List<ScheduleEntity> schedules;
	private LayoutInflater inflater;
	ScheduleDao scheduleDao;
	ScheduleListActivity activity;

	public ScheduleAdapter(Context context, List<ScheduleEntity> schedules,
			ScheduleDao scheduleDao, ScheduleListActivity activity) {
		this.context = context;
		this.scheduleDao = scheduleDao;
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.schedules = schedules;
	}

	@Override
	public int getCount() {
		return schedules != null ? schedules.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return schedules.get(position);
	}

	/**
	 * Each field is bound to the item layout view with the matching id when ViewUtils.inject runs.
	 */
	class ScheduleItemViewHolder {
		@ViewInject(R.id.sunday)
		TextView sundayView;
		@ViewInject(R.id.monday)
		TextView mondayView;
		@ViewInject(R.id.tuesday)
		TextView tuesdayView;
		@ViewInject(R.id.wednesday)
		TextView wednesdayView;
		@ViewInject(R.id.thursday)
		TextView thursdayView;
		@ViewInject(R.id.friday)
		TextView fridayView;
		@ViewInject(R.id.saturday)
		TextView saturdayView;
		@ViewInject(R.id.clock)
		View clockView;
		@ViewInject(R.id.time)
		TextView timeText;
		@ViewInject(R.id.topic)
		TextView topicText;
		@ViewInject(R.id.alarmText)
		TextView alarmText;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not a database id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScheduleItemViewHolder holder = null;
		View newView = null;
		// A row is inflated only when the list has no recycled view to give; otherwise the holder
		// stored in the tag is reused.
		if (null == convertView) {
			newView = inflater.inflate(R.layout.center_schedule_activity_item, null);
			holder = new ScheduleItemViewHolder();
			ViewUtils.inject(holder, newView);
			newView.setTag(holder);
		} else {
			holder = (ScheduleItemViewHolder) convertView.getTag();
			newView = convertView;
		}

		// 设置内容
		ScheduleEntity entity = schedules.get(position);

		// An if_repeat of 1 shows the weekly repeat label, and any other value hides it with GONE.
		if (entity.if_repeat == 1) {
			holder.alarmText.setVisibility(View.VISIBLE);
			holder.alarmText.setText(context.getResources().getString(R.string.alarm_repeat_week));
		} else {
			holder.alarmText.setVisibility(View.GONE);
		}

		// Minutes are zero-padded to two digits, so 7:5 becomes "7:05", while hours are not
		// padded.
		String m = String.valueOf(entity.minute);
		m = entity.minute < 10 ? "0" + m : m;
		holder.timeText.setText(entity.hour + ":" + m);

		holder.topicText.setText(entity.schedule_name);
		String weekdays = entity.weeks;

		// Every weekday cell is first reset to the unselected style, because a recycled row may
		// still show another schedule's days.
		holder.mondayView.setBackgroundResource(R.drawable.schedule_border_selector1);
		holder.mondayView.setTextColor(context.getResources().getColor(R.color.gray_ls));

		holder.tuesdayView.setBackgroundResource(R.drawable.schedule_border_selector1);
		holder.tuesdayView.setTextColor(context.getResources().getColor(R.color.gray_ls));

		holder.wednesdayView.setBackgroundResource(R.drawable.schedule_border_selector1);
		holder.wednesdayView.setTextColor(context.getResources().getColor(R.color.gray_ls));

		holder.thursdayView.setBackgroundResource(R.drawable.schedule_border_selector1);
		holder.thursdayView.setTextColor(context.getResources().getColor(R.color.gray_ls));

		holder.fridayView.setBackgroundResource(R.drawable.schedule_border_selector1);
		holder.fridayView.setTextColor(context.getResources().getColor(R.color.gray_ls));

		holder.saturdayView.setBackgroundResource(R.drawable.schedule_border_selector1);
		holder.saturdayView.setTextColor(context.getResources().getColor(R.color.gray_ls));

		holder.sundayView.setBackgroundResource(R.drawable.schedule_border_selector1);
		holder.sundayView.setTextColor(context.getResources().getColor(R.color.gray_ls));

		// Selection uses contains on the raw weeks string, so "1,3,7" highlights Monday, Wednesday
		// and Sunday, with the same keys as AlarmRingHelper.weekNumbers. A null string leaves
		// every day unselected.
		if (null != weekdays) {
			if (weekdays.contains("1")) {
				holder.mondayView.setBackgroundResource(R.drawable.schedule_border_selector2);
				holder.mondayView.setTextColor(context.getResources().getColor(R.color.white_xx));
			}
			if (weekdays.contains("2")) {
				holder.tuesdayView.setBackgroundResource(R.drawable.schedule_border_selector2);
				holder.tuesdayView.setTextColor(context.getResources().getColor(R.color.white_xx));
			}
			if (weekdays.contains("3")) {
				holder.wednesdayView.setBackgroundResource(R.drawable.schedule_border_selector2);
				holder.wednesdayView.setTextColor(context.getResources().getColor(R.color.white_xx));
			}
			if (weekdays.contains("4")) {
				holder.thursdayView.setBackgroundResource(R.drawable.schedule_border_selector2);
				holder.thursdayView.setTextColor(context.getResources().getColor(R.color.white_xx));
			}
			if (weekdays.contains("5")) {
				holder.fridayView.setBackgroundResource(R.drawable.schedule_border_selector2);
				holder.fridayView.setTextColor(context.getResources().getColor(R.color.white_xx));
			}
			if (weekdays.contains("6")) {
				holder.saturdayView.setBackgroundResource(R.drawable.schedule_border_selector2);
				holder.saturdayView.setTextColor(context.getResources().getColor(R.color.white_xx));
			}
			if (weekdays.contains("7")) {
				holder.sundayView.setBackgroundResource(R.drawable.schedule_border_selector2);
				holder.sundayView.setTextColor(context.getResources().getColor(R.color.white_xx));
			}
		}

		// An if_valid of 0 shows the clock as off, and any other value shows it selected.
		if (entity.if_valid == 0) {
			holder.clockView.setSelected(false);
		} else {
			holder.clockView.setSelected(true);
		}

		// Both listeners are replaced on every bind, so they refer to this row's position and
		// entity and not to those of an earlier recycled row.
		newView.setOnLongClickListener(new ScheduleLongClickListener(this, position, entity));
		holder.clockView.setOnClickListener(new AlarmToggleClickListener(this, entity));

		return newView;
	}

	public List<ScheduleEntity> getSchedules() {
		return schedules;
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so callers must refresh
	 * the view themselves.
	 */
	public void setSchedules(List<ScheduleEntity> schedules) {
		this.schedules = schedules;
	}

	public List<ScheduleEntity> reloadSchedules() {
		try {
			// A null result becomes an empty list, so getCount and the empty view always get a
			// list; a DbException leaves the previous list in place.
			schedules = scheduleDao.findAll();
			if (schedules == null)
				schedules = new ArrayList<ScheduleEntity>();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Runs whether or not the query succeeded.
		activity.updateEmptyView(schedules);
		notifyDataSetChanged();
		return schedules;
	}

}
