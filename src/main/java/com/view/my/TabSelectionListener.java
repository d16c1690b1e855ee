package com.view.my;

/**
 * Callbacks from MyAppTabScroll to its container.
 */
public abstract interface TabSelectionListener {
  public abstract void onRefresh();

  public abstract void onReload();

  public abstract void onPrevious();

  public abstract void onNext();
}
