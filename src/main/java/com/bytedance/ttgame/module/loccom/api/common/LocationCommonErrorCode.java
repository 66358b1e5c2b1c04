package com.bytedance.ttgame.module.loccom.api.common;

/**
 * Error codes of the location service.
 */
public final class LocationCommonErrorCode {
    /** The device's IP (and so its location) could not be fetched. */
    public static final int GET_IP_FAIL = -210001;

    private LocationCommonErrorCode() {
    }
}
