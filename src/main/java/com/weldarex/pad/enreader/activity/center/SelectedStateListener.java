/*
 * Mirrors a person-edit popup's visibility onto a view's selected state: selected while the popup
 * is shown, deselected once it is dismissed.
 */
package com.weldarex.pad.enreader.activity.center;

import android.view.View;

import com.weldarex.pad.enreader.center.dialog.PersonEditPopup;

class SelectedStateListener implements PersonEditPopup.PersonEditListener {
    final PersonStuInfoActivity activity;
    private final View view;

    SelectedStateListener(PersonStuInfoActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onShown() {
        view.setSelected(true);
    }

    @Override
    public void onDismissed() {
        view.setSelected(false);
    }
}
