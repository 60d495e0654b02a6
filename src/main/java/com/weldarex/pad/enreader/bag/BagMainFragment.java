/*
 * Runs the bag screen: a book list per subject plus a search bar that filters purchasable books by
 * name. On the first onCreateView the layout is inflated and injected, then onShowLoading wires
 * the listeners and onHideLoading loads subjects, installs the search result fragment and opens a
 * subject fragment; later calls reuse the cached rootView. Opening the search bar copies books
 * from BookRepository into allBooks. search() filters them into matchedBooks and hands them to
 * resultFragment. Closing the bar clears allBooks again.
 */
package com.weldarex.pad.enreader.bag;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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
import com.weldarex.pad.enreader.dao.BookRepository;
import com.weldarex.pad.enreader.dao.SubjectDao;
import com.weldarex.pad.enreader.container.BackPressable;
import com.weldarex.pad.enreader.entity.BookBuyEntity;
import com.weldarex.pad.enreader.entity.SubjectEntity;
import com.weldarex.pad.enreader.ui.normal.SearchEditText;
import com.weldarex.wb.enreader.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.ui.OverlayFragment;

public class BagMainFragment extends OverlayFragment implements BackPressable {

    private View rootView;
    private SubjectDao subjectDb;

    @ViewInject(R.id.begin_search)
    private ImageView beginSearchButton;

    @ViewInject(R.id.search_main)
    private LinearLayout searchMainLayout;

    @ViewInject(R.id.search_cancel)
    private View searchCancelButton;

    @ViewInject(R.id.search_tv)
    private SearchEditText searchInput;

    @ViewInject(R.id.btn_search)
    private Button searchButton;

    @ViewInject(R.id.aph_linear)
    private LinearLayout aphLayout;

    @ViewInject(R.id.search_result_linear)
    private LinearLayout searchResultLayout;

    @ViewInject(R.id.bag_search_result_fragment)
    private FrameLayout searchResultContainer;

    /**
     * Filled in onHideLoading: index 0 is the 全部 entry built in code, followed by any subjects
     * SubjectDao returns.
     */
    private List<SubjectEntity> subjects = null;
    /**
     * allBooks lives only while the search bar is open; matchedBooks is cleared and refilled on
     * each search, and the same list object is passed to resultFragment every time.
     */
    private List<BookBuyEntity> allBooks = new ArrayList<BookBuyEntity>();
    private List<BookBuyEntity> matchedBooks = new ArrayList<BookBuyEntity>();
    private BagBookFragment resultFragment = null;

    /**
     * Stays 0 when no subject name contains 英语, and that 0 is then passed to openSubjectFragment.
     */
    private int currentSubjectId = 0;
    private BagBookFragment subjectFragment = null;

    /**
     * Lets onResume ignore its first call, which comes right after creation when the subject
     * fragment has just been opened.
     */
    private boolean firstResume = true;

