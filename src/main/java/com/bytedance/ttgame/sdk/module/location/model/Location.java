package com.bytedance.ttgame.sdk.module.location.model;

/**
 * A location of the device.
 */
public class Location {
    public String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
