/*
 * Show, hide, reset, and focus gain or loss hooks for a selectable component.
 */
package com.view;

public interface SelectionHandler {
	public void hide();
	
	public void onFocusGained();
	
	public void onFocusLost();
	
	public void reset();
	
	public void show();
}
