/*
 * Binds recording rows from the database to list items and drives playback when a row is tapped.
 * It can be hosted by either RecordFragment or RecordDialogFragment: the host that is passed
 * non-null decides which progress bar playRecord shows and whether onComplete does anything.
 * getView pads the id into a display name, mirrors each record's playIconSelected flag on the play
 * icon, and attaches click and long-click listeners. toggleSelection keeps at most one row flagged
 * as playing, and refreshRecords re-reads every record from the DAO and redraws.
 */
package com.weldarex.pad.enreader.readmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.activity.center.AudioRecorder;
import com.weldarex.pad.enreader.entity.RecordEntity;
import com.weldarex.pad.enreader.music.MusicProgressListener;
import com.weldarex.pad.enreader.util.AudioPlayer;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.RecordDao;
import com.weldarex.wb.enreader.R;
import zhl.common.utils.Logger;

import java.io.File;
import java.util.List;

public class RecordListAdapter extends BaseAdapter implements MusicProgressListener {
    Context context;
    private List<RecordEntity> records;
    RecordDao dbDao = null;
    private LayoutInflater inflater;
    /**
     * Optional label whose text is changed when playback starts; a null value skips that update.
     */
    private TextView playLabel;
    AudioPlayer player;
    private AudioRecorder controller;
    /**
     * Host references: RecordFragment passes a fragment and a null panel, so callers must
     * null-check both before use.
     */
    RecordDialogFragment panel;
    RecordFragment fragment;

    public RecordListAdapter(Context context, RecordDao dbDao, List<RecordEntity> records,
                             AudioPlayer player, TextView playLabel, AudioRecorder controller, RecordDialogFragment panel, RecordFragment fragment) {
        this.playLabel = playLabel;
        this.player = player;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.dbDao = dbDao;
        this.records = records;
        this.controller = controller;
        this.panel = panel;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so a failed first database read shows an empty list
        // instead of throwing.
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change when the list is re-read.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Recycled rows are reused, which is why every text, selection state and listener is set
        // again below for the record now at this position.
        if (convertView == null) {
            view = inflater.inflate(R.layout.read_menu_recorder_fragment_item, null);
        } else {
            view = convertView;
        }
        final RecordEntity record = records.get(position);

        TextView recordName = (TextView) view.findViewById(R.id.recordName);
        TextView recordDate = (TextView) view.findViewById(R.id.recordDate);
        TextView recordDuration = (TextView) view.findViewById(R.id.recordDuration);
        View listItem = view.findViewById(R.id.listItem);
        ImageButton playIcon = (ImageButton) view.findViewById(R.id.playbtn);

        // pad the record id to three digits
        long recordId = record.id;
        String newId = "";
        if (recordId < 10) {
            newId = newId + "00" + recordId;
        } else if (recordId >= 10 && recordId < 100)
            newId = newId + "0" + recordId;
        else {
            newId = newId + recordId;
        }

        String recordNameText = context.getResources().getString(R.string.myreord) + newId; //录音
        recordName.setText(recordNameText);
        String recordDateText = Logger.formatDate(record.recordDate,
                "yyyy-MM-dd HH:mm:ss");
        recordDate.setText(recordDateText);

        String recordDurationText = Logger.formatDuration(record.recordDuration);
        recordDuration.setText(recordDurationText);

        // The inner item forwards to the play icon, while the outer view and the icon share
        // RecordItemClickListener for this record and position.
        listItem.setOnClickListener(new PlayButtonForwardListener(this, playIcon));

        listItem.setOnLongClickListener(new RecordLongClickListener(this, record));

        // The icon's selected state follows the stored flag, so a recycled row cannot keep a
        // previous row's highlight.
        if (record.playIconSelected == 1) {
            playIcon.setSelected(true);
        } else {
            playIcon.setSelected(false);
        }
        view.setOnClickListener(new RecordItemClickListener(this, record, position));
        playIcon.setOnClickListener(new RecordItemClickListener(this, record, position));
        return view;
    }

