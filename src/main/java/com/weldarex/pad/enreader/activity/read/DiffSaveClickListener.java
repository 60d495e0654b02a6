/*
 * Toggles whether the popup's subject is stored as a difficult point. It saves or removes the
 * subject through DiffSubjectDao, flips the button label and isSaved, shows a toast, then posts
 * DIFF_CHANGE_EVENT.
 */
package com.weldarex.pad.enreader.activity.read;

import de.greenrobot.event.EventBus;
import android.view.View;

import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.dao.DiffSubjectDao;
import zhl.common.utils.Logger;

class DiffSaveClickListener implements View.OnClickListener {
    final DiffPopupWindow popup;

    DiffSaveClickListener(DiffPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        try {
            // The label, toast and isSaved change only after the database call returns, so a
            // DbException leaves them as they were.
            if (popup.isSaved) {
                DiffSubjectDao.getInstance(popup.context).removeDiffSubject(popup.subject);
                popup.addDifferButton.setText("加入到难点");
                Logger.showToast(popup.context, "移除成功");
                popup.isSaved = false;
            } else {
                DiffSubjectDao.getInstance(popup.context).save(popup.subject);
                popup.addDifferButton.setText("移除该难点");
                Logger.showToast(popup.context, "添加成功");
                popup.isSaved = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
            return;
        }

        // Runs after either branch, but not after a DbException has been caught.
        EventBus.getDefault().post(DiffPopupWindow.DIFF_CHANGE_EVENT);
    }
}
