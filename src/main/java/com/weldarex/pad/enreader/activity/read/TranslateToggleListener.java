/*
 * Shows or hides the popup's translation, using the button's selected state as the toggle.
 */
package com.weldarex.pad.enreader.activity.read;

import android.view.View;

class TranslateToggleListener implements View.OnClickListener {
    final DiffPopupWindow popup;

    TranslateToggleListener(DiffPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        if (popup.translateButton.isSelected()) {
            popup.translateButton.setSelected(false);
            // INVISIBLE keeps the layout's space, so the popup keeps its size while the
            // translation is hidden.
            popup.translateLayout.setVisibility(View.INVISIBLE);
        } else {
            popup.translateButton.setSelected(true);
            popup.translateLayout.setVisibility(View.VISIBLE);
        }
    }
}
