package com.download;

import java.util.HashMap;

@SuppressWarnings("serial")
class KeyNameMap extends HashMap {
    KeyNameMap() {
        put(29, "A");
        put(30, "B");
        put(31, "C");
        put(32, "D");
        put(33, "E");
        put(34, "F");
        put(35, "G");
        put(36, "H");
        put(37, "I");
        put(38, "J");
        put(39, "K");
        put(40, "L");
        put(41, "M");
        put(42, "N");
        put(43, "O");
        put(44, "P");
        put(45, "Q");
        put(46, "R");
        put(47, "S");
        put(48, "T");
        put(49, "U");
        put(50, "V");
        put(51, "W");
        put(52, "X");
        put(53, "Y");
        put(54, "Z");
        put(7, "0");
        put(8, "1");
        put(9, "2");
        put(10, "3");
        put(11, "4");
        put(12, "5");
        put(13, "6");
        put(14, "7");
        put(15, "8");
        put(16, "9");
        put(67, "退格");
        put(62, "空  格");
    }
}
