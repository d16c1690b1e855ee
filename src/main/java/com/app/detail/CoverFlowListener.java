/*
 * Reacts to carousel (CoverFlow) events on the game detail page. A click opens the full-size image
 * browser at the chosen screenshot. Reaching the top moves focus to the QR code corner. Reaching
 * the bottom hands control to whichever action button is currently shown, and the QR code tip is
 * shown or hidden to match each move.
 */
package com.app.detail;

import com.analytics.event.EventTracker;
import com.view.gamePage.CoverFlow;

class CoverFlowListener implements CoverFlow.ICoallBack {

    final GameDetailFragment page;


    CoverFlowListener(GameDetailFragment page) {
        this.page = page;
    }


    @Override
    public void onClickButton(int choose) {
        // The browser gets its own copies of the two URL arrays, so changes made to them there do
        // not reach the page, while the bitmap array is shared with the page.
        page.imageBrowser.show(page.sourceImageUrls.clone(), page.gifUrls.clone(), choose, page.screenshotBitmaps, page.imageDirection);
        page.imageBrowser.setFocusable(true);
        page.imageBrowser.setFocusableInTouchMode(true);
        page.imageBrowser.requestFocus();
        EventTracker.onEvent(page.context, "LookGameDetailsBigImage");
    }


    @Override
    public void onShowEnd() {
        // The tip appears only while the page is not paused, so after a download start has set
        // paused the carousel ending shows nothing.
        if (!page.paused) {
            page.qrcodeTip.Show(page.qrcodeTipText);
        }
    }


    @Override
    public void onShowQrcode() {
        page.qrcodeCorner.showMiddle();
        page.qrcodeTip.Hide();
    }


    @Override
    public void onTop() {
        page.qrcodeCorner.showCorner();
        page.qrcodeCorner.Focus();
        page.qrcodeTip.Hide();
    }


    @Override
    public void onUnder() {
        // Only the first set flag in this order is acted on, so if two were set at once the
        // earlier button wins; with none set the continue button is the fallback.
        if (page.downloadShown) {
            page.downloadButton.setAnimationEnabled(false);
        } else if (page.installToPhoneShown) {
            page.installToPhoneButton.setAnimationEnabled(false);
        } else if (page.openShown) {
            page.openGameButton.setAnimationEnabled(false);
        } else if (page.installShown) {
            page.installButton.setAnimationEnabled(false);
        } else if (page.unzipShown) {
            page.unzipButton.setAnimationEnabled(false);
        } else if (page.pauseShown) {
            page.pauseButton.setAnimationEnabled(false);
        } else if (page.verifyInstallShown) {
            page.verifyInstallButton.setAnimationEnabled(false);
        } else if (page.verifyDataShown) {
            page.verifyDataButton.setAnimationEnabled(false);
        } else {
            page.continueButton.setAnimationEnabled(false);
        }
        // The carousel's focusability is turned off after the button call so it does not take
        // focus back; QrcodeBackListener turns it on again before requesting focus.
        page.coverFlow.setFocusable(false);
        page.coverFlow.setFocusableInTouchMode(false);

    }

}
