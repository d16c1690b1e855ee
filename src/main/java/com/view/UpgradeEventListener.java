/*
 * Callbacks an upgrade view reports: shown, hidden, download to record.
 */
package com.view;

import com.download.DownloadInfo;

public interface UpgradeEventListener {
    public void onShow();
    public void onHide();
    public boolean onRecord(DownloadInfo downloadInfo);
}
