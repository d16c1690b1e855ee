/*
 * Adapter that forwards the index scroll's home and detail navigation requests to IndexFragment's
 * listener, which must be set before they arrive.
 */
package com.app.detail;

import com.view.DetailNavigator;

class IndexScrollListener implements DetailNavigator {
	final IndexFragment fragment;
	IndexScrollListener(IndexFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void openHome() {
		this.fragment.listener.openHome();
	}

	@Override
	public void openDetails(int gameId, String statisticsName) {
		this.fragment.listener.openDetails(gameId, statisticsName);
	}
}
