/*
 * Callbacks to return home or open details by index and source tag.
 */
package com.view;

public interface DetailNavigator {
    void openHome();
    void openDetails(int index,String click);
}
