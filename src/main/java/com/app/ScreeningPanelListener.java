/*
 * Handles the filter panel's reset, confirm, cancel and expand events. onConfirm closes any open
 * screening result, turns the chosen filters into a query string and a sort order, selects the nav
 * item for the display type, gives the query, filter and tag to the screening fragment, requests
 * data, hides the panel and logs the choice. Reset and cancel both call resetPanels; reset then
 * returns focus to the navigation, while cancel shows the screening fragment again.
 */
package com.app;

import com.analytics.event.EventTracker;
import com.view.FilterListener;

import java.util.HashMap;

class ScreeningPanelListener implements FilterListener {
   final MainActivity activity;

   ScreeningPanelListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReset() {
      this.activity.resetPanels();
      this.activity.homeNav.requestFocusNow();
   }

   @Override
   public void onConfirm(String[] selectedValues, String[] selectedNames, String[] paramValues, String[] paramKeys, String source) {
      // Cleared first so isEnabled stops claiming nav indices 2 to 4 until
      // ScreeningDetailListener.onResult reports the new result.
      this.activity.screeningDetailOpen = false;
      this.activity.screeningOpen = false;
      // Assumes selectedNames is at least as long as selectedValues; a shorter selectedNames
      // throws inside the loop.
      String filterQuery = "";
      String sortOrder = "";

      for(int level = 0; level < selectedValues.length; ++level) {
         // Builds a query string such as "&3=7&5=2" from paired names and values; empty arrays
         // leave it empty.
         filterQuery = filterQuery + "&" + selectedNames[level] + "=" + selectedValues[level];
         // Throws if the startup config has not filled downloadAndScore yet, since get returns
         // null.
         if(this.activity.downloadAndScore.get("name").equals(selectedNames[level])) {
            // Only a level whose name equals the configured sort name picks the order: a value
            // equal to the download value gives "download", any other gives "score". If several
            // levels match the last wins, and if none match sortOrder stays empty.
            if(this.activity.downloadAndScore.get("download").equals(selectedValues[level])) {
               sortOrder = "download";
            } else {
               sortOrder = "score";
            }
         }
      }

      this.activity.containerTip.showTip(source);
      // switchTab(-1) is called only when confirming from tab 0; ScreeningDetailListener.onResult
      // later switches to tab 2.
      if(this.activity.currentTab == 0) {
         this.activity.switchTab(-1);
      }

      // nav index that matches the chosen display type
      int navIndex = 2;
      // "Ranking" maps to 2, "Control" to 3, "Screening" to 4, and "Bar" or any other source to 0;
      // for example "Control" selects nav item 3.
      if(!source.equals("Ranking")) {
         if(source.equals("Bar")) {
            navIndex = 0;
         } else if(source.equals("Control")) {
            navIndex = 3;
         } else if(source.equals("Screening")) {
            navIndex = 4;
         } else {
            navIndex = 0;
         }
      }

      this.activity.homeNav.selectItem(navIndex);
      this.activity.screeningFragment.markVisible();
      this.activity.screeningFragment.resetPanel();
      this.activity.screeningFragment.setParams(filterQuery, sortOrder);
      this.activity.paramValues = paramValues;
      this.activity.paramKeys = paramKeys;
      this.activity.screeningFragment.setFilter(paramValues, paramKeys);
      this.activity.screeningFragment.setTag(source);
      this.activity.screeningFragment.requestData(false);
      this.activity.screeningPanel.hide();
      HashMap params = this.activity.buildParamMap();
      // The key is Chinese for display type and carries the source.
      params.put("显示类型", source);
      EventTracker.onEvent(this.activity, "ClickScreeningPanel", params);
   }

   @Override
   public void onCancel() {
      this.activity.resetPanels();
      this.activity.screeningFragment.onShow();
   }

   @Override
   public void onExpand() {
      this.activity.homeNav.requestFocusNow();
   }
}
