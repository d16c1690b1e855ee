/*
 * Navigation and data-loaded callbacks that IndexFragment's host implements.
 */
package com.app.detail;

public interface IndexFragmentListener {
	public abstract void openHome();
	public abstract void openDetails(int gameId, String statisticsName);
	public abstract void onDataLoaded();
}
