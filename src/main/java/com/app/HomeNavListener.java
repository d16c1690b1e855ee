/*
 * Maps home navigation indices to MainActivity tab changes and keeps the open-detail flags that
 * decide which page takes key input. For indices 1, 5 and 6, setPage shows the tab if its
 * tabEnabled entry is set; otherwise it shows a loading tip and asks the fragment to load. Indices
 * 2 and 3 open a panel once the startup config exists, and 4 opens the screening panel. isEnabled
 * reads the same flags with homeNav.selectedIndex to pick the page to enter, and reset clears
 * them; the fragment listeners set them after data arrives.
 */
package com.app;

import org.json.JSONArray;

import com.download.DebugLog;
import com.view.PageController;

class HomeNavListener implements PageController {
   final MainActivity activity;

   HomeNavListener(MainActivity activity) {
      this.activity = activity;
   }


   @Override
   public void setPage(int index) {
      // Index 0 is the home tab: it is shown at once with no enabled check, and soFragment re-lays
      // out its views.
      if(index == 0) {
         this.activity.switchTab(0);
         this.activity.soFragment.layoutViews();
         this.activity.containerTip.hideTip();
      } else if(index == 1) {
         // tabEnabled[1] is set by IndexListener.onDataLoaded, so the first visit shows the
         // "Index" tip and starts loading, and later visits switch straight to tab 1.
         if(this.activity.tabEnabled[index]) {
            this.activity.switchTab(1);
            this.activity.containerTip.hideTip();
            this.activity.indexDetailOpen = true;
         } else {
            this.activity.switchTab(-1);
            this.activity.containerTip.showTip("Index");
            this.activity.indexFragment.markVisible();
            this.activity.indexFragment.showData();
         }

         // Clearing this means the startup handler will not call homeNav.notifyListener for an
         // earlier index 2 or 3 visit.
         this.activity.navRefreshPending = false;
      } else if(index == 5) {
         // Same pattern for tab 5, which RareListener.onRefresh enables.
         if(this.activity.tabEnabled[index]) {
            this.activity.switchTab(5);
            this.activity.containerTip.hideTip();
            this.activity.rareDetailOpen = true;
         } else {
            this.activity.switchTab(-1);
            this.activity.containerTip.showTip("Rare");
            this.activity.rareFragment.markVisible();
            this.activity.rareFragment.fetchRareData();
         }

         this.activity.navRefreshPending = false;
      } else if(index != 2 && index != 3) {
         if(index == 4) {
            this.activity.switchTab(-1);
            this.activity.screeningFragment.setTag("Screening");
            this.activity.containerTip.hideTip();
            // "Small" is passed with no coordinates, unlike ScreeningDetailListener.onTranslate,
            // which passes "Top" with coordinates.
            this.activity.onScreeningAction("Small", null);
            this.activity.navRefreshPending = false;
            // jsonByType is filled by StartupRequestHandler; when no "ScoreRanking" entry exists
            // the result is null and the panel put is skipped.
            JSONArray scoreRanking = (JSONArray)this.activity.jsonByType.get("ScoreRanking");
            if(scoreRanking != null) {
               this.activity.screeningPanel.put(scoreRanking);
            }
         } else if(index == 6) {
            // tabEnabled[6] is set by UnzipListener.onRefresh; until then setLoading(true) shows
            // loading instead of the tab.
            if(this.activity.tabEnabled[index]) {
               this.activity.switchTab(6);
               this.activity.myDetailOpen = true;
               this.activity.containerTip.hideTip();
               this.activity.myFragment.setLoading(false);
            } else {
               this.activity.switchTab(-1);
               this.activity.containerTip.showTip("My");
               this.activity.myFragment.setLoading(true);
            }

            // managementTips is hidden on both paths for tab 6.
            this.activity.managementTips.hide();
            this.activity.navRefreshPending = false;
         }
      } else {
         this.activity.switchTab(-1);
         // before the startup config has loaded, the page is opened once it arrives
         if(!this.activity.configLoaded) {
            // Makes the startup handler call homeNav.notifyListener, which reruns this method once
            // config exists.
            this.activity.navRefreshPending = true;
            if(index == 2) {
               this.activity.containerTip.showTip("Ranking");
            } else if(index == 3) {
               this.activity.containerTip.showTip("Control");
            }
         } else if(index == 2) {
            // The panel names match keys that StartupRequestHandler stores in jsonByType.
            this.activity.openPanel("Ranking");
         } else if(index == 3) {
            this.activity.openPanel("Control");
         }
      }

   }

   @Override
   public boolean isEnabled() {
      boolean result = true;
      DebugLog.log("HomeNav.NowIndex" + this.activity.homeNav.selectedIndex);
      // Order matters: an open screening result claims indices 2, 3 and 4 before the plain index-4
      // test, so index 4 enters the screening panel only when no result page is open.
      if(this.activity.screeningDetailOpen && (this.activity.homeNav.selectedIndex == 2 || this.activity.homeNav.selectedIndex == 3 || this.activity.homeNav.selectedIndex == 4)) {
         this.activity.enterTabPage("ScreeningFragment");
      } else if(this.activity.homeNav.selectedIndex == 4) {
         this.activity.enterTabPage("ScreeningPanel");
      } else if(this.activity.homeNav.selectedIndex == 0) {
         this.activity.enterTabPage("SoFragment");
      } else if(this.activity.indexDetailOpen && this.activity.homeNav.selectedIndex == 1) {
         this.activity.enterTabPage("IndexFragment");
      } else if(this.activity.rareDetailOpen && this.activity.homeNav.selectedIndex == 5) {
         this.activity.enterTabPage("RareFragment");
      } else if(this.activity.myDetailOpen && this.activity.homeNav.selectedIndex == 6) {
         this.activity.enterTabPage("MyFragment");
      } else {
         // false means no page was entered for the current index.
         result = false;
      }

      return result;
   }


   @Override
   public void reset() {
      // Clears every flag isEnabled tests, so after reset only indices 0 and 4 still enter a page.
      this.activity.screeningOpen = false;
      this.activity.screeningDetailOpen = false;
      this.activity.indexDetailOpen = false;
      this.activity.rareDetailOpen = false;
      this.activity.myDetailOpen = false;
      DebugLog.log("@@@@EEEEEEE1@@@@@");
   }
}
