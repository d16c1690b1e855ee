/*
 * Host callbacks for RareFragment: a refresh after data is bound, navigation to details or home,
 * and the network tip.
 */
package com.app.detail;

public interface RareFragmentListener {
	public abstract void onRefresh();
	public abstract void openDetails(int gameId, String statisticsName);
	public abstract void openHome();
	public abstract void hideNetworkTip();
	public abstract void showNetworkTip();
}
