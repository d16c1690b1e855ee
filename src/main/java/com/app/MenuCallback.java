package com.app;

import com.service.DownloadService;

/**
 * Implemented by the main screen to learn when an install or uninstall prompt opens and when the
 * download service is ready.
 */
public interface MenuCallback {
	public void onInstallPrompt();

	public void onUninstallPrompt();

	public void onServiceReady(DownloadService service);
}
