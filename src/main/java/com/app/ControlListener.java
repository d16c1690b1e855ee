/*
 * Forwards detail-page events to MainActivity: back refocuses the home navigation, a chosen item
 * opens the game page with 1 as the third argument, and close calls screeningPanel.newtolong.
 */
package com.app;

import com.app.detail.SoFragmentListener;

class ControlListener implements SoFragmentListener {
   final MainActivity activity;

   ControlListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onBack() {
      this.activity.homeNav.requestFocusNow();
   }

   @Override
   public void onItemSelected(int id, String tag) {
      this.activity.openGameFragment(id, tag, 1);
   }

   @Override
   public void onClose() {
      this.activity.screeningPanel.newtolong();
   }
}
