/*
 * Drives a recording panel anchored to the bottom of the screen. onCreateDialog builds the dialog
 * and injects its views, then initRecorder and bindClicks wire an AudioRecorder, a shared
 * AudioPlayer and a RecordListAdapter to those views. A background thread wakes once a second and,
 * while the recorder is in RECORDING state, counts elapsedSeconds and asks RecordTimeHandler to
 * redraw the time. All panel buttons share one RecordPanelClickListener built with this fragment.
 * Playback progress and completion arrive through a MusicProgressReceiver registered on
 * appContext, which feeds both this fragment and the adapter.
 */
package com.weldarex.pad.enreader.readmenu;

import de.greenrobot.event.EventBus;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.activity.center.AudioRecorder;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.RecordDao;
import com.weldarex.pad.enreader.entity.RecordEntity;
import com.weldarex.pad.enreader.music.MusicProgressListener;
import com.weldarex.pad.enreader.music.MusicProgressReceiver;
import com.weldarex.pad.enreader.util.AudioPlayer;
import com.weldarex.wb.enreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.ui.OverlayDialogFragment;
import zhl.common.utils.Logger;

/*添加录音功能的UI 界面*/

public class RecordDialogFragment extends OverlayDialogFragment implements MusicProgressListener{
	/**
	 * Created in initRecorder; its state, elapsedSeconds, outputFile and recorder fields are read
	 * directly by the timer thread, onStop and saveRecording.
	 */
	AudioRecorder recorder;
	Dialog recordDialog;
	//点击事件监听器
	View.OnClickListener clickListener = new RecordPanelClickListener(this);
	@ViewInject(R.id.rl_record_operator)
	View operatorLayout;
	@ViewInject(R.id.ll_timeSta)
	View timeLayout;
	@ViewInject(R.id.timeSta)
	TextView timeText;
	@ViewInject(R.id.pausexr)
	ImageButton pauseButton;
	@ViewInject(R.id.ib_go_on)
	ImageButton resumeButton;
	@ViewInject(R.id.start)
	View startButton;
	@ViewInject(R.id.cancel)
	private ImageButton cancelButton;
	@ViewInject(R.id.playback)
	TextView playbackText;
	@ViewInject(R.id.cancelRecord)
	private TextView cancelRecordText;
	@ViewInject(R.id.stop)
	private ImageButton stopButton;
	/**
	 * Posted on the default EventBus by saveRecording whenever at least two seconds were recorded.
	 */
	public static final String RECORD_CHANGE_EVENT = "record_change";
    
	/**
	 * Static, so it is shared by every instance and outlives any one dialog; it is set in
	 * newInstance, or from getActivity in onCreateDialog when still null.
	 */
	static Context appContext;
    public static RecordDialogFragment newInstance(Context context) {
    	recordManager = RecordDao.getInstance(context);
    	appContext = context;
        RecordDialogFragment d = new RecordDialogFragment();
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
    	// When newInstance has never run, the activity becomes both the context and the source of
    	// the DAO.
    	if (appContext == null) {
    		appContext = getActivity();
    		recordManager = RecordDao.getInstance(appContext);
    	}
    	recordDialog = new Dialog(appContext, R.style.translucent_dialog);
        recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recordDialog.setContentView(R.layout.read_menu_recorder_dialog);
        Window win= recordDialog.getWindow();
        // Widens the window to the full screen width; with gravity BOTTOM, the panel sits along
        // the bottom edge.
        win.getAttributes().width =  Logger.getScreenWidth(getActivity());
        recordDialog.setCanceledOnTouchOutside(false);
        win.setGravity(Gravity.BOTTOM);
        // Injection must come first, because initRecorder and bindClicks dereference the injected
        // views.
        ViewUtils.inject(this, recordDialog.getWindow().getDecorView());
        
        initRecorder();
        bindClicks();
        return recordDialog;
    }
    
