/*
 * Adapter from RareScroll item events to RareFragment. Dismissing opens home through the listener,
 * a selection highlights the same index in the mask menu, and choosing an item opens its details.
 */
package com.app.detail;

import com.view.ItemSelectListener;

class RareScrollListener implements ItemSelectListener {
	final RareFragment fragment;
	RareScrollListener(RareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		this.fragment.listener.openHome();
	}

	@Override
	public void onItemSelected(int selection) {
		this.fragment.maskView.selectItem(selection);
	}

	@Override
	public void onItemChosen(int gameId, String statisticsName) {
		this.fragment.listener.openDetails(gameId, statisticsName);
	}

}
