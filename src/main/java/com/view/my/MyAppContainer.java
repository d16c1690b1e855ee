package com.view.my;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.app.AppInfo;
import com.app.CustomApplication;
import com.download.DebugLog;

import java.util.Map;

/**
 * Holds three tabs stacked on top of each other with only one visible; the tabs array is filled in
 * showTab, so selectTab and isTabReady require showTab to have been called first.
 */
public class MyAppContainer extends FrameLayout {
  private CustomApplication app;
  private Context context;

  private MyAppTabScroll appScrollTab;
  private TaskListView appGridTab;
  private MyAppListTab uninstallTab;

  private int currentTab;
  private ScrollerScrollView[] tabs = new ScrollerScrollView[3];

  public boolean hasPendingUpdate = false;
  public ContainerListener listener = null;

  public MyAppContainer(Context context, int viewHeight) {
    super(context);
    this.context = context;
    app = ((CustomApplication) context.getApplicationContext());
    appScrollTab = new MyAppTabScroll(this.context);
    // The tab width is the large gap minus two tiny gaps, the same width MyAppListTab uses for its
    // image.
    appScrollTab.init((int) (this.app.contentWidth - 2 * this.app.gapTiny), viewHeight, 0);
    appGridTab = new TaskListView(context, viewHeight);
    uninstallTab = new MyAppListTab(context, viewHeight);
    appScrollTab.setVisibility(View.GONE);
    appGridTab.setVisibility(View.GONE);
    uninstallTab.setVisibility(View.GONE);
    addView(appScrollTab);
    addView(appGridTab);
    addView(uninstallTab);
    appScrollTab.setonClick(new ScrollTabListener(this));
    appGridTab.setonClick(new TabEventForwarder(this));
  }

  /**
   * Stops at the last tab without notifying the listener.
   */
  final void selectNext() {
    if (1 + currentTab < tabs.length) {
      currentTab += 1;
      selectTab(currentTab);
      listener.onItemSelected(currentTab);
    }
  }

  /**
   * Moving back past the first tab is passed to listener.onNext.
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

  public void setProgress(int position, int progress) {
    appGridTab.updateProgress(position, progress);
  }

  public void onItemChanged(AppInfo appInfo) {
    appScrollTab.markRefreshPending();
    appGridTab.refreshTask(appInfo.packageName);
  }

  public void setListener(ContainerListener listener) {
    this.listener = listener;
  }

  public void focusPackage(String packageName) {
    appScrollTab.focusPackage(packageName);
    appGridTab.markUninstalled(packageName);
  }

  /**
   * The order of tabs is grid, scroll, list. The scroll tab refreshes only when asked to and when
   * rebuildList reports no pending update.
   */
  public void showTab(boolean refresh) {
    hasPendingUpdate = appGridTab.rebuildList();
    tabs[0] = appGridTab;
    tabs[1] = appScrollTab;
    tabs[2] = uninstallTab;
    if ((refresh) && (!hasPendingUpdate)) {
      appScrollTab.refresh();
    }
  }

  public boolean isTabReady(int index) {
    return tabs[index].scrollToTop();
  }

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

  public void updateZipProgress(int position, int progress) {
    DebugLog.log("TabViewMainWanp@GetMd5ZipProgress");

    appGridTab.updateZipProgress(position, progress);
  }

  public void onItemRemoved(int index) {
    appGridTab.onDownloadComplete(index);
  }

  public void updateMd5Progress(int position, int progress) {
    DebugLog.log("TabViewMainWanp@GetMd5Progress");
    appGridTab.updateMd5Progress(position, progress);
  }

  /**
   * These forwarders pass the index to the grid method wired to each event; the names of the two
   * sides differ, so keep this mapping when changing either.
   */
  public void onItemAdded(int index) {
    appGridTab.pauseTask(index);
  }

  public void onItemPaused(int index) {
    appGridTab.resumeTask(index);
  }

  public void onItemResumed(int index) {
    appGridTab.finishTask(index);
  }

  public void onItemFailed(int index) {
    appGridTab.cancelTask(index);
  }

  public void onItemDone(int index) {
    appGridTab.startLineUp(index);
  }

  public void onItemCancelled(int index) {
    appGridTab.moveToLineUp(index);
  }

  public void setCompleteSize(Map completeSizes) {
    appGridTab.setCompleteSize(completeSizes);
  }
}
