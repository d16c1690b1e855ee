/*
 * Adapter from TabView's TabActionListener events to MyFragment's MyFragmentCallback. Each method
 * forwards its arguments unchanged to fragment.listener, and onTaskPress hands back that
 * listener's boolean. The listener is read on each event, so setListener may come after
 * onCreateView but must come before the first event.
 */
package com.app.detail;

import android.view.View;

import com.download.DownloadInfo;
import com.view.my.TabActionListener;

class MyFragmentListener implements TabActionListener {

	final MyFragment fragment;
	MyFragmentListener(MyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		this.fragment.listener.onRefresh();
	}

	@Override
	public void onSelect(int gameId) {
		this.fragment.listener.onSelect(gameId);
	}

	@Override
	public void onViewPress(View view) {
		this.fragment.listener.onViewPress(view);
	}

	@Override
	public boolean onTaskPress(DownloadInfo info) {
		return this.fragment.listener.onTaskPress(info);
	}

	@Override
	public void onExpand() {
		this.fragment.listener.onExpand();
	}

	@Override
	public void onRemove(int gameId) {
		this.fragment.listener.onRemove(gameId);
	}

}