	private void bindClicks() {
        stopButton.setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);
        pauseButton.setOnClickListener(clickListener);
        resumeButton.setOnClickListener(clickListener);
        playbackText.setOnClickListener(clickListener);
        recordListText.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        cancelRecordText.setOnClickListener(clickListener);
	}



	public AudioPlayer player;

    public MusicProgressReceiver playbackReceiver ;
    public IntentFilter playbackFilter;
	private void initRecorder() {
        recorder = new AudioRecorder(getActivity());
        // The adapter and this fragment use the same player, so onComplete and onProgress compare
        // ids against whatever it is playing now.
        player = AudioPlayer.getInstance(getActivity(), 10);
        playbackReceiver = new MusicProgressReceiver();
		// One receiver, filtered on the MUSIC_ACTION broadcast, serves both this fragment and the
		// adapter.
		playbackReceiver.addListener(this );
		playbackFilter = new IntentFilter("MUSIC_ACTION");
		 try {
             // On DbException an empty list is used instead.
             records = recordManager.findRecords(null);
         } catch (DbException e) {
             e.printStackTrace();
             records = new ArrayList<RecordEntity>();
         }
         recordAdapter = new RecordListAdapter(appContext, recordManager, records, player, playbackText, recorder,this,null);
         playbackReceiver.addListener(recordAdapter);
         recordListView.setAdapter(recordAdapter);
	   //开启线程–每隔一秒获取当前录制时间
       new Thread(new RecordTimerRunnable()).start();	
	}

	/**
	 * Written by onDestroy on the main thread and read by the timer thread; volatile makes the
	 * write visible so the loop ends.
	 */
	volatile boolean timerStopped;

	//用于计时更新的线程
	class RecordTimerRunnable implements Runnable {
        @Override
        public void run () {
            // Each pass sleeps about a second; only passes in RECORDING state add to
            // elapsedSeconds, and passes in any other state just sleep.
            while (!timerStopped) {
                if(recorder.state == AudioRecorder.RecorderState.RECORDING) {
                	Message msg = new Message();
                	// -1 is the only what value RecordTimeHandler acts on.
                	msg.what = -1;
                	timeHandler.sendMessage(msg);
                	recorder.elapsedSeconds++;
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }
    }
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds the
	 * fragment, and handleMessage then runs there and updates timeText.
	 */
	public RecordTimeHandler timeHandler = new RecordTimeHandler();

    public class RecordTimeHandler extends Handler {
        public RecordTimeHandler() {
            super();
        }
        public RecordTimeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            
            if (msg.what == -1) {
                timeText.setText(Logger.formatDuration(recorder.elapsedSeconds));
            }
        }
    }
    
    @Override
    public void onStop(){
    	
        // Finishes an active recording through the recorder's own saveRecording, not this class's,
        // so no RecordEntity row is written on stop.
        if(recorder.recorder!=null && recorder.state!= AudioRecorder.RecorderState.STOPPED){
        	recorder.saveRecording();
        }
    	super.onStop();
    }

    /**
     * Switches the panel to recording mode, showing pause and hiding resume, then starts the
     * recorder; the timer thread picks up the RECORDING state on its next pass.
     */
    public void resetRecordUi(View startBtn) {
        startBtn.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);

        operatorLayout.setVisibility(View.VISIBLE);
        resumeButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        playbackText.setVisibility(View.GONE);
        playbackText.setSelected(false);
        playbackText.setText(getResources().getString(R.string.playBackText));
        recorder.startRecording();
    }
	
	final void confirmDeleteRecording() {
		new AlertDialog.Builder(getActivity()).setMessage("录音将不被保存,确认删除？")
				.setNegativeButton("取消", new DismissDialogListener(this))
				.setPositiveButton("确认删除", new StopRecordDialogListener(this)).create().show();
	}
	
	/*保存录音*/
	public void saveRecording (){
        //Hide the timer and show playback controls
        if (recorder.elapsedSeconds >= 2) {//录音时间不少于两秒时，才保存录音
            
            // The duration is copied before the recorder is saved. Shorter recordings fall through
            // with no change to the recorder or the panel.
            RecordEntity record = new RecordEntity();
            record.recordDuration = recorder.elapsedSeconds;

            recorder.saveRecording();

            operatorLayout.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            playbackText.setVisibility(View.VISIBLE);

            timeLayout.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);

            //自动保存最后一次录制的文件
            if(recorder.outputFile != null) {
            	// The sid, the date in milliseconds and the output file name fill in the row; the
            	// file name is later resolved with AppConfig.getRecordFilePath.
            	record.sid = RecordDao.generateSid();
            	record.recordDate = System.currentTimeMillis();
            	record.recordFileName = recorder.outputFile.getName();
            	if(record.recordDuration < 1 ){
            		showToast(appContext, "录音时间少于1秒，录音取消保存");
            		File recordFile = new File(AppConfig.getRecordFilePath(record.recordFileName));
            		if(recordFile.isFile() && recordFile.exists()){
            			recordFile.delete();
            		}
            	}else{
            		try {
            			// On success the adapter reloads from the DAO so the new row appears; a
            			// DbException shows the failure toast and no row is stored.
            			recordManager.saveRecord(record);
            			recordAdapter.refreshRecords();
            			showToast(appContext, "录音保存成功！");
            		} catch (DbException e) {
            			e.printStackTrace();
            			showToast(appContext, "录音保存失败！");
            		}
            	}

            }
            // Posted even when outputFile was null, as long as the two-second check passed.
            EventBus.getDefault().post(RECORD_CHANGE_EVENT);
            // Shows a zero duration again once the recording is handled.
            timeText.setText(Logger.formatDuration(0));


        }
        
    }


	
	/**
	 * A null context or an empty message shows nothing.
	 */
	public static void showToast(Context context, String msg) {
		if (context != null && !Logger.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	RecordListAdapter recordAdapter;
	List<RecordEntity> records;
	@ViewInject(R.id.recordListText)
	public TextView recordListText;
	@ViewInject(R.id.record_listview)
	public ListView recordListView;
	
	static RecordDao recordManager = null;
	@ViewInject(R.id.relIW)
	public View progressContainer;
	@ViewInject(R.id.progressBar)
	public ProgressBar progressBar;
	
	final void toggleRecordList(){
		// Refreshing first makes getCount reflect the DAO, so an empty list gives a toast and
		// leaves the list's visibility unchanged; otherwise the list's visibility and the label's
		// selected state toggle together.
		recordAdapter.refreshRecords();
		if(recordAdapter.getCount() == 0 ){
			showToast(appContext, "暂无录音");
		}else if(recordListView.getVisibility() != View.VISIBLE){
			recordListView.setVisibility(View.VISIBLE);
			recordListText.setSelected(true);
		}else{
			recordListView.setVisibility(View.INVISIBLE);
			recordListText.setSelected(false);
		}
	}
    public void playLatestRecording(){
        List<RecordEntity> recordList = null;
        try {
            //获取最后一条录音
            recordList = recordManager
                    .findLatestRecord();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A DbException leaves recordList null, which is reported the same way as having no
        // recordings.
        if(recordList==null || recordList.size() == 0){
            showToast(appContext, "没有录音需要回放");
        }else{
            RecordEntity recordEntity = recordList.get(0);
            recordEntity.sid *= -1;
            // Playback works as a toggle: if the latest record's file is already playing, it is
            // stopped and the label is reset.
            if (player.isPlaying(AppConfig.getRecordFilePath(recordEntity.recordFileName))) {//判断之前的录音是否正在播放
                player.stop();
                playbackText.setText(getResources().getString(R.string.playBackText));
                playbackText.setSelected(false);
            } else {
                File musicFile = new File(
                        AppConfig.getRecordFilePath(recordEntity.recordFileName));
                if (musicFile != null && musicFile.isFile()
                        && musicFile.exists()) {
                    recordAdapter.refreshRecords();
                    player.play(AppConfig
                            .getRecordFilePath(recordEntity.recordFileName));
                    // The bar's maximum sits 100 below the player's duration: for a duration of
                    // 5000 it is 4900, so the bar fills just before the end.
                    progressBar.setMax(player.getDuration()-100);
                    playbackText.setText(getResources().getString(R.string.pauseText));
                    playbackText.setSelected(true);

                    progressContainer.setVisibility(View.VISIBLE);
                }else{
                    Logger.showToast(getActivity(), "录音文件不存在，无法播放");
                }
                    
            }
        }
    }

	/**
	 * playAfterStop is handed to StopRecordingDialogListener along with this fragment.
	 */
	public void confirmStopRecording(final boolean playAfterStop) {
		new AlertDialog.Builder(getActivity()).setMessage("正在录音中，确认停止录音？")
				.setNegativeButton("取消", new DismissPromptListener(this))
				.setPositiveButton("确认停止", new StopRecordingDialogListener(this, playAfterStop)).create()
				.show();
	}
    
    public void confirmStopPlayback(final View stopPlayBtn){
        new AlertDialog.Builder(getActivity())
                .setMessage(
                        "录音正在播放中，确认停止播放？")
                .setNegativeButton("取消",
                        new DismissAlertListener(this))
                .setPositiveButton("确认停止",
                        new PlaybackRestartDialogListener(this, stopPlayBtn)).create().show();
    }

	@Override
	public void onResume(){
		super.onResume();
		// appContext is used for both registerReceiver and unregisterReceiver in onDestroy().
		// Unregistering with a different context, or twice, throws IllegalArgumentException.
		appContext.registerReceiver(playbackReceiver, playbackFilter);
	}
	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets the timer thread leave its loop after its current sleep.
		timerStopped = true;
		appContext.unregisterReceiver(playbackReceiver);
	}

	@Override
	public void onComplete(int id) {
		// Only completion of the player's current play id resets the label, the progress bar and
		// the progress container; events for other ids are ignored here.
		if(id == player.getPlayId() && this.playbackText!=null){
			playbackText.setSelected(false);
			playbackText.setText(getResources().getString(R.string.playBackText));
			progressBar.setProgress(0);           
			progressContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onProgress(long timeElapsed, int id) {
		if(id == player.getPlayId()){
			// The long is converted through its decimal string, so 1500 becomes "1500" and then
			// 1500; a value beyond int range would make parseInt throw.
			progressBar.setProgress(Integer.parseInt(timeElapsed+""));
		}
		
	}

}
