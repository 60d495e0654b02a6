/*
 * Shows a pull-to-refresh list of DiffSubjectEntity rows for one subjectType, read from
 * DiffSubjectDao and extended by server requests. Requests go out through requestSubjects.
 * onRequestSuccess saves the returned rows to the DAO as synced, and refreshView then re-reads the
 * whole list from the DAO, so the adapter shows stored rows rather than the raw response. The
 * subjects field is shared by the fragment and the inner SubjectAdapter; updateEmptyState replaces
 * a null list with an empty one so the adapter can count it. Tapping a row plays its audio through
 * MusicService, a posted completion string resets the play icon, and a long press offers deletion.
 */
package com.weldarex.pad.enreader.readmenu;

import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.DiffSubjectDao;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.h.request.DiffSubjectHandler;
import com.weldarex.pad.enreader.service.MusicService;
import com.weldarex.wb.enreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayFragment;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.DateUtils;
import zhl.common.utils.Logger;

public class DiffSubjectFragment extends OverlayFragment implements RequestManager.RequestListener{

	/**
	 * Passed as the request's type field; setupRefresh pairs LOAD_NEWER with the first row's
	 * add_time and LOAD_OLDER with the last row's.
	 */
	private static final int LOAD_NEWER = 1;
	private static final int LOAD_OLDER = 2;
	@ViewInject(R.id.empty_view)
	View emptyView;
	@ViewInject(R.id.tv_record_count)
	private TextView recordCountText;
	@ViewInject(R.id.first_line)
	TextView listHeaderText;
	private ListView listView;
	@ViewInject(R.id.lv_list)
	PullToRefreshListView refreshListView;
	private Activity activity;
	private View rootView;
	private SubjectAdapter adapter;
	private int subjectType;
	/**
	 * Shared with SubjectAdapter and replaced wholesale by each DAO read; it is never null once
	 * updateEmptyState has run.
	 */
	List<DiffSubjectEntity> subjects;

