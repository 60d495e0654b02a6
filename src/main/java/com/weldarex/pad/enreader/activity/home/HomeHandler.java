/*
 * Clears HomeActivity's exitPending flag on every message it receives, which closes the
 * double-back exit window that confirmExit opens by posting a delayed message.
 */
package com.weldarex.pad.enreader.activity.home;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler {
  final HomeActivity activity;

  HomeHandler(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    this.activity.exitPending = false;
  }
}
