package com.cyroza.manager;

import org.json.JSONObject;

/**
 * Game-side reports: the logged-in game user (with its heartbeat) and BI events.
 */
public interface AnalyticsManager {

    /**
     * Sets the game user. An interval of 0 reports the user now and starts its heartbeat.
     */
    void analyticsUser(int heartbeatInterval, GameUserInfo gameUserInfo);

    /**
     * BI event: 11 tutorial step, 12 heartbeat.
     */
    void analyticsBI(int event, GameUserInfo gameUserInfo);

    class GameUserInfo {
        public String gameUserName;
        public String gameUserId;
        public String serverId;
        public String userId;
        public String registTime;
        public String channelId;
        public String firstexperienceStep;
        public String subStep;
    }

    /**
     * One client log record: its key (what it is about), level (INFO/ERROR) and message.
     */
    class LogReportInfo {
        private String logKey;
        private String logLevel;
        private JSONObject logMsg;

        public String getLogKey() {
            return logKey;
        }

        public void setLogKey(String logKey) {
            this.logKey = logKey;
        }

        public String getLogLevel() {
            return logLevel;
        }

        public void setLogLevel(String logLevel) {
            this.logLevel = logLevel;
        }

        public JSONObject getLogMsg() {
            return logMsg;
        }

        public void setLogMsg(JSONObject logMsg) {
            this.logMsg = logMsg;
        }
    }
}
