/*
 * Host callbacks that SoFragment relays from its list and keyboard.
 */
package com.app.detail;

public interface SoFragmentListener {

    void onClose();

    void onBack();

    void onItemSelected(int id, String title);

}
