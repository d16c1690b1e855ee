/*
 * Links the upgrade popup to MainActivity: onRecord defers to the install-space check, onHide
 * saves the current focus and shows the upgrade view when no tip, game page or panel confirmation
 * is showing, and onShow returns focus to the saved view.
 */
package com.app;

import com.download.DebugLog;
import com.download.DownloadInfo;
import com.view.UpgradeEventListener;

class PopupFocusListener implements UpgradeEventListener {
   final MainActivity activity;

   PopupFocusListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onShow() {
      this.activity.focusBeforeTip.requestFocus();
   }

   @Override
   public boolean onRecord(DownloadInfo downloadInfo) {
      return this.activity.checkInstallSpace(downloadInfo);
   }

   @Override
   public void onHide() {
      // remember the focused view before the upgrade popup takes focus
      if(!this.activity.tipView.shown && !this.activity.gameFragmentShown && !this.activity.screeningPanel.makesure) {
         this.activity.focusBeforeTip = this.activity.getCurrentFocus();
         DebugLog.log("ShowPopBeforeFocus:" + this.activity.focusBeforeTip);
         this.activity.upgradeView.show();
      }

   }
}
