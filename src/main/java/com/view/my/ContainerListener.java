package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

/**
 * Callbacks from MyAppContainer to its host.
 */
public abstract interface ContainerListener {
  public abstract void onRefresh();

  public abstract void onViewAttached(View view);

  public abstract boolean canHandle(DownloadInfo downloadInfo);

  public abstract void onItemSelected(int position);

  public abstract void onPrevious();

  public abstract void onItemHover(int gameId);

  public abstract void onNext();

  public abstract void onItemDismissed(int gameId);
}
