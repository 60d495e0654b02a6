/*
 * Lists saved reading recordings from RecordDao in a ListView and shows playback progress for
 * them. onCreate calls onShowLoading and onHideLoading as plain setup steps. The first wires the
 * back button. The second fills the static context, the DAO, the player and a receiver for the
 * "MUSIC_ACTION" broadcast. Each onResume registers that receiver and rebuilds the list through
 * loadRecords, which hands the DAO and player to a new RecordListAdapter and subscribes this
 * activity to progress callbacks. onDestroy unregisters the receiver and releases the player.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.dao.RecordDao;
import com.weldarex.pad.enreader.entity.RecordEntity;
import com.weldarex.pad.enreader.music.MusicProgressListener;
import com.weldarex.pad.enreader.music.MusicProgressReceiver;
import com.weldarex.pad.enreader.util.AudioPlayer;
import com.weldarex.wb.enreader.R;
import zhl.common.ui.OverlayActivity;

import java.util.List;

/**
 * 录音-朗读记录
 */
public class RecorderActivity extends OverlayActivity implements
		MusicProgressListener {

	@ViewInject(R.id.back)
	private View backView;
	@ViewInject(R.id.record_listview)
	private ListView recordListView;
	@ViewInject(R.id.noneRecord)
	private static TextView noneRecordView;
	@ViewInject(R.id.prg)
	public ProgressBar progressBar;
	private static Context activityContext;
	public static RecordDao recordDao;
	static RecordListAdapter recordAdapter;
	public MusicProgressReceiver musicReceiver;
	public IntentFilter receiverFilter;
	public AudioPlayer musicPlayer;
	List<RecordEntity> records;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_recorder_activity);
		ViewUtils.inject(this);
		onShowLoading();
		onHideLoading();
	}

	@Override
	public void onShowLoading() {
		backView.setOnClickListener(this);
	}

	@Override
	public void onHideLoading() {
		activityContext = this;
		recordDao = RecordDao.getInstance(activityContext);
		musicPlayer = AudioPlayer.getInstance(activityContext, 1);
		musicReceiver = new MusicProgressReceiver();
		receiverFilter = new IntentFilter("MUSIC_ACTION");
	}

	@Override
	public void onResume() {
		super.onResume();

		// A registration failure is only logged, so the list still loads but gets no progress
		// updates.
		try {
			activityContext.registerReceiver(musicReceiver, receiverFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadRecords();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * When findRecords throws, records keeps its previous value (null on the first resume), and
	 * the adapter and the empty view receive that value.
	 */
	private void loadRecords() {
		try {
			records = recordDao.findRecords(null);
		} catch (DbException e) {
			e.printStackTrace();
		}

		recordAdapter = new RecordListAdapter(activityContext, recordDao,
				records, musicPlayer, this);
		recordListView.setAdapter(recordAdapter);

		musicReceiver.addListener(this);
		updateEmptyView(records);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activityContext.unregisterReceiver(musicReceiver);
		if (musicPlayer != null) {
			musicPlayer.release();
		}
	}

	public void updateEmptyView(List<RecordEntity> users) {
		if (users == null || users.size() == 0) {
			noneRecordView.setVisibility(View.VISIBLE);
		} else {
			noneRecordView.setVisibility(View.GONE);
		}
	}

	/**
	 * Callbacks for other playback ids are ignored. Only the player's current id resets and hides
	 * the bar and reloads the adapter's records.
	 */
	@Override
	public void onComplete(int playId) {
		if (playId == musicPlayer.getPlayId()) {
			progressBar.setProgress(0);
			progressBar.setVisibility(View.GONE);
			recordAdapter.reloadRecords();
		}
	}

	@Override
	public void onProgress(long progress, int playId) {
		if (playId == musicPlayer.getPlayId()) {
			// The long progress becomes an int through its decimal string, so it must lie within
			// int range.
			progressBar.setProgress(Integer.parseInt(progress + ""));
		}
	}

}
