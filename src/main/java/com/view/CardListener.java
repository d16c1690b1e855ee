/*
 * Receives edge exits and selections from CardFocusGroup's key handling.
 */
package com.view;

public interface CardListener {
    public void onLeftEdge();
    public void onDownExit(int index);
    public void onRightEdge();
    public void onItemSelected(int id);
}
