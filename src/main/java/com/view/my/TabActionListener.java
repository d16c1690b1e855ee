package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

/**
 * Callbacks the tab view sends to its host, set through TabView.setListener.
 */
public abstract interface TabActionListener
{
  public abstract void onRefresh();

  public abstract void onViewPress(View view);

  public abstract boolean onTaskPress(DownloadInfo game);

  public abstract void onSelect(int gameId);

  public abstract void onExpand();

  public abstract void onRemove(int gameId);
}
