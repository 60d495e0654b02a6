package com.weldarex.pad.enreader.center.dialog;

import android.view.View;

/**
 * Back button listener for AboutDialogFragment; it forwards the click to owner.dismiss().
 */
class BackClickListener implements View.OnClickListener {

    final AboutDialogFragment owner;

    BackClickListener(AboutDialogFragment aboutDialogFragment) {
        owner = aboutDialogFragment;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
