/*
 * Shows the saved recordings as a list with a shared progress bar, and reloads that list on each
 * resume and on every EventBus "record_change" string. onCreateView inflates and injects the
 * layout once and sets up the DAO, player and broadcast receiver; later calls reuse the same view.
 * onResume registers the receiver for "MUSIC_ACTION" broadcasts and onPause unregisters it.
 * reloadRecords replaces the static adapter with a new RecordListAdapter over the rows read from
 * the database. Playback callbacks move the progress bar only for the player's current play id.
 */
package com.weldarex.pad.enreader.readmenu;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

import de.greenrobot.event.EventBus;

public class RecordFragment extends Fragment implements MusicProgressListener {
    private View rootView;
    /**
     * Static, so it holds the adapter built by the most recent reloadRecords call across all
     * instances.
     */
    static RecordListAdapter adapter;
    public static RecordDao dbDao;
    private Context context;
    public AudioPlayer player;
    /**
     * Last list read from the database; it stays at its previous value (null before the first
     * read) if a read fails.
     */
    List<RecordEntity> records;

    public MusicProgressReceiver receiver;
    public IntentFilter intentFilter;
    @ViewInject(R.id.prg)
    public ProgressBar progressBar;
    @ViewInject(R.id.noneRecord)
    private View noRecordView;
    @ViewInject(R.id.record_listview)
    private ListView recordListView;
    @ViewInject(R.id.tv_record_count)
    private TextView recordCountText;
    @ViewInject(R.id.first_line)
    TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance, so injection, setupViews and initData run
        // only on the first onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.read_menu_recorder_fragment, null);
            ViewUtils.inject(this, rootView);
            setupViews();
            initData();
        } else {
            // reuse the cached view; detach it from its old parent first
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void setupViews() {
    }

    /**
     * dbDao is static, so every instance uses whatever the latest initData stored.
     */
    private void initData() {
        // context, receiver and intentFilter are set here from onCreateView, which the fragment
        // lifecycle runs before onResume uses them.
        context = getActivity();
        dbDao = RecordDao.getInstance(context);
        this.player = AudioPlayer.getInstance(context, 1);
        this.receiver = new MusicProgressReceiver();
        this.intentFilter = new IntentFilter("MUSIC_ACTION");

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registering here and unregistering in onPause means progress broadcasts reach the
            // fragment only while it is visible; failures are printed rather than thrown.
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reloadRecords();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus delivers posted String events here on the main thread, so the list views can be
     * updated directly; any other string is ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("record_change")) {
            reloadRecords();
        }
    }

    private void reloadRecords() {
        try {
            records = dbDao.findRecords(null);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // playLabel, controller and panel are passed as null, so the adapter runs only the
        // branches that use this fragment.
        adapter = new RecordListAdapter(context, dbDao, records, player, null, null, null, this);
        recordListView.setAdapter(adapter);
        // The receiver then reports progress and completion to this fragment through the
        // MusicProgressListener callbacks.
        receiver.addListener(this);
        updateEmptyState(records);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void updateEmptyState(List<RecordEntity> records) {
        // An empty result and a failed first read (null) both show the no-record view and hide
        // emptyText.
        if (records == null || records.size() == 0) {
            noRecordView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            noRecordView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onComplete(int currentPlayId) {
        // Events for a play id other than the player's current one are ignored, so a finished
        // earlier clip cannot reset the bar.
        if (currentPlayId == player.getPlayId()) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
            adapter.refreshRecords();
        }
    }

    @Override
    public void onProgress(long progress, int currentPlayId) {
        if (currentPlayId == player.getPlayId()) {
            // The long goes through a string into parseInt, so a value beyond the int range throws
            // NumberFormatException.
            progressBar.setProgress(Integer.parseInt(progress + ""));
        }
    }
}
