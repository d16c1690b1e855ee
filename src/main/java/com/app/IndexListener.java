/*
 * Bridges the index fragment to MainActivity: once data loads it enables and shows tab 1, clears
 * the tip and key lock, and it routes detail and home requests to the game page and the
 * navigation.
 */
package com.app;

import com.app.detail.IndexFragmentListener;

class IndexListener implements IndexFragmentListener {
   final MainActivity activity;

   IndexListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onDataLoaded() {
      this.activity.tabEnabled[1] = true;
      this.activity.indexDetailOpen = true;
      this.activity.switchTab(1);
      this.activity.containerTip.hideTip();
      this.activity.keyLocked = false;
      this.activity.currentTab = 1;
   }

   @Override
   public void openDetails(int id, String tag) {
      this.activity.openGameFragment(id, tag, 1);
   }

   @Override
   public void openHome() {
      this.activity.homeNav.requestFocusNow();
   }
}
