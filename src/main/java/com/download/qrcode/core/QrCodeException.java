package com.download.qrcode.core;

/**
 * Thrown when a text cannot be encoded as a QR code.
 */
public class QrCodeException extends Exception {

    /**
     * Keeps the zxing failure as the cause, so its message and stack trace stay reachable.
     */
    public QrCodeException(Throwable cause) {
        super(cause);
    }
}
