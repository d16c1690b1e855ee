/*
 * Tips display: show, show with a title, or hide.
 */
package com.view;

public interface TipsCallback {
    public void show();
    public void showMessage(String title);
    public void hide();
}
