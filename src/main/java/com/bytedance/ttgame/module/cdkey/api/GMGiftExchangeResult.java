package com.bytedance.ttgame.module.cdkey.api;

import java.util.List;

/**
 * The gift server's answer: code 0 with the step reached and the rewards given, else its error.
 */
public class GMGiftExchangeResult {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public ProcessBean process;
        public List<RewardBean> rewards;

        public ProcessBean getProcess() {
            return process;
        }

        public List<RewardBean> getRewards() {
            return rewards;
        }
    }

    /** The activity step and its state for the role. */
    public static class ProcessBean {
        public String activity_id;
        public String process_id;
        public String status;
    }

    public static class RewardBean {
        public String name;
        public int count;
    }
}
