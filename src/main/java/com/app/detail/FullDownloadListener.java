package com.app.detail;

import com.analytics.event.EventTracker;
import com.view.KeyActionListener;

import java.util.HashMap;

/**
 * Install-to-phone button. Confirm shows the QR code full screen over the icon bitmap,
 * which may still be null if that image has not loaded, and logs an analytics event.
 */
class FullDownloadListener implements KeyActionListener {

    final GameDetailFragment page;


    FullDownloadListener(GameDetailFragment page) {
        this.page = page;
    }


    @Override
    public void moveDown() {
    }


    @Override
    public void moveUp() {
        page.focusCoverFlow();
    }


    @Override
    public void moveLeft() {
    }


    @Override
    public void moveRight() {
    }


    @Override
    public void confirm() {
        page.qrcodeCorner.showFull(page.iconBitmap);
        page.qrcodeCorner.Focus();
        HashMap<String, String> map = new HashMap<>();
        // Concatenating with "" turns the numeric id into text for the string-valued event map.
        map.put("game_id", page.gameIdValue + "");
        map.put("game_name", page.gameName);
        EventTracker.onEvent(page.context, "DownGameToPhone", map);
    }

}
