/*
 * Callbacks from the uninstall grid: load finished, reload request, and edge navigation.
 */
package com.view.my;

public interface TabSelectionListener {
  public void onRefresh();

  public void onReload();

  public void onPrevious();

  public void onNext();
}
