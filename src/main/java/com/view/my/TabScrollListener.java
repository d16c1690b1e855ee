package com.view.my;

/**
 * Lets the header drive the pager; reset forwards to the TabView's listener.
 */
class TabScrollListener
  implements TabNavigator
{
  final TabView tabView;

  TabScrollListener(TabView paramTabView)
  {
    this.tabView = paramTabView;
  }

  public void reset()
  {
    this.tabView.listener.onExpand();
  }

  public void select(int paramInt)
  {
    this.tabView.pager.selectTab(paramInt);
  }

  public boolean canSelect(int paramInt)
  {
    return this.tabView.pager.isTabReady(paramInt);
  }
}
