package com.bytedance.ttgame.main.internal.net;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * Plain HTTP calls for libraries that bring their own request format (AppLog, push). Every call
 * blocks, returns the body of a 2xx response and throws on any other status or network error.
 */
public interface INetworkClient {
    String get(String url, Map<String, String> headers) throws Exception;

    /** Posts params as a form. */
    String post(String url, List<Pair<String, String>> params, Map<String, String> headers) throws Exception;

    /** Posts data as it is; its type comes from a Content-Type header, if any. */
    String post(String url, byte[] data, Map<String, String> headers) throws Exception;

    /** Like post(url, data, headers) but returns the raw body; addCommonParams adds the app's common parameters to url. */
    byte[] postDataStream(String url, byte[] data, Map<String, String> headers, boolean addCommonParams) throws Exception;
}
