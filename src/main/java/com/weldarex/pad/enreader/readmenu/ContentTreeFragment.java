/*
 * Shows a book's table of contents as an indented list and sends the reader to the page of the
 * tapped entry. On the first view creation, loadContents reads the entries and the purchase status
 * from the DAOs. addNodes and takeChildren then flatten the parent-id tree into shownEntities in
 * depth-first order, and ContentAdapter is bound to that list. Each row carries a
 * ContentItemClickListener that calls the adapter's jumpToPage, which finishes the host activity
 * and posts a page-change event 500 ms later. The adapter and the click listener both read
 * purchased and lastNaturalCode.
 */
package com.weldarex.pad.enreader.readmenu;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.dao.BookPageDao;
import com.weldarex.pad.enreader.dao.ContentDao;
import com.weldarex.pad.enreader.entity.BookPageEntity;
import com.weldarex.pad.enreader.entity.ContentEntity;
import com.weldarex.wb.enreader.R;
import zhl.common.ui.OverlayFragment;

import java.util.ArrayList;
import java.util.List;

public class ContentTreeFragment extends OverlayFragment {
    /**
     * Kept across view recreations, so the inflated and loaded list is reused instead of rebuilt.
     */
    View rootView;
    private ContentAdapter adapter;
    @ViewInject(R.id.tlv)
    ListView listView;
    /**
     * The flattened rows that the adapter shows, in depth-first order, with their levels already
     * set.
     */
    private List<ContentEntity> shownEntities = new ArrayList<ContentEntity>();
    /**
     * Entries not yet placed in the tree. takeChildren drains this list, and any entry that can't
     * be reached from parent id 1 stays here and is never shown.
     */
    private List<ContentEntity> pendingEntities = new ArrayList<ContentEntity>();
    private int bookId;

    @ViewInject(R.id.empty_view)
    TextView emptyView;
    /**
     * Natural code of the last page returned by findPages(bookId, 1). It is the jump target for
     * if_try rows when the book isn't bought; -1 means no page was found.
     */
    int lastNaturalCode = -1;
    boolean purchased = false;

