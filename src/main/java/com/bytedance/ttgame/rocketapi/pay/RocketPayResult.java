/*
 * Builds the outcome handed to the game's pay callbacks: each factory sets only the error, and the
 * caller fills the order and product ids afterwards through the setters. Success is told by the
 * error code, 0 meaning success.
 */
package com.bytedance.ttgame.rocketapi.pay;

import com.bytedance.ttgame.base.GSDKError;

/** A pay call's outcome for the game: its error (code 0 on success) and the order and product. */
public class RocketPayResult {
    public GSDKError gsdkError;
    public String gameOrderId;
    public String gameProductId;

    /**
     * Code 0 with message "success"; gameOrderId and gameProductId stay null until set.
     */
    public static RocketPayResult newSuccessPayResult() {
        RocketPayResult result = new RocketPayResult();
        result.gsdkError = new GSDKError(0, "success");
        return result;
    }

    /**
     * Passes the channel's code and message through unchanged, so a code of 0 here reads the same
     * as success.
     */
    public static RocketPayResult newChannelErrorPayResult(int code, String message) {
        RocketPayResult result = new RocketPayResult();
        result.gsdkError = new GSDKError(code, message);
        return result;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameProductId() {
        return gameProductId;
    }

    public void setGameProductId(String gameProductId) {
        this.gameProductId = gameProductId;
    }

    /**
     * Prints gsdkError through its own toString, with null shown for ids never set.
     */
    @Override
    public String toString() {
        return "RocketPayResult{gsdkError=" + gsdkError + ", gameOrderId=" + gameOrderId
                + ", gameProductId=" + gameProductId + "}";
    }
}
