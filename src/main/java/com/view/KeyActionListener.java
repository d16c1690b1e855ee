/*
 * Receives directional and confirm presses from a focused FocusMenuItem.
 */
package com.view;

public interface KeyActionListener {
    public void moveDown();
    public void moveUp();
    public void moveLeft();
    public void moveRight();
    public void confirm();
}
