/*
 * Opens a centred delete-choice dialog when a record row is long-pressed. The edit option is
 * hidden, so only delete and cancel are offered. The delete button goes to DeleteConfirmListener
 * with the captured record, and cancel goes to CancelDeleteListener, which only closes the dialog.
 */
package com.weldarex.pad.enreader.readmenu;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.weldarex.pad.enreader.entity.RecordEntity;
import com.weldarex.wb.enreader.R;

class RecordLongClickListener implements View.OnLongClickListener {
    final RecordListAdapter adapter;
    private final RecordEntity entity;

    RecordLongClickListener(RecordListAdapter listAdapter, RecordEntity record) {
        adapter = listAdapter;
        entity = record;
    }

    @Override
    public boolean onLongClick(View view) {
        // A new dialog is built on every long press using the adapter's context, so its buttons
        // always refer to this row's record.
        final Dialog dialog = new Dialog(adapter.context, R.style.dim_dialog);
        dialog.setContentView(R.layout.delete_choose_dialog);
        // A tap outside the dialog also closes it, with the same effect as the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // The buttons are looked up from the window's decor view, which contains the layout set by
        // setContentView.
        View dialogContentView = dialog.getWindow().getDecorView();
        Button deleteBtn = (Button) dialogContentView.findViewById(R.id.delete_btn);
        Button cancelBtn = (Button) dialogContentView.findViewById(R.id.cancel_btn);
        View editBtn = dialogContentView.findViewById(R.id.edit_btn);

        // The shared delete_choose_dialog layout includes an edit button that records do not use
        // here.
        editBtn.setVisibility(View.GONE);

        deleteBtn.setOnClickListener(new DeleteConfirmListener(this, dialog, entity));

        cancelBtn.setOnClickListener(new CancelDeleteListener(this, dialog));

        dialog.show();
        // Returning true consumes the long press, so lifting the finger does not also deliver
        // a normal click to the row.
        return true;
    }
}
