package com.weldarex.pad.enreader.activity.home;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler {
  final HomeActivity activity;

  HomeHandler(HomeActivity paramHomeActivity) {
    this.activity = paramHomeActivity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    this.activity.exitPending = false;
  }
}
