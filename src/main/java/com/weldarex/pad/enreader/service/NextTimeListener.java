/*
 * Dialog button handler that only stores KEY_RES_UPDATE_NEXT_TIME as true in Preferences, using
 * the held activity as context; it neither starts nor cancels any download.
 */
package com.weldarex.pad.enreader.service;

import android.content.DialogInterface;

import com.weldarex.pad.enreader.util.Preferences;

/* 选择“下次更新”，写入推迟更新信息 */
class NextTimeListener implements DialogInterface.OnClickListener {
    private final android.support.v4.app.FragmentActivity activity;

    NextTimeListener(android.support.v4.app.FragmentActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Preferences.putBoolean(activity, "KEY_RES_UPDATE_NEXT_TIME",
                true);
    }
}
