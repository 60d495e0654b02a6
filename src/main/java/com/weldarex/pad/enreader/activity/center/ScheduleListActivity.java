/*
 * Shows the current user's alarm schedules in a pull-to-refresh list, first from the local
 * ScheduleDao and then merged with the server list. onCreate runs onShowLoading to wire the back,
 * add and refresh listeners. It then runs onHideLoading to read the local rows, start a fetch and
 * attach ScheduleAdapter. A successful fetch saves each server schedule as synced and reloads the
 * adapter from the database, and each request callback ends the refresh animation. Later resumes
 * reload the adapter so that edits made in ScheduleCreateActivity appear.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.dao.ScheduleDao;
import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.h.request.ScheduleListHandler;
import com.weldarex.wb.enreader.R;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟列表
 */
public class ScheduleListActivity extends OverlayActivity implements
		RequestManager.RequestListener {

	@ViewInject(R.id.back)
	View backView;
	@ViewInject(R.id.schedule_add)
	private View addView;
	@ViewInject(R.id.schedule_listview)
	PullToRefreshListView scheduleListView;
	@ViewInject(R.id.noneSchedule)
	TextView noneScheduleView;

	List<ScheduleEntity> schedules;
	private ScheduleDao scheduleDao;
	private boolean firstResume = true;
	private ListView listView;
	private ScheduleAdapter scheduleAdapter;

	View.OnClickListener clickListener = new ScheduleListClickListener(this);
	private static final int REQUEST_ADD = 1;
	private static final int REQUEST_EDIT = 2;
	public static int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_schedule_activity);
		ViewUtils.inject(this);
		onShowLoading();
		onHideLoading();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * The first resume comes right after onHideLoading's load, so the reload is skipped.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (scheduleAdapter == null || firstResume) {
			firstResume = false;
		} else {
			scheduleAdapter.reloadSchedules();
		}

	}

	@Override
	public void onShowLoading() {
		backView.setOnClickListener(clickListener);
		addView.setOnClickListener(clickListener);
		scheduleListView.setDisableScrollingWhileRefreshing(true);
		scheduleListView.setOnRefreshListener(new ScheduleRefreshListener(this));
	}

	@Override
	public void onHideLoading() {
		listView = scheduleListView.getRefreshableView();
		scheduleDao = ScheduleDao.getInstance(this);
		try {
			schedules = scheduleDao.findAll();
			updateEmptyView(schedules);
			// The add time of the first local schedule is sent as the fetch cursor with type 1; 0
			// is sent when nothing is stored yet.
			if (schedules != null && schedules.size() > 0) {
				scheduleListView.setRefreshing();
				fetchSchedules(schedules.get(0).getAdd_time(), 1);
			} else {
				scheduleListView.setRefreshing();
				fetchSchedules(0, 1);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The adapter is created even when the database read failed, in which case schedules may
		// be null.
		scheduleAdapter = new ScheduleAdapter(this, schedules, scheduleDao,
				this);
		listView.setAdapter(scheduleAdapter);
	}

	/**
	 * Asks the server for up to 20 schedules of the current user. The empty text is hidden during
	 * the request. With no user, no request is sent and the refresh ends at once.
	 */
	void fetchSchedules(int add_time, int type) {
		noneScheduleView.setVisibility(View.GONE);
		UserEntity user = OwnApplication.getCurrentUser();
		if (user != null) {
			ScheduleEntity entity = new ScheduleEntity();
			entity.add_user_id = user.user_id;
			entity.page_size = 20;
			entity.type = type;
			entity.setAdd_time(add_time);
			enqueueRequest(ScheduleListHandler.newRequest(entity), this);
		} else {
			scheduleListView.onRefreshComplete();
			updateEmptyView(schedules);
		}
	}

	public void updateEmptyView(List<ScheduleEntity> schedules) {
		if (schedules == null || schedules.size() == 0) {
			List<ScheduleEntity> scheduleEntitys = new ArrayList<ScheduleEntity>();
			noneScheduleView.setVisibility(View.VISIBLE);
		} else {
			noneScheduleView.setVisibility(View.GONE);
		}
	}

	/**
	 * The value is passed as scheduleId: -1 opens ScheduleCreateActivity for a new schedule, and
	 * any other value edits the schedule with that id.
	 */
	public void openScheduleEditor(int mode) {
		Intent intent = new Intent();
		intent.putExtra("scheduleId", mode);
		intent.setClass(this, ScheduleCreateActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRequestFailed(Request request, String errorMessage, Exception e) {
		hideLoading();
		showToast(errorMessage);
		// On failure, the list falls back to what the database holds.
		schedules = scheduleAdapter.reloadSchedules();
		scheduleListView.onRefreshComplete();
	}

	@Override
	public void onRequestCancelled(Request request) {
		hideLoading();
		scheduleListView.onRefreshComplete();
	}

	@Override
	public void onRequestSuccess(Request request, Bundle bundle, ApiResponse apiResponse) {
		ApiRequest apiReq = (ApiRequest) apiResponse;
		if (apiReq.isSuccess()) {
			switch (request.getRequestType()) {
			// Type 4 is the schedule list request. A DbException stops the loop, and entries saved
			// before it stay saved.
			case 4:
				List<ScheduleEntity> scheduleList = (List<ScheduleEntity>) apiReq
						.getData();
				if (scheduleList != null) {
					try {
						for (int i = 0; i < scheduleList.size(); i++) {
							ScheduleEntity scheduleEntity = scheduleList.get(i);
							scheduleEntity.synchroedStatus = ScheduleEntity.SYNSTATUS_YES;
							scheduleDao.save(scheduleEntity);
						}
						this.schedules = scheduleAdapter.reloadSchedules();
						scheduleListView.onRefreshComplete();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				scheduleListView.onRefreshComplete();
				break;
			}
		} else {
			showToast(apiResponse.getMessage());
			scheduleListView.onRefreshComplete();
		}
		hideLoading();
	}
}
