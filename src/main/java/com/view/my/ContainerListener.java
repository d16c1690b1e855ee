/*
 * Callbacks that MyAppContainer and its forwarders send outward: refresh requests, tab selection,
 * edge navigation and download-task events.
 */
package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

public interface ContainerListener {
  public void onRefresh();

  public void onViewAttached(View view);

  public boolean canHandle(DownloadInfo downloadInfo);

  public void onItemSelected(int position);

  public void onPrevious();

  public void onItemHover(int gameId);

  public void onNext();

  public void onItemDismissed(int gameId);
}
