/*
 * A position-based selection contract: reset, select a position, or ask whether a position can be
 * selected.
 */
package com.view.my;

public interface TabNavigator {
  void reset();

  void select(int position);

  boolean canSelect(int position);
}
