/*
 * Callbacks that TabView's host receives through TabViewListener. The boolean from onTaskPress
 * becomes the result of TabViewListener.canHandle.
 */
package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

public interface TabActionListener
{
  public void onRefresh();

  public void onViewPress(View view);

  public boolean onTaskPress(DownloadInfo game);

  public void onSelect(int gameId);

  public void onExpand();

  public void onRemove(int gameId);
}
