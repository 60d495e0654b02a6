package com.weldarex.pad.enreader.util;

import android.view.View;

class ClosePopupListener2 implements View.OnClickListener {
    final AvatarUploadHelper owner;

    ClosePopupListener2(AvatarUploadHelper helper) {
        this.owner = helper;
    }

/**
 * owner.dialog must exist before this view can be clicked.
 */
@Override public void onClick(View v) {
        this.owner.dialog.dismiss();
    }
}
