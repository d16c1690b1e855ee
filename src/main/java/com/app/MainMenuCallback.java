package com.app;

import com.service.DownloadService;

class MainMenuCallback implements MenuCallback {

	final MainActivity activity;

	MainMenuCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInstallPrompt() {
		// Focus is saved here so it can be restored once the flag is handled in onStart.
		activity.installPromptShown = true;
		activity.focusBeforeInstall = activity.getCurrentFocus();
	}

	@Override
	public void onServiceReady(DownloadService service) {
		// The list is loaded before listening starts, so later events update an existing list.
		activity.refreshDownloadedList();
		// 监听下载
		service.addCallback(new ServiceListenerAdapter(this));
	}

	@Override
	public void onUninstallPrompt() {
		activity.uninstallPromptShown = true;
		activity.focusBeforeUninstall = activity.getCurrentFocus();
	}
}
