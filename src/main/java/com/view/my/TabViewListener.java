package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

/**
 * Forwards pager events to the header or the TabView's listener; listener must be set before these
 * fire.
 */
class TabViewListener
  implements ContainerListener
{
  final TabView tabView;

  TabViewListener(TabView paramTabView)
  {
    this.tabView = paramTabView;
  }

  public void onRefresh()
  {
    this.tabView.header.requestTabFocus();
  }

  public void onItemSelected(int paramInt)
  {
    // Focus returns to the header before the tab is selected.
    this.tabView.header.requestTabFocus();
    this.tabView.header.selectTab(paramInt);
  }

  public void onViewAttached(View paramView)
  {
    this.tabView.listener.onViewPress(paramView);
  }

  public boolean canHandle(DownloadInfo game)
  {
    return this.tabView.listener.onTaskPress(game);
  }

  public void onPrevious()
  {
    this.tabView.listener.onRefresh();
  }

  public void onItemHover(int paramInt)
  {
    this.tabView.listener.onSelect(paramInt);
  }

  public void onNext()
  {
    this.tabView.listener.onExpand();
  }

  public void onItemDismissed(int paramInt)
  {
    this.tabView.listener.onRemove(paramInt);
  }
}