    /**
     * Flips both flags of the tapped row based on its musicIconSelected value, plays or stops it,
     * then clears the flags on every other row so at most one row stays flagged. For example,
     * tapping a selected row 2 clears its flags and stops the player; tapping row 3 sets row 3 and
     * clears row 2. Any exception, such as a position outside the list, is printed and skips the
     * redraw.
     */
    public void toggleSelection(RecordEntity record, int position) {
        try {
            if (record.musicIconSelected == 1) {
                records.get(position).musicIconSelected = 0;
                records.get(position).playIconSelected = 0;
            } else {
                records.get(position).musicIconSelected = 1;
                records.get(position).playIconSelected = 1;
            }
            playRecord(record, position);

            for (int i = 0; i < records.size(); i ++) {
                if (i != position) {
                    records.get(i).musicIconSelected = 0;
                    records.get(i).playIconSelected = 0;
                }
            }
            RecordListAdapter.this.notifyDataSetChanged();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void playRecord(RecordEntity record, int position) {
        // If this record's file is already playing, the tap stops it; otherwise the file is
        // checked and played.
        if (player.isPlaying(AppConfig.getRecordFilePath(record.recordFileName))) {
            player.stop();
        } else{
            File recordFile = new File(AppConfig.getRecordFilePath(record.recordFileName));
            // isFile already implies that the file exists, so a missing path or a directory leads
            // to the toast branch.
            if (recordFile != null && recordFile.isFile() && recordFile.exists()) {
                if (player.play(AppConfig.getRecordFilePath(record.recordFileName))) {
                    if (playLabel != null) {
                        playLabel.setText(context.getResources().getString(R.string.playBackText));
                        playLabel.setSelected(false);
                    }
                }
                if (fragment != null) {
                    // The maximum is the player's duration minus 100, so a duration of 5000 gives
                    // a maximum of 4900 and the bar fills slightly before playback ends.
                    fragment.progressBar.setMax(player.getDuration() - 100);
                    fragment.progressBar.setVisibility(View.VISIBLE);
                }
                if (panel != null) {
                    panel.progressBar.setMax(player.getDuration() - 100);
                    panel.progressContainer.setVisibility(View.VISIBLE);
                }
            } else {
                // Shows a toast saying the recording file is missing and cannot be played, then
                // re-reads the list so the row at this position is rebuilt before its flags are
                // cleared.
                Logger.showToast(context,"录音文件不存在，无法播放");
                refreshRecords();
                // These flags are cleared on the newly read list, because refreshRecords has
                // already replaced records.
                records.get(position).musicIconSelected = 0;
                records.get(position).playIconSelected = 0;
            }
        }
    }

    /**
     * Two-button alert: the negative button dismisses it, and the positive button hands this
     * record to RecordConfirmListener.
     */
    public void showStopConfirm(final RecordEntity record) {
        new AlertDialog.Builder(context).setMessage("正在录音中，确认停止录音？")
                .setNegativeButton("取消", new DialogDismissListener(this))
                .setPositiveButton("确认停止", new RecordConfirmListener(this, record)).create()
                .show();
    }

    public void showDeleteConfirm(final RecordEntity record) {
        DialogUtils.showConfirmDialog(context, "删除录音将无法恢复，确认删除录音?",
                new RecordDeleteListener(this, record));
    }

    /**
     * Replaces the list with every stored record, which drops in-memory selection flags. On
     * DbException the old list is kept, but the rows are still redrawn.
     */
    public void refreshRecords() {
        try {
            records = dbDao.findRecords(null);
            if (fragment != null) {
                fragment.updateEmptyState(records);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onComplete(int currentPlayId) {
        if (currentPlayId == player.getPlayId()) {
            if (panel != null) {
                panel.progressBar.setProgress(0);
                panel.progressContainer.setVisibility(View.INVISIBLE);
                refreshRecords();
            }
        }
    }

    @Override
    public void onProgress(long progress, int currentPlayId) {
        // The same play-id filter as onComplete applies; the int conversion throws for values
        // beyond the int range.
        if (currentPlayId == player.getPlayId()) {
            if (panel != null)
                panel.progressBar.setProgress(Integer.parseInt(progress + ""));
        }
    }
}
