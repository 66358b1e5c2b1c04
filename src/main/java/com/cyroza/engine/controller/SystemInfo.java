package com.cyroza.engine.controller;

import com.cyroza.engine.PTRunConfig;

/**
 * Device identity the reports carry.
 */
public class SystemInfo {

    /**
     * The device's IMEI when the game has one to give; empty otherwise, and PTController.getDivicesId
     * then falls back to the device id that DeviceInfo.getDId reads, or to the Android id.
     */
    public static String imei = "";

    /**
     * Hash of the Android id and the serial, so it is stable for the device without the phone-state
     * permission.
     */
    public String udid;

    public SystemInfo(PTRunConfig config) {
        udid = new DeviceInfo(config.getContext()).getUdidWithoutIMEI();
    }
}
