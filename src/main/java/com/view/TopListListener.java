package com.view;

/**
 * Receives TopListView's grid events: edge hits, focus moves, Ok selection and header widths; a
 * true return from an edge method unhighlights the current tile.
 */
public abstract interface TopListListener
{
  public abstract void onLeftEdge();

  public abstract void onItemWidths(float[] widths);

  public abstract boolean onBottomEdge(int index);

  public abstract boolean onRightEdge();

  public abstract boolean onTopEdge(int index);

  public abstract void onItemSelected(int id);

  public abstract void onItemFocused(int index);
}
