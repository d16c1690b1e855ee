/*
 * Adapts My-tab callbacks to MainActivity with the same messaging as UnzipHandler: onSelect sends
 * the game id in msg.what to installStatusHandler, and onRemove sends it to downloadStatusHandler.
 * onRefresh enables and shows tab 6, view presses set the focus view, task presses defer to the
 * install-space check, and expand refocuses the navigation.
 */
package com.app;

import android.os.Message;
import android.view.View;

import com.app.detail.MyFragmentCallback;
import com.download.DebugLog;
import com.download.DownloadInfo;

class UnzipListener implements MyFragmentCallback {
   final MainActivity activity;

   UnzipListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onRefresh() {
      // Unlike IndexListener and RareListener, this leaves keyLocked untouched.
      this.activity.switchTab(6);
      this.activity.myDetailOpen = true;
      this.activity.tabEnabled[6] = true;
      this.activity.containerTip.hideTip();
      this.activity.currentTab = 6;
   }

   @Override
   public void onSelect(int gameId) {
      DebugLog.log("onUnZip-gameId" + gameId);
      Message msg = Message.obtain();
      msg.what = gameId;
      this.activity.installStatusHandler.sendMessage(msg);
   }

   @Override
   public void onViewPress(View target) {
      this.activity.setFocusView(target);
   }

   @Override
   public boolean onTaskPress(DownloadInfo info) {
      return this.activity.checkInstallSpace(info);
   }

   @Override
   public void onExpand() {
      this.activity.homeNav.requestFocusNow();
   }

   @Override
   public void onRemove(int gameId) {
      DebugLog.log("onUnZipOk-gameId" + gameId);
      Message msg = Message.obtain();
      msg.what = gameId;
      this.activity.downloadStatusHandler.sendMessage(msg);
   }
}
