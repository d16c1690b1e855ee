/*
 * Adapter that TabView gives to its pager. Refresh and item selection move focus in the header
 * bar. Every other event goes to TabView.listener under a different name: onPrevious becomes
 * onRefresh, onNext becomes onExpand, and onItemHover becomes onSelect.
 */
package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

class TabViewListener
  implements ContainerListener
{
  final TabView tabView;

  TabViewListener(TabView tabView)
  {
    this.tabView = tabView;
  }

  public void onRefresh()
  {
    this.tabView.header.requestTabFocus();
  }

  public void onItemSelected(int position)
  {
    // Focus is requested on the bar before the tab at that position is selected.
    this.tabView.header.requestTabFocus();
    this.tabView.header.selectTab(position);
  }

  public void onViewAttached(View view)
  {
    this.tabView.listener.onViewPress(view);
  }

  public boolean canHandle(DownloadInfo game)
  {
    return this.tabView.listener.onTaskPress(game);
  }

  public void onPrevious()
  {
    this.tabView.listener.onRefresh();
  }

  public void onItemHover(int gameId)
  {
    this.tabView.listener.onSelect(gameId);
  }

  public void onNext()
  {
    this.tabView.listener.onExpand();
  }

  public void onItemDismissed(int gameId)
  {
    this.tabView.listener.onRemove(gameId);
  }
}
