/*
 * Wraps pay, order and other failures in a GSDKError with a fixed outer code per kind, passing the
 * inner code and message along as well.
 */
package com.bytedance.ttgame.channel.pay;

import com.bytedance.ttgame.base.GSDKError;

/** The game-facing errors of the pay flow, each keeping the inner code and message. */
public class PayInnerTools {
    public static final int PAY_ERROR = -391000;
    public static final int ORDER_ERROR = -392000;
    public static final int OTHER_ERROR = -393000;

    public static GSDKError convertPayError(int code, String message) {
        return new GSDKError(PAY_ERROR, "pay error.", code, message);
    }

    public static GSDKError convertOrderError(int code, String message) {
        return new GSDKError(ORDER_ERROR, "create order error.", code, message);
    }

    /**
     * Unlike the other two, this uses the inner message as the outer message too.
     */
    public static GSDKError convertOtherError(int code, String message) {
        return new GSDKError(OTHER_ERROR, message, code, message);
    }
}
