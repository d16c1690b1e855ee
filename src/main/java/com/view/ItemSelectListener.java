/*
 * Callbacks for selecting an item, choosing one with a source tag, and dismissing the list.
 */
package com.view;

public interface ItemSelectListener {
	void onItemSelected(int index);

	void onItemChosen(int index, String from);

	void onDismiss();
}
