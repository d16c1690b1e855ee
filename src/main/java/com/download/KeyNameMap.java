/*
 * Supplies the table behind DebugLog.getKeyChar: a raw HashMap whose constructor stores boxed
 * Android key codes for letters A–Z and digits 0–9 under their own character, plus the delete and
 * space keys under Chinese labels. Codes not put here are absent, so lookups for them return null.
 */
package com.download;

import android.view.KeyEvent;

import java.util.HashMap;

@SuppressWarnings("serial")
class KeyNameMap extends HashMap {
    /**
     * Keys are autoboxed ints, so lookups must pass an int or Integer; a long or char boxes to
     * another type and finds nothing.
     */
    KeyNameMap() {
        put(KeyEvent.KEYCODE_A, "A");
        put(KeyEvent.KEYCODE_B, "B");
        put(KeyEvent.KEYCODE_C, "C");
        put(KeyEvent.KEYCODE_D, "D");
        put(KeyEvent.KEYCODE_E, "E");
        put(KeyEvent.KEYCODE_F, "F");
        put(KeyEvent.KEYCODE_G, "G");
        put(KeyEvent.KEYCODE_H, "H");
        put(KeyEvent.KEYCODE_I, "I");
        put(KeyEvent.KEYCODE_J, "J");
        put(KeyEvent.KEYCODE_K, "K");
        put(KeyEvent.KEYCODE_L, "L");
        put(KeyEvent.KEYCODE_M, "M");
        put(KeyEvent.KEYCODE_N, "N");
        put(KeyEvent.KEYCODE_O, "O");
        put(KeyEvent.KEYCODE_P, "P");
        put(KeyEvent.KEYCODE_Q, "Q");
        put(KeyEvent.KEYCODE_R, "R");
        put(KeyEvent.KEYCODE_S, "S");
        put(KeyEvent.KEYCODE_T, "T");
        put(KeyEvent.KEYCODE_U, "U");
        put(KeyEvent.KEYCODE_V, "V");
        put(KeyEvent.KEYCODE_W, "W");
        put(KeyEvent.KEYCODE_X, "X");
        put(KeyEvent.KEYCODE_Y, "Y");
        put(KeyEvent.KEYCODE_Z, "Z");
        put(KeyEvent.KEYCODE_0, "0");
        put(KeyEvent.KEYCODE_1, "1");
        put(KeyEvent.KEYCODE_2, "2");
        put(KeyEvent.KEYCODE_3, "3");
        put(KeyEvent.KEYCODE_4, "4");
        put(KeyEvent.KEYCODE_5, "5");
        put(KeyEvent.KEYCODE_6, "6");
        put(KeyEvent.KEYCODE_7, "7");
        put(KeyEvent.KEYCODE_8, "8");
        put(KeyEvent.KEYCODE_9, "9");
        put(KeyEvent.KEYCODE_DEL, "退格");
        put(KeyEvent.KEYCODE_SPACE, "空  格");
    }
}
