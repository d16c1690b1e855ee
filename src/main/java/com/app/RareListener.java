/*
 * Bridges the rare-games fragment to MainActivity: a refresh enables and shows tab 5 and releases
 * the key lock, details open the game page under the fixed tag "OpenTheDetailsInRare" whatever tag
 * is passed, and the network tip pair sets and releases keyLocked around the settings tip.
 */
package com.app;

import com.app.detail.RareFragmentListener;

class RareListener implements RareFragmentListener {
   final MainActivity activity;

   RareListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onRefresh() {
      this.activity.tabEnabled[5] = true;
      this.activity.rareDetailOpen = true;
      this.activity.switchTab(5);
      this.activity.containerTip.hideTip();
      this.activity.keyLocked = false;
      this.activity.currentTab = 5;
   }

   @Override
   public void openDetails(int id, String tag) {
      this.activity.openGameFragment(id, "OpenTheDetailsInRare", 1);
   }

   @Override
   public void openHome() {
      this.activity.homeNav.requestFocusNow();
   }

   @Override
   public void hideNetworkTip() {
      // Only clears the lock set by showNetworkTip, so repeated calls do nothing.
      if(this.activity.keyLocked) {
         this.activity.keyLocked = false;
         this.activity.containerTip.hideNetworkSettingsTip();
      }

   }

   @Override
   public void showNetworkTip() {
      // Sets the lock even if already set, so one hide undoes several shows.
      this.activity.keyLocked = true;
      this.activity.containerTip.showNetworkSettingsTip();
   }
}
