/*
 * Carries one recognition result: the transcribed text, the voice id, the voice duration and the
 * raw result data. The constructor sets all four in that order, and the getters read them back.
 */
package com.bytedance.ttgame.module.asr.api;

public class ASRResult {
    //语音的文字转译结果
    public String translateResult;
    //语音id
    public String voiceId;
    //语音时长
    public long voiceTime;
    //原始数据结果
    public String originalData;

    public ASRResult(String result,String id,long time,String data){
        translateResult = result;
        voiceId = id;
        voiceTime  = time;
        originalData = data;
    }

    public String getTranslateResult() {
        return translateResult;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public String getOriginalData() {
        return originalData;
    }

    @Override
    public String toString() {
        // Strings are single-quoted and the time is printed bare, e.g.
        // ASRResult{translateResult='hi', voiceId='v1', voiceTime=1200, originalData='{}'}; null
        // strings print as 'null'.
        return "ASRResult{" +
                "translateResult='" + translateResult + '\'' +
                ", voiceId='" + voiceId + '\'' +
                ", voiceTime=" + voiceTime +
                ", originalData='" + originalData + '\'' +
                '}';
    }
}
