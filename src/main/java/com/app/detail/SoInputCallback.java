/*
 * Handles keyboard events for SoFragment. Each input is appended to the query, which is then
 * looked up, or replaced by the demo image when empty. Hiding the keyboard goes to the listener's
 * onBack.
 */
package com.app.detail;

import android.view.View;

import com.download.DebugLog;
import com.view.TipsCallback;

class SoInputCallback implements TipsCallback {

    final SoFragment owner;

    SoInputCallback(SoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void show() {
        // Focus moves to the list only when it shows results for the current query.
        if (owner.lastKey.equals(owner.currentKey)) {
            owner.soScroll.requestFocusIfVisible();
        }
    }

    @Override
    public void showMessage(String input) {
        DebugLog.log(input);
        owner.currentKey = owner.soInput.appendKey(input);

        // A query of a single space is neither requested nor treated as empty, so whatever is
        // shown stays.
        if (!owner.currentKey.equals("") && !owner.currentKey.equals(" ")) {
            owner.loadSo(owner.currentKey);
        }
        if (owner.currentKey.equals("")) {
            owner.demoImage.setVisibility(View.VISIBLE);
            owner.soScroll.hide();
        }
    }

    @Override
    public void hide() {
        owner.listener.onBack();
    }
}
