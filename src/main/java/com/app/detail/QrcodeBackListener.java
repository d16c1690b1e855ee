/*
 * Handles keys that leave the QR code corner view. Back from the Full state returns focus to the
 * install-to-phone button. Back from any other state, and left, down or up from any state, hide
 * the corner, give the carousel focus again and show the QR tip.
 */
package com.app.detail;

import com.view.gamePage.QrcodeCorner;

class QrcodeBackListener implements QrcodeCorner.QrcodeCornerBack {

    final GameDetailFragment page;


    QrcodeBackListener(GameDetailFragment page) {
        this.page = page;
    }


    @Override
    public void onBack() {
        if (page.qrcodeCorner.State.equals("Full")) {
            page.installToPhoneButton.requestFocusState();
            page.qrcodeCorner.hide();
        } else {
            // Focusability has to be turned back on before requestFocus, because
            // CoverFlowListener.onUnder switched it off, and Android ignores focus requests on
            // views that are not focusable.
            page.coverFlow.setFocusable(true);
            page.coverFlow.setFocusableInTouchMode(true);
            page.coverFlow.requestFocus();
            page.qrcodeTip.Show();
            page.qrcodeCorner.hide();
        }
    }


    @Override
    public void onLeft() {
        page.coverFlow.setFocusable(true);
        page.coverFlow.setFocusableInTouchMode(true);
        page.coverFlow.requestFocus();
        page.qrcodeTip.Show();
        page.qrcodeCorner.hide();
    }


    @Override
    public void onUnder() {
        page.coverFlow.setFocusable(true);
        page.coverFlow.setFocusableInTouchMode(true);
        page.coverFlow.requestFocus();
        page.qrcodeTip.Show();
        page.qrcodeCorner.hide();
    }


    @Override
    public void onUp() {
        page.coverFlow.setFocusable(true);
        page.coverFlow.setFocusableInTouchMode(true);
        page.coverFlow.requestFocus();
        page.qrcodeTip.Show();
        page.qrcodeCorner.hide();
    }


}
