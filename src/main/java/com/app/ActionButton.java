package com.app;

import com.view.my.TabSelectionListener;

/**
 * Events of the uninstall panel opened from the tip; once its apps are listed, focus goes to the
 * first one.
 */
class ActionButton implements TabSelectionListener {

	final ActionCallback callback;

	ActionButton(ActionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onRefresh() {
		// Only a refresh has an effect: it scrolls the app tab back to the top. Reload, previous
		// and next are ignored.
		callback.activity.myAppTabScroll.scrollToTop();
	}

	@Override
	public void onReload() {
	}

	@Override
	public void onPrevious() {
	}

	@Override
	public void onNext() {
	}
}
