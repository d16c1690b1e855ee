package com.view.my;

/**
 * Arrow-key callbacks from an AppItemView.
 */
public abstract interface ItemNavListener {
  public abstract void onBack();

  public abstract void onRight();

  public abstract void onDown();

  public abstract void onUp();
}
