/*
 * Confirm handler for deleting one recording. It removes the audio file, then stops the owner's
 * player if that file is the one playing and resets whichever progress view exists. It then
 * deletes the database row, dismisses the dialog, refreshes the list and broadcasts the change.
 */
package com.weldarex.pad.enreader.readmenu;

import android.content.DialogInterface;
import android.view.View;

import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.entity.RecordEntity;
import de.greenrobot.event.EventBus;
import zhl.common.utils.Logger;

import java.io.File;

class RecordDeleteListener implements DialogInterface.OnClickListener {

    final RecordListAdapter owner;
    private final RecordEntity entity;

    RecordDeleteListener(RecordListAdapter owner, RecordEntity record) {
        this.owner = owner;
        this.entity = record;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            File file = new File(AppConfig.getRecordFilePath(this.entity.recordFileName));
            if (file.exists())
                file.delete();
            else
                Logger.showToast(this.owner.context, "文件不存在");

        } catch (Exception e) {
            Logger.showToast(this.owner.context, "文件不存在或者已经被删除");
        } finally {

            try {
                // Matches on the end of the player's path, so a player on /x/rec1.amr is stopped
                // when rec1.amr is deleted.
                if ((this.entity != null) && (this.owner.player.getCurrentPath().endsWith(this.entity.recordFileName))) {
                    this.owner.player.stop();
                    // The fragment's progress bar takes precedence; the panel's progress container
                    // is hidden only when no fragment is set.
                    if (this.owner.fragment != null) {
                        this.owner.fragment.progressBar.setProgress(0);
                        this.owner.fragment.progressBar.setVisibility(View.INVISIBLE);
                    } else if (this.owner.panel != null) {
                        this.owner.panel.progressBar.setProgress(0);
                        this.owner.panel.progressContainer.setVisibility(View.INVISIBLE);
                    }
                }
                if (this.entity != null)
                    this.owner.dbDao.delete(this.entity);

            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        dialog.dismiss();
        this.owner.refreshRecords();
        // After the refresh, an empty list hides the panel's list view completely.
        if ((this.owner.getCount() == 0) && (this.owner.panel != null))
            this.owner.panel.recordListView.setVisibility(View.GONE);

        // A plain String event, so subscribers must match the exact text record_change.
        EventBus.getDefault().post("record_change");
    }

}
