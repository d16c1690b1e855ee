package com.app;

import com.service.DownloadService;

/**
 * Implemented by the main screen to follow menu visibility and learn when the download service is
 * ready.
 */
public interface MenuCallback {
	public void onMenuShown();

	public void onMenuHidden();

	public void onServiceReady(DownloadService service);
}