    public static BagMainFragment newInstance() {
        return new BagMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 第一次初始化渲染到空布局里，以后每次从缓存中获取
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bag_main_fragment, null);
            // Injection must come before the two calls below, because both dereference the
            // @ViewInject fields and would get null without it.
            ViewUtils.inject(this, rootView);
            // Despite their names, onShowLoading only wires listeners and onHideLoading loads
            // data; they run only for a fresh inflation, so a reused rootView keeps its listeners
            // and fragments.
            onShowLoading();
            onHideLoading();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            //如果有parent需要从parent删除，
            //要不然会发生这个rootview已经有parent的错误。
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onShowLoading() {
        beginSearchButton.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // The IME search action is what SearchEditorActionListener checks for, so the keyboard's
        // search key starts the same search as btn_search.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    @Override
    public void onHideLoading() {
        //主页面初始化
        subjects = new ArrayList<SubjectEntity>();
        SubjectEntity allSubject = new SubjectEntity();
        allSubject.setSubject_name("全部");
        subjects.add(allSubject);
        subjectDb = SubjectDao.getInstance(getActivity());
        List<SubjectEntity> subjectList = null;
        // A DbException is only printed; subjectList then stays null and takes the same path as an
        // empty table below.
        try {
            subjectList = subjectDb.findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // With no subjects the search entry is turned off twice over (not clickable, no listener),
        // and neither the result fragment nor a subject fragment is created.
        if(subjectList == null || subjectList.size() == 0) {
            showToast("暂无学科信息");
            beginSearchButton.setClickable(false);
            beginSearchButton.setOnClickListener(null);
        } else {
            subjects.addAll(subjectList);
            //初始化查询结果页
            resultFragment = BagBookFragment.newInstance(-1, true);
            showResultFragment();
            //选中英语
            for (SubjectEntity s : subjects) {
                if(s.getSubject_name().contains("英语")) {
                    currentSubjectId = s.getSubject_id();
                    break;
                }
            }
            openSubjectFragment(currentSubjectId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.begin_search:
                showSearchBar();
                break;
            case R.id.search_cancel:
                hideSearchBar();
                break;
            case R.id.btn_search:
                search();
                break;
            default:break;
        }
    }

    private void showResultFragment() {
        // Replaces whatever sits in bag_search_result_fragment, using the activity's fragment
        // manager, and adds the change to the back stack.
        if(resultFragment != null) {
            FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.bag_search_result_fragment, resultFragment);
            trans.addToBackStack(null);
            trans.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes are passed on to the current subject fragment, because it is shown through
        // FragmentContainer and not as a child of this fragment.
        if(!firstResume) {
            if(subjectFragment != null) subjectFragment.onResume();
        }
        firstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    final void search() {
        String keyWord = searchInput.getText().toString();

        // Only the emptiness check uses the trimmed text; matching uses the raw keyword, so "
        // math" matches only names containing a space before "math".
        if(!"".equals(keyWord.trim())) {
            aphLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
            //分发结果给子fragment展示
            matchedBooks.clear();
            // Case-sensitive substring match, e.g. keyword "Eng" keeps "English Book 1" and drops
            // "english book 2".
            for(BookBuyEntity book : allBooks) {
                if(book.getBook_name().contains(keyWord)) {
                    matchedBooks.add(book);
                }
            }
            resultFragment.showSearchResult(matchedBooks, keyWord);
        } else {
            showToast("请输入书本名称关键字");
        }
    }

    private void showSearchBar() {
        //获取书本并缓存用于搜索书名
        List<BookBuyEntity> bookList = BookRepository.loadPurchasableBooks(0, getActivity());
        // A null or empty result leaves allBooks as it was, and a search then finds nothing.
        if(bookList != null && bookList.size() > 0) {
            allBooks.addAll(bookList);
        }

        searchMainLayout.setVisibility(View.VISIBLE);
        aphLayout.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);

        // Focus is requested before the keyboard is forced open; any exception from the IME call
        // is printed and the bar still stays visible.
        searchInput.requestFocusFromTouch();
        try {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideSearchBar() {
        try {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchInput
                            .getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchInput.setText("");
        searchMainLayout.setVisibility(View.GONE);
        // Clearing allBooks means the next showSearchBar reloads the list rather than adding to
        // old entries.
        allBooks.clear();
    }

    private void openSubjectFragment(int subjectCode) {
        // The tag carries the subject id, e.g. subject 3 gives "BagBookFragment3".
        String subjectTag = "BagBookFragment"+subjectCode;
        subjectFragment = BagBookFragment.newInstance(subjectCode, false);
        FragmentContainer.getInstance(this).show(subjectTag, subjectFragment);
        FragmentContainer.getInstance(FrameActivity.class).show("BagMainFragment", newInstance());
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open search bar and returns false; with the bar hidden it returns
        // true without changing anything.
        if(searchMainLayout.getVisibility() == View.VISIBLE) {
            hideSearchBar();
            return false;
        } else {
            return true;
        }
    }
}
