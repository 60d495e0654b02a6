/*
 * Lists diff subjects from the DAO in a pull-to-refresh grid, one cell per book, showing that
 * book's name and subject count. onCreate wires the listeners through onShowLoading. onHideLoading
 * then reads findUnsynced, groups the result and queues a request for newer subjects, anchored on
 * the first cached subject's add time. A successful reply of request type 3 saves each subject
 * marked synced and reloads from the DAO, and a failed request reloads too. groupByBook keeps
 * subjects, subjectsByBook and bookIds in step, and the adapter reads only those.
 */
package com.weldarex.pad.enreader.activity.center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.dao.DiffSubjectDao;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.h.request.DiffSubjectHandler;
import com.weldarex.wb.enreader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.ApiResponse;

public class DiffMainActivity extends OverlayActivity implements RequestManager.RequestListener {
	@ViewInject(R.id.lv_list)
	PullToRefreshGridView refreshView;
	@ViewInject(R.id.empty_view)
	View emptyView;
	@ViewInject(R.id.back)
	private View backButton;
	
	/**
	 * Direction values copied into the request entity's type field.
	 */
	private static final int TYPE_NEWER = 1;
	private static final int TYPE_OLDER = 2;
	private GridView gridView;
	private DiffSubjectAdapter adapter = null;
	List<DiffSubjectEntity> subjects;
	/**
	 * Sorted distinct book_id values: grid position i shows bookIds[i], and the array length is
	 * the cell count.
	 */
	private int[] bookIds;
	/**
	 * Maps each book_id to its subjects in DAO order; every list holds at least one entity, which
	 * getView relies on when it reads element 0.
	 */
	private Map<Integer, List<DiffSubjectEntity>> subjectsByBook = null;
	/**
	 * True until the first onResume, which follows onCreate after onHideLoading has already read
	 * the DAO, so that first resume skips a second read.
	 */
	private boolean skipNextReload = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_diff_main_activity);
		ViewUtils.inject(this);
		// Listeners are set first, then data loading runs; both need the views that
		// ViewUtils.inject just filled.
		onShowLoading();
		onHideLoading();
	}

	@Override
	public void onShowLoading() {
		backButton.setOnClickListener(this);
		refreshView.setOnRefreshListener(new DiffRefreshListener(this));
	}

	@Override
	public void onHideLoading() {
		gridView = refreshView.getRefreshableView();
		refreshView.setDisableScrollingWhileRefreshing(true);

		try {
			subjects = DiffSubjectDao.getInstance(activity).findUnsynced();
			groupByBook();
			// With cached subjects the request carries the add time of the first one (e.g. 1500)
			// with TYPE_NEWER; with none it carries 0.
			if (subjects!=null && subjects.size() > 0) {
				refreshView.setRefreshing();
				this.loadSubjects(subjects.get(0).getAdd_time(), TYPE_NEWER);
			} else {
				refreshView.setRefreshing();
				this.loadSubjects(0, TYPE_NEWER);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// getCount reads bookIds, which groupByBook set above, so the grid starts with the cached
		// books.
		adapter = new DiffSubjectAdapter();
		gridView.setAdapter(adapter);
	}

	void loadSubjects(int lastAddTime, int type) {
		// Hidden while a request runs; groupByBook shows it again if the list ends up empty.
		emptyView.setVisibility(View.GONE);

		UserEntity user = OwnApplication.getCurrentUser();
		// Without a current user nothing is sent: the spinner stops and the cached list is
		// regrouped so the empty view matches it.
		if (user != null) {
			DiffSubjectEntity subject = new DiffSubjectEntity();
			subject.add_user_id = user.user_id;
			// The user id, a page size of 20 and the direction go to DiffSubjectHandler inside one
			// entity.
			subject.page_size = 20;
			subject.type = type;
			subject.setAdd_time(lastAddTime);

			enqueueRequest(DiffSubjectHandler.newRequest(subject), this);
		} else {
			refreshView.onRefreshComplete();
			groupByBook();
		}
	}
	
	/* 按书本分组，并生成排序后的书本ID数组 */
	private void groupByBook() {
		// A null or empty list yields zero cells; subjectsByBook keeps its old contents, but
		// getCount uses bookIds, so it is not read.
		if(subjects==null || subjects.size()==0) {
			this.bookIds = new int[0];
			emptyView.setVisibility(View.VISIBLE);
			return;
		} else {
			emptyView.setVisibility(View.GONE);
		}
		// Rebuilt on every call so books that no longer have subjects drop out.
		this.subjectsByBook = new HashMap<Integer, List<DiffSubjectEntity>>(); //key: book_id; value: 当前book_id的subjects
		Integer bid = 0;
		List<DiffSubjectEntity> bookSubjects = null;
		// Example: subjects with book_id 7, 3, 7 give {7: [first, third], 3: [second]}.
		for (DiffSubjectEntity diff : subjects) {
			bid = diff.book_id;
			bookSubjects = subjectsByBook.get(bid);
			if (bookSubjects == null) {
				bookSubjects = new ArrayList<DiffSubjectEntity>();
				subjectsByBook.put(bid, bookSubjects);
			}
			bookSubjects.add(diff); //加入当前Book中
		}
		// HashMap key order is unspecified, so the ids are copied out and sorted to give a stable
		// ascending order, e.g. [3, 7], which puts book 3 at position 0 with count 1.
		Set<Integer> bids = subjectsByBook.keySet();
		if (bids.size()>0) {
			int[] bidArr = new int[bids.size()];
			int x = 0;
			Iterator<Integer> iter = bids.iterator();
			while (iter.hasNext()) {
				bidArr[x] = iter.next();
				x++;
			}
			Arrays.sort(bidArr);
			this.bookIds = bidArr;
		}
	}

	/**
	 * Re-reads the DAO, regroups and tells the adapter to redraw; a DbException is thrown before
	 * subjects is assigned, so the previous data stays shown.
	 */
	private void reloadFromDb() {
		try {
			subjects = DiffSubjectDao.getInstance(activity).findUnsynced();
			groupByBook();
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(skipNextReload) {
			skipNextReload = false;
		} else {
			reloadFromDb();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back: finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestFailed(Request request, String message, Exception exception) {
		hideLoading();
		showToast(message);
		refreshView.onRefreshComplete();
		reloadFromDb();
	}

	@Override
	public void onRequestCancelled(Request request) {
		hideLoading();
		refreshView.onRefreshComplete();
	}

	@Override
	public void onRequestSuccess(Request request, Bundle resultData,
			ApiResponse response) {
		// The response is cast to ApiRequest; only request type 3 is acted on.
		ApiRequest apiRequest = (ApiRequest) response;
		if (apiRequest.isSuccess()) {
			int requestType = request.getRequestType();
			switch (requestType) {
			case 3:
				@SuppressWarnings("unchecked")
				List<DiffSubjectEntity> subjects = (List<DiffSubjectEntity>) apiRequest.getData();
				if (subjects != null) {
					try {
						for (int i = 0; i < subjects.size(); i++) {
							DiffSubjectEntity subject = subjects.get(i);
							// Each returned subject is stored marked SYNSTATUS_YES before the list
							// is re-read.
							subject.synchroedStatus = DiffSubjectEntity.SYNSTATUS_YES;
							DiffSubjectDao.getInstance(activity).save(subject);
						}
						this.reloadFromDb();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				// The spinner stops whether the data was null, saved or failed to save.
				refreshView.onRefreshComplete();
				break;
			default:
				break;
			}
		} else {
			showToast(response.getMessage());
			refreshView.onRefreshComplete();
		}
	}
	
	/**
	 * One cell per entry of bookIds; getItem returns that book's subject list.
	 */
	class DiffSubjectAdapter extends BaseAdapter {
		/** The screen this adapter lists for (its listeners reach it through here). */
		final DiffMainActivity activity = DiffMainActivity.this;

		@Override
		public int getCount() {
			return bookIds.length;
		}

		@Override
		public Object getItem(int position) {
			return getSubjectList(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public List<DiffSubjectEntity> getSubjectList(int pos) {
			return subjectsByBook.get(bookIds[pos]);
		}
		
		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			DiffBookViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.center_diff_main_activity_item, null);
				holder = new DiffBookViewHolder();
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			} else {
				holder = (DiffBookViewHolder) view.getTag();
			}
			List<DiffSubjectEntity> list = this.getSubjectList(pos);
			// The name comes from the group's first subject and the count from the group size; a
			// null name shows as empty text.
			DiffSubjectEntity firstSubject = list.get(0);
			holder.bookNameView.setText(firstSubject.book_name==null? "" : firstSubject.book_name);
			holder.diffCountView.setText(list.size() + "");
			// A new listener per bind carries this cell's list, so a recycled view is tied to the
			// book it currently shows.
			view.setOnClickListener(new DiffDetailOpenClickListener(this, list));
			return view;
		}

		class DiffBookViewHolder {
			@ViewInject(R.id.book_name)
			TextView bookNameView;
			@ViewInject(R.id.diff_count)
			TextView diffCountView;
		}
	}
}
