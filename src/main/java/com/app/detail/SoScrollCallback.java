/*
 * Relays list events: opening moves keyboard focus to index 5, while selection and close go to the
 * fragment's listener, which must be set first.
 */
package com.app.detail;

import com.view.ItemActionListener;

class SoScrollCallback implements ItemActionListener {

    final SoFragment owner;

    SoScrollCallback(SoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOpen() {
        owner.keyboard.setFocusIndex(5);
    }

    @Override
    public void onItemSelected(int id, String title) {
        owner.listener.onItemSelected(id, title);
    }

    @Override
    public void onClose() {
        owner.listener.onClose();
    }
}
