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

  private MyAppTabScroll uninstallTab;
  private TaskListView downloadTab;
  private MyAppListTab aboutTab;

  private int currentTab;
  private ScrollerScrollView[] tabs = new ScrollerScrollView[3];

  public boolean hasPendingUpdate = false;
  public ContainerListener listener = null;

  public MyAppContainer(Context context, int viewHeight) {
    super(context);
    this.context = context;
    app = ((CustomApplication) context.getApplicationContext());
    uninstallTab = new MyAppTabScroll(this.context);
    // The tab width is the large gap minus two tiny gaps, the same width MyAppListTab uses for its
    // image.
    uninstallTab.init((int) (this.app.gapLarge - 2 * this.app.gapTiny), viewHeight, 0);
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
    downloadTab.updateProgress(position, progress);
  }

  public void onItemChanged(AppInfo appInfo) {
    uninstallTab.markRefreshPending();
    downloadTab.refreshTask(appInfo.packageName);
  }

  public void setListener(ContainerListener listener) {
    this.listener = listener;
  }

  public void focusPackage(String packageName) {
    uninstallTab.focusPackage(packageName);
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
    if ((refresh) && (!hasPendingUpdate)) {
      uninstallTab.refresh();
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

    downloadTab.updateZipProgress(position, progress);
  }

  public void onItemRemoved(int index) {
    downloadTab.onDownloadComplete(index);
  }

  public void updateMd5Progress(int position, int progress) {
    DebugLog.log("TabViewMainWanp@GetMd5Progress");
    downloadTab.updateMd5Progress(position, progress);
  }

  /**
   * These forwarders pass the index to the grid method wired to each event; the names of the two
   * sides differ, so keep this mapping when changing either.
   */
  public void onItemAdded(int index) {
    downloadTab.pauseTask(index);
  }

  public void onItemPaused(int index) {
    downloadTab.resumeTask(index);
  }

  public void onItemResumed(int index) {
    downloadTab.finishTask(index);
  }

  public void onItemFailed(int index) {
    downloadTab.cancelTask(index);
  }

  public void onItemDone(int index) {
    downloadTab.startLineUp(index);
  }

  public void onItemCancelled(int index) {
    downloadTab.moveToLineUp(index);
  }

  public void setCompleteSize(Map completeSizes) {
    downloadTab.setCompleteSize(completeSizes);
  }
}