    public static ContentTreeFragment newInstance(int bookId) {
        ContentTreeFragment f = new ContentTreeFragment();
        f.bookId = bookId;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loading runs only on the first creation; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.read_menu_content_tree, null);
            ViewUtils.inject(this, rootView);
            initViews();
            loadContents();
        } else {
            // A view that still has a parent can't be attached to a new container, so it is first
            // detached from the old one.
            ViewGroup oldParent = (ViewGroup) (rootView.getParent());
            if (oldParent != null) {
                oldParent.removeView(rootView);
            }
        }


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initViews() {

    }

    public void loadContents() {
        List<ContentEntity> list = ContentDao.getInstance(getActivity()).findContents(bookId);

        purchased = BookBuyDao.getInstance(getActivity()).isBookBought(bookId);
        if (!purchased) {
            List<BookPageEntity> l = BookPageDao.getInstance(getActivity()).findPages(bookId, 1);
            if (l != null && l.size() > 0) {
                lastNaturalCode = (l.get(l.size() - 1).getNatural_code());
            }
        }


        emptyView.setVisibility(View.GONE);
        // The empty view shows when there are no entries, or when the book isn't bought and no
        // page was found for lastNaturalCode.
        if (list == null || list.size() == 0 || (!purchased && lastNaturalCode == -1)) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }

        // The entries are copied first so that takeChildren can remove each one as it is placed.
        pendingEntities.addAll(list);
        addNodes(null, 0);

        adapter = new ContentAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Works depth-first: a node is appended before its children, and each child gets level + 1.
     * For example, A(id 2, parent 1), B(id 3, parent 2) and C(id 4, parent 1) give the rows A at
     * level 1, B at level 2, then C at level 1.
     */
    private void addNodes(ContentEntity e, int level) {
        List<ContentEntity> children;
        if (e != null) {
            e.setLevel(level);

            shownEntities.add(e);
            children = takeChildren(e.getId());
        } else {
            // The null call starts from parent id 1, so top-level entries get level 1.
            children = takeChildren(1);
        }
        if (children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                addNodes(children.get(i), level + 1);
            }
        }
    }

    /**
     * Removes and returns every pending entry with the given parent id, in list order. Taken
     * entries leave pendingEntities, so each entry is placed at most once, and even a cycle in the
     * parent ids ends.
     */
    private List<ContentEntity> takeChildren(int parentId) {
        List<ContentEntity> res = new ArrayList<ContentEntity>();
        // The index moves on only when nothing was removed, because a removal shifts the next
        // element into slot i.
        for (int i = 0; i < pendingEntities.size(); ) {
            ContentEntity content = pendingEntities.get(i);
            if (content.getParent_id() == parentId) {
                res.add(content);
                pendingEntities.remove(i);
            } else {
                i++;
            }
        }
        return res;
    }

    class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        public ContentEntity getEntity(int position) {
            return shownEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return shownEntities.get(position).getId();
        }

        int selectedIndex = 0;

        ContentTreeFragment getFragment() {
            return ContentTreeFragment.this;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContentItemHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.read_menu_content_tree_item, null);
                holder = new ContentItemHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ContentItemHolder) convertView.getTag();
            }

            ContentEntity entity = getEntity(position);
            // Rows with parent id 0 show as a plain title; all other rows show as a chapter row
            // with a page label.
            if (entity.getParent_id() == 0) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.chapterLayout.setVisibility(View.GONE);
                holder.titleView.setText(entity.getContent());
            } else {
                holder.titleView.setVisibility(View.GONE);
                holder.chapterLayout.setVisibility(View.VISIBLE);
                holder.chapterTitle.setText(entity.getContent());
                // The indent grows by 40 px per level, so a level-2 row gets 80 px of left
                // padding.
                holder.chapterTitle.setPadding(entity.getLevel() * 40, holder.chapterTitle.getPaddingTop(), 0, holder.chapterTitle.getPaddingBottom());
                holder.pageView.setText(entity.getManual_code());
            }

            // Uses the same test as ContentItemClickListener: these rows are greyed out, and
            // tapping one goes to lastNaturalCode instead.
            if (!purchased && entity.getIf_try() == 1) {
                holder.titleView.setTextColor(getResources().getColor(R.color.gray_mm));
                holder.chapterTitle.setTextColor(getResources().getColor(R.color.gray_mm));
                holder.pointView.setBackgroundResource(R.drawable.content_point_aph);
                holder.pageView.setTextColor(getResources().getColor(R.color.gray_mm));
            } else {
                holder.titleView.setTextColor(getResources().getColor(R.color.black_xx));
                holder.chapterTitle.setTextColor(getResources().getColor(R.color.black_xx));
                holder.pointView.setBackgroundResource(R.drawable.content_point);
                holder.pageView.setTextColor(getResources().getColor(R.color.black_xx));
            }

            // A new listener is set on every bind, because convertView may be recycled for a
            // different entity.
            holder.chapterLayout.setOnClickListener(new ContentItemClickListener(ContentAdapter.this, entity));

            return convertView;
        }

        class ContentItemHolder {
            @ViewInject(com.weldarex.wb.enreader.R.id.title)
            private TextView titleView;
            @ViewInject(R.id.chapter_ll)
            private LinearLayout chapterLayout;
            @ViewInject(R.id.chapter_title)
            private TextView chapterTitle;
            @ViewInject(R.id.iv_point)
            private ImageView pointView;
            @ViewInject(R.id.chapter_page)
            private TextView pageView;
        }

        /**
         * The Handler is created on the thread that calls this (the click thread). The event goes
         * out 500 ms after finish is requested and carries pos unchanged.
         */
        final void jumpToPage(int pos) {
            getActivity().finish();
            Handler handler = new Handler();
            handler.postDelayed(new PageChangeRunnable(this, pos), 500L);

        }

    }
}
