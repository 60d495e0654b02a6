/*
 * Hosts the store screen, which shows a book list for one subject and a search panel whose results
 * appear in a second book list. The first view creation inflates and injects the layout, wires the
 * listeners, reads subjects from the local database and creates both child lists. Later creations
 * reuse the same root view. A search can start from the button, the keyboard listener or a posted
 * page event, and the panel closes through the cancel view or the back key.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.activity.FragmentContainer;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.pad.enreader.container.BackPressable;
import com.weldarex.pad.enreader.dao.SubjectDao;
import com.weldarex.pad.enreader.entity.SubjectEntity;
import com.weldarex.pad.enreader.event.PageEvent;
import com.weldarex.pad.enreader.ui.normal.SearchEditText;
import com.weldarex.wb.enreader.R;
import zhl.common.ui.OverlayFragment;
import de.greenrobot.event.EventBus;

import java.util.List;

public class StoreMainFragment extends OverlayFragment implements BackPressable{

	@ViewInject(R.id.aph_linear)
	private LinearLayout searchHintLayout;
	@ViewInject(R.id.search_result_linear)
	private LinearLayout searchResultLayout;
	@ViewInject(R.id.begin_search)
	private ImageView beginSearchView;
	@ViewInject(R.id.search_main)
	private LinearLayout searchMainLayout;
	@ViewInject(R.id.search_cancel)
	private View searchCancelView;
	@ViewInject(R.id.btn_search)
	private Button searchButton;
	@ViewInject(R.id.search_tv)
	private SearchEditText searchEditText;
	@ViewInject(R.id.store_search_result_fragment)
	private FrameLayout storeSearchResultContainer;

	private SubjectDao subjectDao;
	private View rootView;
	private List<SubjectEntity> subjects = null;
	private BookListFragment searchResultFragment = null;
	private BookListFragment bookFragment = null;
	/**
	 * Lets onResume skip the refresh on its first call, because the book list was only just
	 * created then.
	 */
	private boolean firstStart = true;

	public static StoreMainFragment newInstance(){
		StoreMainFragment f = new StoreMainFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration is paired with the unregistration in onDestroy, so events stop once
		// the fragment is gone.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is kept when the view is recreated, so injection and setup run only the
		// first time.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.store_main_fragment, null);
			ViewUtils.inject(this, rootView);

			// Both overrides are called here as setup steps: listeners are wired first, then data
			// loads and the child fragments are shown.
			onShowLoading();
			onHideLoading();

		}else{
			// A reused root may still be attached to its old container, and Android refuses to add
			// a view that already has a parent.
			if(rootView.getParent() != null){
				((ViewGroup)rootView.getParent()).removeView(rootView);
			}
		}
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!firstStart && bookFragment != null) { // 首次之后每次恢复都刷新书本列表
			bookFragment.onResume();
		}
		firstStart = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onShowLoading() {
		beginSearchView.setOnClickListener(this);
		searchCancelView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	@Override
	public void onHideLoading(){
		subjectDao = SubjectDao.getInstance(getActivity());
		try {
			subjects = subjectDao.findAll();
		} catch (DbException e) {
			e.printStackTrace();
			subjects = null;
		}
		// After a database error subjects stays null and no child list is created, so the later
		// null checks skip the refresh, the search and the reset.
		if (subjects != null) {

			// Stays 0 when no subject name contains the text, and the first match wins, so with
			// two matching subjects only the earlier one's id is used.
			int subject_id = 0;
			for (SubjectEntity s : subjects) {
				if(s.getSubject_name().contains("英语")){
					subject_id = s.getSubject_id();
					break;
				}
			}

			bookFragment = BookListFragment.newInstance(subject_id, false);

			FragmentContainer.getInstance(StoreMainFragment.this).show("StoreBookFragment", bookFragment);

			FragmentContainer.getInstance(FrameActivity.class).show("StoreMainFragment", StoreMainFragment.newInstance());

			// This list only receives searches and resets, and showResultFragment places it in its
			// container on the back stack.
			searchResultFragment = BookListFragment.newInstance(-1, true);
			showResultFragment();

		} else {
			showToast("暂无学科信息");
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.begin_search:
			showSearchPanel();
			break;
		case R.id.search_cancel:
			hideSearchPanel();
			break;
		case R.id.btn_search:
			performSearch();
			break;
		default:
			break;
		}
	}

	private void showResultFragment() {
		if (searchResultFragment != null) {
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(storeSearchResultContainer.getId(),
					searchResultFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	final void performSearch() {
		String keyWord = searchEditText.getText().toString();
		// Only empty or all-space input is rejected, and the untrimmed text is what gets searched,
		// so "  cat " keeps its spaces.
		if ("".equals(keyWord.trim())) {
			showToast("请输入书本名称关键字");
		} else {
			searchHintLayout.setVisibility(View.GONE);
			searchResultLayout.setVisibility(View.VISIBLE);
			if (searchResultFragment != null) {
				searchResultFragment.search(keyWord);
			}
		}
	}

	private void showSearchPanel() {
		searchMainLayout.setVisibility(View.VISIBLE);
		// Each opening starts on the hint view, and results become visible only once a search
		// runs.
		searchHintLayout.setVisibility(View.VISIBLE);
		searchResultLayout.setVisibility(View.GONE);
		searchEditText.requestFocusFromTouch();
		InputMethodManager inputMethodManager = null;
		try {
			inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// If the activity or input service is missing, the exception is printed and the panel
			// stays open without a keyboard.
			inputMethodManager.showSoftInput(searchEditText,
					InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideSearchPanel() {
		InputMethodManager inputMethodManager = null;
		try {
			inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					searchEditText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing the text and resetting the list makes the next opening start empty.
		searchEditText.setText("");
		searchMainLayout.setVisibility(View.GONE);
		if (searchResultFragment != null) {
			searchResultFragment.reset();
		}
	}

	/**
	 * The event bus calls this on the main thread for every posted event, and only page events for
	 * the second search step are acted on.
	 */
	public void onEventMainThread(Object xevent) {
		if (xevent instanceof PageEvent) {
			PageEvent event = (PageEvent) xevent;
			switch (event.page) {
			case store_search_step2:
				searchEditText.setText(event.data.toString());
				// The order matters: opening the panel hides the results, and the search click
				// that follows makes them visible again.
				beginSearchView.performClick();
				searchButton.performClick();
				// Puts the cursor at the end of the filled-in text, and a failed cast is ignored.
				Editable etext = searchEditText.getText();
				try {
					Spannable spn = (Spannable) etext;
					Selection.setSelection(spn, spn.length());
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onBackPressed() {
		// Returns false after closing an open panel and true when the panel was already hidden,
		// leaving the meaning of the flag to the caller.
		if (searchMainLayout.getVisibility() == View.VISIBLE) {
			hideSearchPanel();
			return false;
		}
		return true;
	}

}
