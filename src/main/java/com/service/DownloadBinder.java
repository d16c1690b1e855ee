/*
 * Hands bound clients the DownloadService instance itself, so they can call its methods directly.
 */
package com.service;

import android.os.Binder;

public class DownloadBinder extends Binder {
	final DownloadService service;

	public DownloadBinder(DownloadService service) {
		this.service = service;
	}

	public DownloadService getService() {
		return service;
	}
}
