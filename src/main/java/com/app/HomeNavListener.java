package com.app;

import org.json.JSONArray;

import com.download.DebugLog;
import com.view.PageController;

/**
 * Maps nav index to a page: 0 plain, 1/5/6 cached tabs, 2/3 config-driven panels, 4 screening.
 */
class HomeNavListener implements PageController {
   final MainActivity activity;

   HomeNavListener(MainActivity activity) {
      this.activity = activity;
   }


   @Override
   public void setPage(int index) {
      if(index == 0) {
         this.activity.showTabPage(0);
         this.activity.soFragment.onShown();
         this.activity.containerTip.hideLoading();
      } else if(index == 1) {
         // A loaded tab is shown at once; otherwise the page is hidden and a fresh load starts,
         // whose callback enables the tab.
         if(this.activity.tabEnabled[index]) {
            this.activity.showTabPage(1);
            this.activity.containerTip.hideLoading();
            this.activity.indexDetailOpen = true;
         } else {
            this.activity.showTabPage(-1);
            this.activity.containerTip.showLoading("Index");
            this.activity.indexFragment.resetList();
            this.activity.indexFragment.loadList();
         }

         // Any path that opens a page itself clears the pending refresh so a late config does not
         // re-trigger it.
         this.activity.navRefreshPending = false;
      } else if(index == 5) {
         if(this.activity.tabEnabled[index]) {
            this.activity.showTabPage(5);
            this.activity.containerTip.hideLoading();
            this.activity.rareDetailOpen = true;
         } else {
            this.activity.showTabPage(-1);
            this.activity.containerTip.showLoading("Rare");
            this.activity.rareFragment.resetList();
            this.activity.rareFragment.loadList();
         }

         this.activity.navRefreshPending = false;
      } else if(index != 2 && index != 3) {
         if(index == 4) {
            this.activity.showTabPage(-1);
            this.activity.screeningFragment.setType("Screening");
            this.activity.containerTip.hideLoading();
            this.activity.onScreeningAction("Small", null);
            this.activity.navRefreshPending = false;
            // Set only after the startup config arrives; before that, the panel keeps its earlier
            // ranking.
            JSONArray scoreRanking = (JSONArray)this.activity.jsonByType.get("ScoreRanking");
            if(scoreRanking != null) {
               this.activity.screeningPanel.setScoreRanking(scoreRanking);
            }
         } else if(index == 6) {
            if(this.activity.tabEnabled[index]) {
               this.activity.showTabPage(6);
               this.activity.myDetailOpen = true;
               this.activity.containerTip.hideLoading();
               this.activity.myFragment.setLoading(false);
            } else {
               this.activity.showTabPage(-1);
               this.activity.containerTip.showLoading("My");
               // Tab 6 has no reload here; it just shows loading until its fragment calls back.
               this.activity.myFragment.setLoading(true);
            }

            // Runs whether tab 6 was cached or not.
            this.activity.managementTips.refresh();
            this.activity.navRefreshPending = false;
         }
      } else {
         this.activity.showTabPage(-1);
         // before the startup config has loaded, the page is opened once it arrives
         if(!this.activity.configLoaded) {
            // Makes the startup handler call homeNav.refresh, which reruns this method once config
            // exists.
            this.activity.navRefreshPending = true;
            if(index == 2) {
               this.activity.containerTip.showLoading("Ranking");
            } else if(index == 3) {
               this.activity.containerTip.showLoading("Control");
            }
         } else if(index == 2) {
            this.activity.openPanel("Ranking");
         } else if(index == 3) {
            this.activity.openPanel("Control");
         }
      }

   }

   @Override
   public boolean isEnabled() {
      boolean result = true;
      DebugLog.log("HomeNav.NowIndex" + this.activity.homeNav.nowIndex);
      // An open screening result overrides indices 2 to 4, including 4's own panel case.
      if(this.activity.screeningDetailOpen && (this.activity.homeNav.nowIndex == 2 || this.activity.homeNav.nowIndex == 3 || this.activity.homeNav.nowIndex == 4)) {
         this.activity.reportTabEnter("ScreeningFragment");
      } else if(this.activity.homeNav.nowIndex == 4) {
         this.activity.reportTabEnter("ScreeningPanel");
      } else if(this.activity.homeNav.nowIndex == 0) {
         this.activity.reportTabEnter("SoFragment");
      } else if(this.activity.indexDetailOpen && this.activity.homeNav.nowIndex == 1) {
         this.activity.reportTabEnter("IndexFragment");
      } else if(this.activity.rareDetailOpen && this.activity.homeNav.nowIndex == 5) {
         this.activity.reportTabEnter("RareFragment");
      } else if(this.activity.myDetailOpen && this.activity.homeNav.nowIndex == 6) {
         this.activity.reportTabEnter("MyFragment");
      } else {
         // Tabs still loading report nothing and return false.
         result = false;
      }

      return result;
   }


   @Override
   public void reset() {
      this.activity.screeningOpen = false;
      this.activity.screeningDetailOpen = false;
      this.activity.indexDetailOpen = false;
      this.activity.rareDetailOpen = false;
      this.activity.myDetailOpen = false;
      DebugLog.log("@@@@EEEEEEE1@@@@@");
   }
}
