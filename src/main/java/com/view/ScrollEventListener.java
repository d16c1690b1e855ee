/*
 * Callbacks for item focus, index changes, new positions and scroll start.
 */
package com.view;

public interface ScrollEventListener {
	public void onItemFocused(int idx);
	
	public void onIndexChanged(int idx);

	public void onPositionsChanged(float[] positions);

	public void onScrollStart();
}
