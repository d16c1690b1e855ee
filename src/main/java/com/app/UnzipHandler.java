/*
 * Passes game page actions to MainActivity: unzip start and finish become messages carrying the
 * game id in msg.what, sent to installStatusHandler and downloadStatusHandler respectively. Clicks
 * set the focus view, and download requests defer to the install-space check.
 */
package com.app;

import android.os.Message;
import android.view.View;

import com.app.detail.ActionListener;
import com.download.DebugLog;
import com.download.DownloadInfo;

class UnzipHandler implements ActionListener {
   final MainActivity activity;

   UnzipHandler(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onUnzipStart(int gameId) {
      DebugLog.log("onUnZip-gameId" + gameId);
      Message msg = Message.obtain();
      // The game id travels in msg.what; obj stays null from Message.obtain.
      msg.what = gameId;
      // onUnzipStart sends to the progress handler, not a selection handler.
      this.activity.installStatusHandler.sendMessage(msg);
   }

   @Override
   public void onViewClick(View v) {
      this.activity.setFocusView(v);
   }

   @Override
   public boolean canDownload(DownloadInfo info) {
      return this.activity.checkInstallSpace(info);
   }

   @Override
   public void onUnzipDone(int gameId) {
      DebugLog.log("onUnZipOk-gameId" + gameId);
      Message msg = Message.obtain();
      msg.what = gameId;
      // onUnzipDone reports completion through the done handler.
      this.activity.downloadStatusHandler.sendMessage(msg);
   }
}
