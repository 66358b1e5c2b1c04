package com.bytedance.ttgame.sdk.module.utils;

/** Whether a request failed because the device's date makes the server's certificate invalid. */
public class CertDateInvalidUtlis {
    public static boolean isCertDateInvalid(String message) {
        return message != null && (message.contains("CertificateNotYetValidException") || message.contains("CertificateExpiredException"));
    }
}
