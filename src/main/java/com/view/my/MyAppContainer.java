/*
 * Stacks three tabs in one FrameLayout, all hidden at first, and shows only the selected one.
 * showTab must run before selectTab, selectNext, selectPrevious or isTabReady, because it fills
 * the tabs array they index. Download progress and state calls go to the download tab, and a
 * marked uninstall goes to both the download and the uninstall tab. Navigation events arrive
 * through ScrollTabListener and TabEventForwarder, which either switch tabs here or pass on to the
 * outer ContainerListener.
 */
package com.view.my;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.app.AppInfo;
import com.app.CustomApplication;
import com.download.DebugLog;

import java.util.Map;

public class MyAppContainer extends FrameLayout {
  private CustomApplication app;
  private Context context;

  private MyAppTabScroll uninstallTab;
  private TaskListView downloadTab;
  private MyAppListTab aboutTab;

  private int currentTab;
  /**
   * Empty until showTab fills it.
   */
  private ScrollerScrollView[] tabs = new ScrollerScrollView[3];

  public boolean hasPendingUpdate = false;
  /**
   * Must be set before any tab switch or forwarded event, because every call reaches it without a
   * check.
   */
  public ContainerListener listener = null;

  public MyAppContainer(Context context, int viewHeight) {
    super(context);
    this.context = context;
    app = ((CustomApplication) context.getApplicationContext());
    uninstallTab = new MyAppTabScroll(this.context);
    // The tab width is the content width minus two tiny gaps, the same width MyAppListTab uses for its
    // image.
    uninstallTab.init((int) (this.app.contentWidth - 2 * this.app.gapTiny), viewHeight, 0);
    downloadTab = new TaskListView(context, viewHeight);
    aboutTab = new MyAppListTab(context, viewHeight);
    uninstallTab.setVisibility(View.GONE);
    downloadTab.setVisibility(View.GONE);
    aboutTab.setVisibility(View.GONE);
    addView(uninstallTab);
    addView(downloadTab);
    addView(aboutTab);
    uninstallTab.setonClick(new ScrollTabListener(this));
    downloadTab.setonClick(new TabEventForwarder(this));
  }

  /**
   * Moves one tab right and notifies the listener; at index 2 nothing happens.
   */
  final void selectNext() {
    if (1 + currentTab < tabs.length) {
      currentTab += 1;
      selectTab(currentTab);
      listener.onItemSelected(currentTab);
    }
  }

  /**
   * Moves one tab left; from index 0 it calls the listener's onNext instead of moving.
   */
  final void selectPrevious() {
    if (-1 + currentTab >= 0) {
      currentTab += -1;
      selectTab(currentTab);
      listener.onItemSelected(currentTab);
    } else {
      listener.onNext();
    }
  }

  public void setProgress(int gameId, int progress) {
    downloadTab.updateProgress(gameId, progress);
  }

  /**
   * The uninstall grid reloads on its next refresh, and the download task for the package is
   * refreshed at once.
   */
  public void onItemChanged(AppInfo appInfo) {
    uninstallTab.markRefreshPending();
    downloadTab.refreshTask(appInfo.packageName);
  }

  public void setListener(ContainerListener listener) {
    this.listener = listener;
  }

  public void markUninstalled(String packageName) {
    uninstallTab.markUninstalled(packageName);
    downloadTab.markUninstalled(packageName);
  }

  /**
   * The order of tabs is download, uninstall, about. The uninstall tab refreshes only when asked to and when
   * rebuildList reports no pending update.
   */
  public void showTab(boolean refresh) {
    hasPendingUpdate = downloadTab.rebuildList();
    tabs[0] = downloadTab;
    tabs[1] = uninstallTab;
    tabs[2] = aboutTab;
    // When either condition fails, the grid is not asked to refresh at all.
    if ((refresh) && (!hasPendingUpdate)) {
      uninstallTab.refresh();
    }
  }

  /**
   * True when the tab could focus an item; the uninstall grid returns false when empty, and the
   * about tab always returns false.
   */
  public boolean isTabReady(int index) {
    return tabs[index].scrollToTop();
  }

  /**
   * Unlike selectNext and selectPrevious, this does not notify the listener.
   */
  public void selectTab(int tab) {
    currentTab = tab;
    for (int i = 0; i < tabs.length; i++) {
      if (i == tab) {
        tabs[i].show();
      } else {
        tabs[i].hide();
      }
    }
  }

  public void updateZipProgress(int gameId, int progress) {
    DebugLog.log("TabViewMainWanp@GetMd5ZipProgress");

    downloadTab.updateZipProgress(gameId, progress);
  }

  public void onDownloadComplete(int gameId) {
    downloadTab.onDownloadComplete(gameId);
  }

  public void updateMd5Progress(int gameId, int progress) {
    DebugLog.log("TabViewMainWanp@GetMd5Progress");
    downloadTab.updateMd5Progress(gameId, progress);
  }

  /**
   * These forwarders pass the game id to the download tab's method of the same name.
   */
  public void setUnpacking(int gameId) {
    downloadTab.setUnpacking(gameId);
  }

  public void setCheckApk(int gameId) {
    downloadTab.setCheckApk(gameId);
  }

  public void setCheckZip(int gameId) {
    downloadTab.setCheckZip(gameId);
  }

  public void cancelTask(int gameId) {
    downloadTab.cancelTask(gameId);
  }

  public void startLineUp(int gameId) {
    downloadTab.startLineUp(gameId);
  }

  public void moveToLineUp(int gameId) {
    downloadTab.moveToLineUp(gameId);
  }

  public void setCompleteSize(Map completeSizes) {
    downloadTab.setCompleteSize(completeSizes);
  }
}
