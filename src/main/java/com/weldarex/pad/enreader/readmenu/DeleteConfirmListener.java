/*
 * Handles the delete button of the long-press dialog by closing that dialog and asking the adapter
 * to open a second confirmation for the record captured when the row was long-pressed.
 */
package com.weldarex.pad.enreader.readmenu;

import android.app.Dialog;
import android.view.View;

import com.weldarex.pad.enreader.entity.RecordEntity;

class DeleteConfirmListener implements View.OnClickListener {
    final RecordLongClickListener owner;

    private final Dialog dialog;

    private final RecordEntity entity;

    DeleteConfirmListener(RecordLongClickListener recordLongClickListener, Dialog popupDialog, RecordEntity recordEntity) {
        owner = recordLongClickListener;
        dialog = popupDialog;
        entity = recordEntity;
    }

    @Override
    public void onClick(View view) {
        // The choice dialog is dismissed first, so only the confirmation dialog remains on screen.
        dialog.dismiss();
        owner.adapter.showDeleteConfirm(entity);
    }
}