	/**
	 * subjectType is kept only in this field and is later passed to DiffSubjectDao.findByBookId as
	 * the book id.
	 */
	public static DiffSubjectFragment newInstance(int subjectType) {
		DiffSubjectFragment fragment = new DiffSubjectFragment();
		fragment.subjectType = subjectType;
		return fragment;
	}
	/**
	 * Lets onResume skip its first call, since loadInitial already read the list when the view was
	 * created.
	 */
	private boolean firstResume  = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across view re-creation, so injection, EventBus registration
		// and the first load happen once per fragment instance; onDestroy holds the matching
		// unregister.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.read_menu_diff_fragment, null);
			ViewUtils.inject(this, rootView);
			EventBus.getDefault().register(this);//正在播放的难句重置播放状态
			loadInitial();
			setupRefresh();
		}else{
			// A cached view may still be attached to its previous container, and a view that
			// already has a parent cannot be added to a new one.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			adapter.notifyDataSetChanged();
		}
		return rootView;
	}

	private void setupRefresh() {
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				emptyView.setVisibility(View.GONE);
				// With nothing stored, either pull direction fetches from add_time 0.
				if(subjects == null || subjects.isEmpty()){
					requestSubjects(0, LOAD_NEWER);
				}else{
					// hasPullFromTop() 为 true 时加载更新的句子，否则加载更早的句子
					if(refreshListView.hasPullFromTop()){
						// A top pull uses the first row's add_time as its boundary; the row order
						// itself comes from findByBookId.
						requestSubjects(subjects.get(0).getAdd_time(), LOAD_NEWER);
					}else {
						requestSubjects(subjects.get(subjects.size()-1).getAdd_time(), LOAD_OLDER);
					}
				}
			}
		});
	}

	private void loadInitial() {
		listView = refreshListView.getRefreshableView();
		activity = getActivity();
        // Stored rows are shown first; the request below asks only for rows beyond the first
        // stored row's add_time, or from 0 when the cache is empty.
        subjects = DiffSubjectDao.getInstance(activity).findByBookId(subjectType);
		// Must run before the size check below, because it turns a null result into an empty list.
		updateEmptyState();
		if(subjects != null && subjects.size() > 0){
			refreshListView.setRefreshing();
			requestSubjects(subjects.get(0).getAdd_time(), LOAD_NEWER);
		}else{
			refreshListView.setRefreshing();
			requestSubjects(0, LOAD_NEWER);
		}
		// The adapter reads the same subjects field, so later DAO reads show up after
		// notifyDataSetChanged.
		adapter = new SubjectAdapter();
		listView.setAdapter(adapter);
	}
	
	private void refreshView(){
		// Re-reads the DAO instead of merging a response, so rows saved or deleted since the last
		// read are picked up.
		subjects = DiffSubjectDao.getInstance(activity).findByBookId(subjectType);
		updateEmptyState();
		if(subjects.size()==0){
			emptyView.setVisibility(View.VISIBLE);
			listHeaderText.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			listHeaderText.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Without a logged-in user, no request is sent and the spinner started by setRefreshing is
	 * stopped right away.
	 */
	private void requestSubjects(int addTime, int type) {
		emptyView.setVisibility(View.GONE);
		UserEntity user = OwnApplication.getCurrentUser();
		if (user != null) {
			DiffSubjectEntity subject = new DiffSubjectEntity();
			subject.add_user_id = user.user_id;
			// Each request asks for a page of at most 20 rows.
			subject.page_size = 20;
			subject.type = type;
			subject.setAdd_time(addTime);
			Request req = DiffSubjectHandler.newRequest(subject);
			enqueueRequest(req, this);
		} else {
			refreshListView.onRefreshComplete();
			updateEmptyState();
		}
	}

	private void updateEmptyState() {
		if (subjects == null || subjects.size() == 0) {
			emptyView
					.setVisibility(View.VISIBLE);
			listHeaderText.setVisibility(View.GONE);
			// Html.fromHtml renders the font tag, so with 5 rows the %d becomes a colored 5; with
			// no list the count shown is 0.
			recordCountText.setText(Html.fromHtml(String.format(
					countFormat, 0)));
		} else {
			emptyView.setVisibility(View.GONE);
			listHeaderText.setVisibility(View.VISIBLE);
			recordCountText.setText(Html.fromHtml(String.format(countFormat, subjects.size())));
		}

		// From here on subjects is never null, which getCount relies on.
		if (this.subjects == null) {
			this.subjects = new ArrayList<DiffSubjectEntity>();
		}
	}

	/**
	 * An instance field set at construction, so it is ready before any method above uses it.
	 */
	private final String countFormat = "共<font color='#EB6900'>%d</font>句";
	class SubjectAdapter extends BaseAdapter {
		
		 /**
		  * Index of the row whose audio was last started, or -1 when none; onEventMainThread
		  * clears it when playback completes.
		  */
		 int playingPosition = -1;
		@Override
		public int getCount() {
			return subjects.size();
		}

		@Override
		public Object getItem(int position) {
			return getSubject(position);
		}

		public DiffSubjectEntity getSubject(int position) {
			return subjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows with real_id 0 exist only locally and are deleted outright. Other rows are kept
		 * with status 1 and synchroedStatus 0, so the deletion stays stored as an unsynced change.
		 * The method returns true, so the long press is consumed and the row's click does not follow.
		 */
		private boolean confirmDelete(final DiffSubjectEntity subject) {
			final Dialog dialog = new Dialog(getActivity(),
					R.style.dim_dialog);
			dialog.setContentView(R.layout.delete_choose_dialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().setGravity(Gravity.CENTER);
			View layout = dialog.getWindow().getDecorView();
			Button yesBtn = (Button) layout.findViewById(R.id.delete_btn);
			Button cancelBtn = (Button) layout.findViewById(R.id.cancel_btn);
			layout.findViewById(R.id.edit_btn).setVisibility(View.GONE);
			yesBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the DAO call throws, the row stays in subjects and is not redrawn, but
					// the dialog is still dismissed below.
					try {
						if (subject.real_id == 0) {
							DiffSubjectDao.getInstance(getActivity()).delete(
									subject);
						} else {
							subject.status = DiffSubjectEntity.STATUS_DEL;
							subject.synchroedStatus = DiffSubjectEntity.SYNSTATUS_NO;
							DiffSubjectDao.getInstance(getActivity()).update(subject);
						}
						// Removing from the shared list and notifying updates the screen without
						// another DAO read.
						subjects.remove(subject);
						SubjectAdapter.this.notifyDataSetChanged();
						
					} catch (DbException e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return true;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled: a new view gets a ViewHolder injected once and stored as its
			// tag, and a recycled view reuses that holder.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.read_menu_diff_fragment_item, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final DiffSubjectEntity subject = getSubject(position);
			try{
				// A manual_code of "12" becomes 第12页; a non-numeric or null code makes parseInt
				// throw, and the raw code is shown instead.
				int pagenum = Integer.parseInt(subject.manual_code);
				holder.pageText.setText("第" +pagenum+"页");
			}catch(Exception e){
				holder.pageText.setText(subject.manual_code);
			}
			holder.bookText.setText(subject.book_name);
			holder.timeText.setText(DateUtils.formatUnixTime (Long.valueOf(subject.getAdd_time()), "yyyy-MM-dd HH:mm"));
			holder.englishText.setText(Logger.toText(subject.english_text));
			holder.chineseText.setText(Logger.toText(subject.chinese_text));
			// Final copies let the listeners below reach this row's holder and position.
			final ViewHolder rowHolder = holder;
			final int fpos = position;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					File musicFile = new File(AppConfig.getAudioPath(subject.audio_id));
					// Audio plays only when the file for audio_id is already on disk; otherwise
					// only a toast is shown.
					if(musicFile.isFile() && musicFile.exists()){
						Intent intent = new Intent(getActivity(),
								MusicService.class);
						intent.putExtra("URL_KEY",
								AppConfig.getAudioPath(subject.audio_id));
						getActivity().startService(intent);
						// The tapped row's icon switches to the animated drawable, and
						// notifyDataSetChanged redraws the other rows so the check near the end of
						// getView turns them gray.
						rowHolder.playIcon.setImageResource(R.drawable.audio_play_anima);
						 ((AnimationDrawable) rowHolder.playIcon.getDrawable()).start();
						 playingPosition = fpos;
						 SubjectAdapter.this.notifyDataSetChanged();
					}else{
						Logger.showToast(getActivity(), "书本资源未下载，请下载本书资源");
					}
					
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return confirmDelete(subject);
				}
			});
			// Recycled views may still carry another row's animated icon, so every row except
			// playingPosition is reset to gray; the playing row keeps whatever drawable its view
			// already has.
			if(playingPosition!=position){
				rowHolder.playIcon.setImageResource(R.drawable.audio_play_gray_bg);
			}
			return view;
		}

		class ViewHolder {
			@ViewInject(R.id.txt_page)
			TextView pageText;
			@ViewInject(R.id.txt_book)
			TextView bookText;
			@ViewInject(R.id.txt_time)
			TextView timeText;
			@ViewInject(R.id.tv_english)
			TextView englishText;
			@ViewInject(R.id.tv_chinese)
			TextView chineseText;
			@ViewInject(R.id.anima)
			ImageView playIcon;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the single register call in onCreateView.
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		if(firstResume){
			firstResume = false;
		}else{
			// Later resumes re-read the DAO so changes made while the fragment was paused are
			// shown.
			refreshView();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	

	
	/**
	 * Replaces subjects with the unsynced rows whose status is STATUS_NOR and drops any other
	 * status; if the DAO throws, the list keeps whatever it held by then.
	 */
	private void reloadPendingSubjects() {
		try {
			subjects = new ArrayList<DiffSubjectEntity>();
			List<DiffSubjectEntity> items = DiffSubjectDao.getInstance(getActivity()).findUnsynced();
			if(items != null && items.size() >0){
				for(int i =0;i< items.size();i++){
					DiffSubjectEntity s = items.get(i);
					if(s.status == DiffSubjectEntity.STATUS_NOR){
						subjects.add(s);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * EventBus delivers posted String events to this method on the main thread because of its
	 * name; only the completion string is acted on, and clearing playingPosition turns every icon
	 * gray.
	 */
	public void onEventMainThread(String string){
		if("MusicService_PLAYCOMPLETE".equals(string)){
			adapter.playingPosition = -1;
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onRequestFailed(Request request, String error, Exception ex) {
		hideLoading();
		showToast(error);
		adapter.notifyDataSetChanged();
		refreshListView.onRefreshComplete();
		updateEmptyState();
	}

	@Override
	public void onRequestCancelled(Request request) {
		hideLoading();
		adapter.notifyDataSetChanged();
		refreshListView.onRefreshComplete();
		updateEmptyState();
	}

	@Override
	public void onRequestSuccess(Request request, Bundle bundle, ApiResponse rsp) {
		ApiRequest response = (ApiRequest) rsp;
		if (response.isSuccess()) {
			switch (request.getRequestType()) {

			case 3:
				// This local list shadows the field and holds only the server rows; the field
				// itself is re-read from the DAO in finally.
				List<DiffSubjectEntity> subjects = (List<DiffSubjectEntity>) response.getData();
				try {
					for(int i=0;i<subjects.size();i++){
						DiffSubjectEntity sub = subjects.get(i);
						sub.synchroedStatus=DiffSubjectEntity.SYNSTATUS_YES;
						// Each row is saved as synced; a DbException stops the loop at that row,
						// yet finally still re-reads the DAO and ends the spinner.
						DiffSubjectDao.getInstance(activity).save(sub);
					}
				} catch (DbException e) {
					e.printStackTrace();
				} finally {
					refreshView();
					refreshListView.onRefreshComplete();
				}
				break;
				
			}
		} else {
			showToast(response.getMessage());
			// Only request type 3 has its spinner stopped on an unsuccessful response.
			switch (request.getRequestType()) {			
			case 3:
				refreshListView.onRefreshComplete();
				break;
			}
		}
		// Runs on both branches, after any type-specific handling.
		hideLoading();
	}
}
