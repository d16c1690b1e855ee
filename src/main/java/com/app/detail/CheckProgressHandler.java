/*
 * Shows install-package verification progress on the detail page, with each message carrying a
 * percentage in what. The first update swaps the install button for the verify button, later ones
 * write the percent into the verify button's label.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

import com.download.DebugLog;

class CheckProgressHandler extends Handler {

    final GameDetailFragment page;


    CheckProgressHandler(GameDetailFragment page) {
        this.page = page;
    }


    @Override
    public void handleMessage(Message message) {
        // At 100 or above the percent is no longer shown, and the label switches to a completion
        // text.
        if (message.what >= 100) {
            page.verifyInstallButton.setText("安装包校验完成");
        } else {
            // Alpha 0 means the verify button is still hidden, so showing it and setting the
            // status text happen once, on the first progress message.
            if (page.verifyInstallButton.getAlpha() == 0.0F) {
                page.showVerifyInstallButton();
                page.aboutView.showStatus("正在校验安装包...请耐心等待");
            }

            if (page.installButton.getAlpha() == 1.0F) {
                page.hideInstallButton();
                if (page.installButton.focused) {
                    page.verifyInstallButton.setAnimationEnabled(false);
                }
            }
            DebugLog.log("校验安装包：" + message.what + "%");
            page.verifyInstallButton.setText("校验安装包：" + message.what + "%");
        }
    }

}
