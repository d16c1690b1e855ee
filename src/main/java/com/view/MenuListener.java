/*
 * Callbacks from SlideMenuView: key-driven selection index, or cancel.
 */
package com.view;

public interface MenuListener {
	void onSelect(int position);
	void onCancel();
}
