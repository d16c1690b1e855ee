/*
 * Relays screening result page events to MainActivity. onResult shows tab 2 and records whether
 * results arrived, onTranslate forwards coordinates as a "Top" screening action, onSelect opens
 * the game page and logs an event with the activity's param map, and the network tip pair sets and
 * clears keyLocked.
 */
package com.app;

import com.app.detail.ScreeningCallback;
import com.analytics.event.EventTracker;

class ScreeningDetailListener implements ScreeningCallback {
   final MainActivity activity;

   ScreeningDetailListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void openHome() {
      this.activity.homeNav.requestFocusNow();
   }

   @Override
   public void onResult(String viewTag, boolean hasData) {
      // hasData decides whether isEnabled reports the screening page for nav indices 2 to 4.
      this.activity.screeningDetailOpen = hasData;
      // Set even when hasData is false; reset and ScreeningPanelListener.onConfirm clear it.
      this.activity.screeningOpen = true;
      // Results always show on tab 2 and currentTab becomes 2, even when the nav index is 3 or 4.
      this.activity.switchTab(2);
      this.activity.containerTip.hideTip();
      this.activity.keyLocked = false;
      this.activity.currentTab = 2;
   }

   @Override
   public void onTranslate(float[] coords) {
      this.activity.onScreeningAction("Top", coords);
   }

   @Override
   public void onSelect(int id) {
      this.activity.openGameFragment(id, "OpenTheDetailsInScreening", 1);
      EventTracker.onEvent(this.activity, "OpenTheDetailsInScreening", this.activity.buildParamMap());
   }

   @Override
   public void hideNetworkTip() {
      // Releases only a lock taken by showNetworkTip.
      if(this.activity.keyLocked) {
         this.activity.keyLocked = false;
         this.activity.containerTip.hideNetworkSettingsTip();
      }

   }

   @Override
   public void showNetworkTip() {
      this.activity.keyLocked = true;
      this.activity.containerTip.showNetworkSettingsTip();
   }
}
