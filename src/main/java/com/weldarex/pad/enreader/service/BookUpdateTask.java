/*
 * Runs one update pass on the owning BookUpdateService, resetting its state before checking book
 * versions; an UpdateException from either step is only logged.
 */
package com.weldarex.pad.enreader.service;

import de.greenrobot.event.EventBus;
import com.weldarex.pad.enreader.event.DownloadEvent;

class BookUpdateTask implements Runnable {
    final BookUpdateService owner;

    BookUpdateTask(BookUpdateService obj) {
        owner = obj;
    }

    @Override
    public void run() {
        try {
            owner.resetState();
            owner.checkBookVersions();
            // resourcesQueued is read after the version check, so that check must set it for the
            // begin-download event to fire.
            if (owner.resourcesQueued) {
                EventBus.getDefault().post(
                        new DownloadEvent(
                                DownloadEvent.Type.DOWNLOAD_SERVICE_BEGIN_DOWNLOAD, null));
            }
        } catch (UpdateException e) {
            e.logError();
        }
    }
}
