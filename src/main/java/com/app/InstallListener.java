/*
 * Reacts to package install and removal by updating the app info, the My tab views and any open
 * game page. On install it also looks up the stored download task for that package; if one exists
 * it logs an "InstallComplete" event, drops the game id from the download service's task ids, and
 * deletes the apk file and the task record. Removal only updates cached info and marks the package
 * uninstalled.
 */
package com.app;

import com.activeandroid.query.Select;
import com.download.DebugLog;
import com.analytics.event.EventTracker;
import com.app.model.DownloadTask;
import com.service.PackageChangeListener;

import java.io.File;
import java.util.HashMap;

class InstallListener implements PackageChangeListener {
   final MainActivity activity;

   InstallListener(MainActivity activity) {
      this.activity = activity;
   }


   @Override
   public void onPackageAdded(String packageName) {
      AppInfo info = this.activity.app.loadAppInfo(packageName);
      this.activity.myFragment.addGame(info);
      // The scroll view is refreshed only after it has been initialised.
      if(this.activity.myAppTabScroll.initialized) {
         this.activity.myAppTabScroll.refresh();
      }

      if(this.activity.gameFragmentShown) {
         this.activity.gameFragment.onPackageAdded(packageName);
      }

      // executeSingle gives the first matching row; with no row the event, task-id removal and
      // cleanup are all skipped.
      DownloadTask task = (new Select()).from(DownloadTask.class).where("package_name = ?", packageName).executeSingle();
      if(task != null) {
         HashMap params = new HashMap();
         params.put("game_id", task.gameId + "");
         params.put("game_name", task.gameName);
         EventTracker.onEvent(this.activity.context, "InstallComplete", params);
         // Kept as an Integer so remove(Object) is chosen, which on a list removes the value
         // rather than the element at that index.
         Integer id = task.gameId;
         if(this.activity.app.downloadService.taskIds.contains(id)) {
            this.activity.app.downloadService.taskIds.remove(id);
         }

         // the downloaded apk is no longer needed once installed
         File file = new File(task.apkPath + task.packageName + "-" + task.versionName + ".apk");
         // apkPath is joined to the name with no separator, so "/dl/", "com.x" and "1.2" give
         // "/dl/com.x-1.2.apk".
         DebugLog.deleteRecursive(file);
         DebugLog.deleteDownloadTask(task);
      }
   }


   @Override
   public void onPackageRemoved(String packageName) {
      this.activity.app.removeAppInfo(packageName);
      this.activity.myFragment.markUninstalled(packageName);
      if(this.activity.myAppTabScroll != null) {
         this.activity.myAppTabScroll.markUninstalled(packageName);
      }

   }
}
