/*
 * Long-pressing a marked entry on a book page opens a popup for adding or removing it as a
 * difficult point. The listener copies into a new DiffSubjectEntity the book id, the page's id and
 * manual code, the entry's audio id and its English and Chinese text, and the current user id. It
 * then shows a DiffPopupWindow anchored to the pressed view.
 */
package com.weldarex.pad.enreader.activity.read;

import android.view.View;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import zhl.common.utils.Logger;

class DiffMarkLongClickListener implements View.OnLongClickListener {
    private final int position;
    final BookReadActivity.BookPagerAdapter adapter;

    DiffMarkLongClickListener(BookReadActivity.BookPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        // Hidden marks are ignored.
        if (view.getVisibility() != View.GONE) {
            DiffSubjectEntity subject = new DiffSubjectEntity();
            subject.book_id = adapter.bookReadActivity.bookId;
            subject.page_index = adapter.bookReadActivity.pages.get(position).getId();
            subject.manual_code = adapter.bookReadActivity.pages.get(position).getManual_code();
            subject.setAdd_time(System.currentTimeMillis());
            // The view's tag, read through Logger.toInt, indexes the page's click_data; the same
            // index is read again below for both texts.
            subject.audio_id = adapter.bookReadActivity.pages.get(position).getClick_data().get(Logger.toInt(view.getTag())).getAudio_id();
            UserEntity user = OwnApplication.getCurrentUser();
            // add_user_id stays unset when no user is signed in.
            if (user != null) {
                subject.add_user_id = user.user_id;
            }
            subject.book_name = adapter.bookReadActivity.book.name;
            subject.english_text = adapter.bookReadActivity.pages.get(position).getClick_data().get(Logger.toInt(view.getTag())).getEnglish_text();
            subject.chinese_text = adapter.bookReadActivity.pages.get(position).getClick_data().get(Logger.toInt(view.getTag())).getChinese_text();

            DiffPopupWindow popup = new DiffPopupWindow(adapter.bookReadActivity.activity, subject);
            popup.showAsDropdown(view);
        }

        // Returning false leaves the long press unconsumed, so the view's normal click handling
        // can still run on release.
        return false;
    }
}
