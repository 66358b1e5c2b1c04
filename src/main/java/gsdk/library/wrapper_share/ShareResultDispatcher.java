/*
 * Turns an integer share result code into callback events for the request that produced it.
 * dispatchResult checks that the ShareParams and its ShareEventCallback are present, logs and
 * reports the code, wraps it with the request's media info in a new ShareResultDispatcher and
 * passes that to onShareResultEvent; for RESULT_CODE_10000 it then also fires
 * onWillLaunchThirdAppEvent, and finally calls ShareManager.getInstance().finishShare(). The
 * instance fields form the result object the callback receives.
 */
package gsdk.library.wrapper_share;

import android.os.Bundle;

/**
 * It is used to handle share result
 */
public class ShareResultDispatcher {
    /**
     * Log tag passed to ShareLogger for every dispatched code.
     */
    public static final String SHARE_RESULT_TAG = "ShareResult";

    /**
     * Each constant's value equals the number in its name, grouped in blocks by tens; within this
     * class only RESULT_CODE_10000 changes what dispatchResult does.
     */
    public static final int RESULT_CODE_10000 = 10000;
    public static final int RESULT_CODE_10001 = 10001;
    public static final int RESULT_CODE_10002 = 10002;
    public static final int RESULT_CODE_10003 = 10003;
    public static final int RESULT_CODE_10006 = 10006;


    public static final int RESULT_CODE_10010 = 10010;
    public static final int RESULT_CODE_10011 = 10011;
    public static final int RESULT_CODE_10012 = 10012;
    public static final int RESULT_CODE_10013 = 10013;
    public static final int RESULT_CODE_10014 = 10014;
    public static final int RESULT_CODE_10015 = 10015;
    public static final int RESULT_CODE_10016 = 10016;

    public static final int RESULT_CODE_10020 = 10020;
    public static final int RESULT_CODE_10021 = 10021;
    public static final int RESULT_CODE_10022 = 10022;
    public static final int RESULT_CODE_10023 = 10023;

    public static final int RESULT_CODE_10030 = 10030;
    public static final int RESULT_CODE_10031 = 10031;
    public static final int RESULT_CODE_10032 = 10032;
    public static final int RESULT_CODE_10033 = 10033;
    public static final int RESULT_CODE_10034 = 10034;

    public static final int RESULT_CODE_10040 = 10040;
    public static final int RESULT_CODE_10041 = 10041;

    public static final int RESULT_CODE_10050 = 10050;
    public static final int RESULT_CODE_10051 = 10051;
    public static final int RESULT_CODE_10052 = 10052;
    public static final int RESULT_CODE_10053 = 10053;
    public static final int RESULT_CODE_10054 = 10054;
    public static final int RESULT_CODE_10055 = 10055;

    public static final int RESULT_CODE_10060 = 10060;
    public static final int RESULT_CODE_10061 = 10061;
    public static final int RESULT_CODE_10062 = 10062;
    public static final int RESULT_CODE_10063 = 10063;
    public static final int RESULT_CODE_10064 = 10064;
    public static final int RESULT_CODE_10065 = 10065;
    public static final int RESULT_CODE_10066 = 10066;
    public static final int RESULT_CODE_10067 = 10067;

    public static final int RESULT_CODE_10070 = 10070;
    public static final int RESULT_CODE_10071 = 10071;
    public static final int RESULT_CODE_10072 = 10072;
    public static final int RESULT_CODE_10073 = 10073;

    public static final int RESULT_CODE_10080 = 10080;
    public static final int RESULT_CODE_10081 = 10081;
    public static final int RESULT_CODE_10082 = 10082;
    public static final int RESULT_CODE_10083 = 10083;
    public static final int RESULT_CODE_10084 = 10084;
    public static final int RESULT_CODE_10085 = 10085;
    public static final int RESULT_CODE_10086 = 10086;

    public static final int RESULT_CODE_10090 = 10090;
    public static final int RESULT_CODE_10091 = 10091;
    public static final int RESULT_CODE_10092 = 10092;

    public static final int RESULT_CODE_10100 = 10100;

    public static final int RESULT_CODE_10101 = 10101;
    public static final int RESULT_CODE_10102 = 10102;
    public static final int RESULT_CODE_10103 = 10103;

    /**
     * error code
     */
    public int code;
    /**
     * detailCode, message, channelName and extras are not set by the constructor and stay 0 or
     * null unless a caller assigns them.
     */
    public int detailCode;
    public String message;
    /** The answering app's own code (e.g. the TikTok app's), beside the mapped code. */
    public int flags;

    public ShareSource shareItem;

    public String channelName;

    /***
     * it is used to store extra data
     */
    public Bundle extras;

    /**
     * Stores only the code and the source; shareItem is the same ShareSource object the
     * ShareParams holds, not a copy.
     */
    public ShareResultDispatcher(int code, ShareSource shareItem) {
        this.code = code;
        this.shareItem = shareItem;
    }

    /**
     * Handle the share result
     *
     * @param errorCode error code
     * @param params    share params
     */
    public static void dispatchResult(int errorCode, ShareParams params) {
        // A null params ends the call without any logging or callback.
        if (params == null) {
            return;
        }
        // Everything, finishShare included, is skipped when no callback is set, so a request built
        // without withCallback is never finished by this method.
        if (params.getCallback() != null) {
            ShareLogger.log(SHARE_RESULT_TAG, "share error code : " + errorCode);
            ShareReporter.report("error code : " + errorCode);
            // A fresh result object is built for each dispatch, carrying the params' media info as
            // it is at this moment.
            ShareResultDispatcher result = new ShareResultDispatcher(errorCode, params.getMediaInfo());
            params.getCallback().onShareResultEvent(result);

            // The launch event comes after onShareResultEvent and before finishShare; for example
            // code 10000 produces both callbacks, while 10001 produces only the result event.
            if (errorCode == RESULT_CODE_10000) {
                params.getCallback().onWillLaunchThirdAppEvent(params.getMediaInfo());
            }
            // finishShare runs only after the callbacks return; an exception thrown by a callback
            // skips it.
            ShareManager.getInstance().finishShare();
        }
    }
}
