/*
 * Performs a blocking HTTP GET whose URL is built from a scheme, authority, path and a JSON object
 * of query parameters, and returns the response body as one string. Sync builds the URL with
 * getURL and reads the body only on a 200 response. Failures are reported through GPMMonitor.loge
 * instead of being thrown, so callers get an empty string on any error.
 */
package com.bytedance.frameworks.gpm;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

public class HttpRequest {
    public static String Sync(String scheme, String authority, String path, String params) {
        StringBuilder builder = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(getURL(scheme, authority, path, params));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try {
                    String line;
                    // readLine drops line terminators, so a two-line body comes back joined with
                    // no separator.
                    while ((line = bufferedReader.readLine()) != null) {
                        builder.append(line);
                    }
                } finally {
                    bufferedReader.close();
                }
            } else {
                GPMMonitor.loge(url.toString() + " response error:" + responseCode);
            }
        } catch (Throwable t) {
            GPMMonitor.loge("http connect error:" + t.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return builder.toString();
    }

    public static String getURL(String scheme, String authority, String path, String params) {
        Uri.Builder builder = new Uri.Builder();
        try {
            // Scheme, authority and path are set only after params parses, so null or malformed
            // params leave the builder empty; Sync's new URL then throws, and Sync returns an
            // empty string.
            JSONObject obj = new JSONObject(params);
            builder.scheme(scheme).authority(authority).path(path);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                // Each value is appended through toString and encoded by Uri.Builder, so params
                // {"a":1,"b":"x y"} gives the query a=1&b=x%20y.
                builder.appendQueryParameter(key, obj.get(key).toString());
            }
        } catch (Throwable t) {
            GPMMonitor.loge("http url error:" + t.toString());
        }
        return builder.build().toString();
    }
}
