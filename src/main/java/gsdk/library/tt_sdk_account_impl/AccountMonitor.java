/*
 * Times two account steps, sending an email code and associating an email, and reports each
 * outcome through AccountMonitorUtils. A start method stamps the current time into that step's
 * field, and the matching success or fail method reports the elapsed time and then resets the
 * field to 0. A success goes to the step's all event with category 0. A failure goes to both its
 * error and all events with category 1, plus the error code, message and user id.
 */
package gsdk.library.tt_sdk_account_impl;

import org.json.JSONObject;

/**
 * Description: 账号域相关埋点
 *
 */
public class AccountMonitor {

    public static final String ASSOCIATE_EMAIL_SENDCODE_STATUS_ALL = "associate_email_sendcode_status_all";
    public static final String ASSOCIATE_EMAIL_SENDCODE_STATUS_ERROR = "associate_email_sendcode_status_error";
    public static final String ASSOCIATE_EMAIL_STATUS_ALL = "associate_email_status_all";
    public static final String ASSOCIATE_EMAIL_STATUS_ERROR = "associate_email_status_error";

    /**
     * Epoch ms set by startSendCode and cleared to 0 after each report. If no start comes before a
     * report, the reported duration is the whole current epoch time.
     */
    public long sendCodeStartTime;
    public long associateEmailStartTime;

    public void startSendCode() {
        this.sendCodeStartTime = System.currentTimeMillis();
    }

    public void startAssociateEmail() {
        this.associateEmailStartTime = System.currentTimeMillis();
    }

    public void sendCodeSuccessMonitor(long userId) {
        reportSuccessMonitor(ASSOCIATE_EMAIL_SENDCODE_STATUS_ALL, userId, sendCodeStartTime);
        sendCodeStartTime = 0;
    }

    /**
     * A failure is counted twice, in the error event and the all event, both from the same start
     * time. The field is reset only after both reports.
     */
    public void sendCodeFailMonitor(long userId, int errorCode, String errorMessage) {
        reportFailMonitor(ASSOCIATE_EMAIL_SENDCODE_STATUS_ERROR, userId, errorCode, errorMessage, sendCodeStartTime);
        reportFailMonitor(ASSOCIATE_EMAIL_SENDCODE_STATUS_ALL, userId, errorCode, errorMessage, sendCodeStartTime);
        sendCodeStartTime = 0;
    }

    public void associateEmailSuccessMonitor(long userId) {
        reportSuccessMonitor(ASSOCIATE_EMAIL_STATUS_ALL, userId, associateEmailStartTime);
        associateEmailStartTime = 0;
    }

    public void associateEmailFailMonitor(long userId, int errorCode, String errorMessage) {
        reportFailMonitor(ASSOCIATE_EMAIL_STATUS_ALL, userId, errorCode, errorMessage, associateEmailStartTime);
        reportFailMonitor(ASSOCIATE_EMAIL_STATUS_ERROR, userId, errorCode, errorMessage, associateEmailStartTime);
        associateEmailStartTime = 0;
    }

    /**
     * Example: a start at 1000 and an end at 1450 give a metric of 450 ms. Any exception from
     * building or sending is printed and swallowed, so reporting never fails the caller.
     */
    private void reportSuccessMonitor(String event, long userId, long startTime) {
        try {
            long endTime = System.currentTimeMillis();
            AccountMonitorUtils.reportMonitor(event, AccountMonitorUtils.categoryObject(0),
                    AccountMonitorUtils.metricObject(endTime - startTime),
                    AccountMonitorUtils.successExtraObject(userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportFailMonitor(String event, long userId, int errorCode, String errorMessage, long startTime) {
        try {
            long endTime = System.currentTimeMillis();

            // user_id is added after the helper builds the error fields, so it travels in the same
            // extra object.
            JSONObject extraObject = AccountMonitorUtils.failExtraObject(errorCode, errorMessage, "");
            extraObject.put("user_id", userId);

            AccountMonitorUtils.reportMonitor(event, AccountMonitorUtils.categoryObject(1),
                    AccountMonitorUtils.metricObject(endTime - startTime),
                    extraObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
