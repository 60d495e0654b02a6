/*
 * Adapts a list of RecordEntity rows to the recorder list and drives playback through a shared
 * AudioPlayer. getView fills each row and wires the row tap, long press and play button to
 * listener classes that hold this adapter. togglePlay marks at most the tapped row as playing,
 * then calls playRecord, which stops or starts playback or, for a missing file, reloads the list
 * from RecordDao through reloadRecords.
 */
package com.weldarex.pad.enreader.activity.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.RecordDao;
import com.weldarex.pad.enreader.entity.RecordEntity;
import com.weldarex.pad.enreader.music.MusicProgressListener;
import com.weldarex.pad.enreader.util.AudioPlayer;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.wb.enreader.R;

import zhl.common.utils.Logger;

import java.io.File;
import java.util.List;

public class RecordListAdapter extends BaseAdapter implements MusicProgressListener {
	
	/**
	 * May be null; playRecord and reloadRecords check it before touching its progress bar or empty
	 * view.
	 */
	RecorderActivity activity;

	/** 上下文对象 */
	Context context;

	/** 录音列表 */
	private List<RecordEntity> records;

	/** 加载视图 */
	private LayoutInflater inflater;

	RecordDao recordDao = null;

	AudioPlayer audioPlayer;

	public RecordListAdapter(Context context, RecordDao recordDao, List<RecordEntity> records,
			AudioPlayer audioPlayer, RecorderActivity recorderActivity) {
		this.audioPlayer = audioPlayer;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.recordDao = recordDao;
		this.records = records;
		this.activity = recorderActivity;
	}


	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return records != null ? records.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every text, selection state and listener below is reassigned on
		// each call to drop the previous row's values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.center_recorder_activity_item, null);
		}

		final RecordEntity record = records.get(position);

		TextView recordNameText = (TextView) convertView.findViewById(R.id.recordName);
		TextView recordDate = (TextView) convertView.findViewById(R.id.recordDate);
		TextView recordDuration = (TextView) convertView.findViewById(R.id.recordDuration);
		View listItem = convertView.findViewById(R.id.listItem);

		final ImageButton playButton = (ImageButton) convertView.findViewById(R.id.playbtn);

		// 录音名称
		String fmt = "";
		long currentId = record.id;
		// Pads the id to three digits: 7 becomes "007", 42 becomes "042", and 123 or more is used
		// as is.
		if (currentId < 10) {
			fmt += "00" + currentId;
		} else if (currentId >= 10 && currentId < 100) {
			fmt += "0" + +currentId;
		} else {
			fmt += currentId;
		}
		recordNameText.setText(context.getResources().getString(R.string.myreord) + fmt);

		// 录音日期
		recordDate.setText(Logger.formatDate(record.recordDate, "yyyy-MM-dd HH:mm:ss"));

		// 录音时间
		recordDuration.setText(Logger.formatDuration(record.recordDuration));

        // A tap on the row is forwarded to the play button, so both take the same path.
        listItem.setOnClickListener(new PlayButtonClickListener(this, playButton));
        listItem.setOnLongClickListener(new RecordLongClickListener(this, record));

		if (record.playIconSelected == 1) {
			playButton.setSelected(true);
		} else {
			playButton.setSelected(false);
		}
		convertView.setOnClickListener(new RecordPositionClickListener(this, record, position));
		playButton.setOnClickListener(new RecordPositionOptionClickListener(this, record, position));

		return convertView;
	}

	public void togglePlay(RecordEntity record, int position) {
		try {
			// The tapped row's flags flip from its current musicIconSelected value, and the loop
			// below clears every other row, so at most one row shows as playing.
			if (record.musicIconSelected == 1) {
				records.get(position).musicIconSelected = 0;
				records.get(position).playIconSelected = 0;
			} else {
				records.get(position).musicIconSelected = 1;
				records.get(position).playIconSelected = 1;
			}
			playRecord(record, position);
			for (int i = 0; i < records.size(); i++) {
				if (i != position) {
					records.get(i).musicIconSelected = 0;
					records.get(i).playIconSelected = 0;
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 播放或停止录音 */
	public void playRecord(RecordEntity record, int position) {

		// If the player reports this record's path as playing, the call stops playback; otherwise
		// it tries to play the file.
		if (audioPlayer.isPlaying(AppConfig.getRecordFilePath(record.recordFileName))) {
			audioPlayer.stop();
		} else {
			File file = new File(AppConfig.getRecordFilePath(record.recordFileName));
			if (file != null && file.isFile() && file.exists()) {
				audioPlayer.play(AppConfig.getRecordFilePath(record.recordFileName));
				if (activity != null) {
					activity.progressBar.setMax(audioPlayer.getDuration() - 100);
					activity.progressBar.setVisibility(View.VISIBLE);
				}
			} else {
				Logger.showToast(context, "录音文件不存在，无法播放");
				// Reloading replaces the list, so the flag reset below acts on the freshly loaded
				// entry at the same position.
				reloadRecords();
				records.get(position).musicIconSelected = 0;
				records.get(position).playIconSelected = 0;
			}
		}
	}

	/** 确认删除该录音 */
	public void confirmDelete(final RecordEntity record) {
		// Nothing is deleted here; that is left to RecordFileDeleteListener, which is given this
		// adapter and the record.
		DialogUtils.showConfirmDialog(context, "删除录音将无法恢复，确认删除录音?", new RecordFileDeleteListener(this, record));
	}

	@Override
	public void onProgress(long duration, int position) {
	}

	@Override
	public void onComplete(int position) {
	}

	public void reloadRecords() {
		try {
			// The list is redrawn even when findRecords throws, so the previous records stay
			// shown.
			records = recordDao.findRecords(null);
			if (activity != null) {
				activity.updateEmptyView(records);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
}
