/*
 * Finishes the settings activity on click, so Android returns to the previous screen in the back
 * stack.
 */
package com.weldarex.pad.enreader.activity.center;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final SettingActivity activity;

    FinishActivityClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
