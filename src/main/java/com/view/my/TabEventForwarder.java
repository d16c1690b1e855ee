/*
 * Adapts download-tab events to MyAppContainer: dismissals, tab changes, view taps, task taps and
 * removals go to the outer ContainerListener, with onTaskTap returning its canHandle answer, while
 * onShow and onFinish switch to the previous and next tab.
 */
package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

class TabEventForwarder implements TaskActionListener {
  final MyAppContainer container;

  TabEventForwarder(MyAppContainer container) {
    this.container = container;
  }

  @Override
  public void onDismiss() {
    container.listener.onRefresh();
  }

  @Override
  public void onTabChange(int gameId) {
    container.listener.onItemHover(gameId);
  }

  @Override
  public void onViewTap(View view) {
    container.listener.onViewAttached(view);
  }

  @Override
  public boolean onTaskTap(DownloadInfo downloadInfo) {
    return container.listener.canHandle(downloadInfo);
  }

  @Override
  public void onShow() {
    container.selectPrevious();
  }

  @Override
  public void onTabRemove(int gameId) {
    container.listener.onItemDismissed(gameId);
  }

  @Override
  public void onFinish() {
    container.selectNext();
  }
}
