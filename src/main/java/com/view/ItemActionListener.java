/*
 * Callbacks for opening, closing, and choosing an item with an id and message.
 */
package com.view;

public interface ItemActionListener {
	public void onClose();
	public void onItemSelected(int id, String msg );
	public void onOpen();
}
