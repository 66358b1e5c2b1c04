package com.bytedance.ttgame.core.applog;

/**
 * Adds the app log's common parameters to a request url (see BaseAppLogContextHolder).
 */
public interface ITeaAgent {
    String addCommonParams(String url, boolean isApi);
}
