/*
 * Callbacks for reaching the scroll end or moving to a position.
 */
package com.view;

public interface ScrollCallback {
    void onScrollEnd();

    void onScrollTo(int position);

    void onFlingTo(int position);
}
