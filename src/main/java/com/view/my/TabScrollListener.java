/*
 * Adapter that TabView gives to its tab bar. reset goes to the host's onExpand. select and
 * canSelect are passed to the pager.
 */
package com.view.my;

class TabScrollListener
  implements TabNavigator
{
  final TabView tabView;

  TabScrollListener(TabView tabView)
  {
    this.tabView = tabView;
  }

  public void reset()
  {
    this.tabView.listener.onExpand();
  }

  public void select(int position)
  {
    this.tabView.pager.selectTab(position);
  }

  public boolean canSelect(int position)
  {
    return this.tabView.pager.isTabReady(position);
  }
}
