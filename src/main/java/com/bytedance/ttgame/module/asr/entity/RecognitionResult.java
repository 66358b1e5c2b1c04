package com.bytedance.ttgame.module.asr.entity;

import java.util.List;

/**
 * A final result of the recognition engine, read from its JSON by Gson: the request id, the
 * hypotheses (best first), and the voice duration in ms that the service sets before upload.
 */
public class RecognitionResult {
    public String reqid;
    public List<Result> result;
    public long voiceTime;

    public static class Result {
        public String text;
    }
}
