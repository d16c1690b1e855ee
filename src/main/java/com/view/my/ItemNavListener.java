/*
 * Directional callbacks that an AppItemView sends from its arrow-key handling.
 */
package com.view.my;

public interface ItemNavListener {
  public void onBack();

  public void onRight();

  public void onDown();

  public void onUp();
}
