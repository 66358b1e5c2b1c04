/*
 * Performs one blocking form POST per call and answers the listener before returning. The
 * request's fields are URL-encoded as UTF-8 into the body and sent with ten-second timeouts, and
 * the response body is read whatever the status. A 2xx status is a success and also updates the
 * shared log_status from the body. Any other status, an I/O error or a runtime error is reported
 * as a failure.
 */
package com.cyroza.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * PTNetworkClient over HttpURLConnection: a url-encoded form POST. A 2xx answer is a success.
 */
public class PTNetworkClientURLConnectionImpl implements PTNetworkClient {

    public static final int TIMEOUT_MILLIS = 10000;

    /**
     * The server's "log_status" from its last answer that had one; "0" turns the client log
     * reports off. Null until the server says.
     */
    public static volatile String log_status = null;

    @Override
    public void post(PTRequest request, PTRequestCallBackListener listener) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Null values are sent as empty, and spaces encode as '+', e.g. a value of "x y"
                // becomes a=x+y.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) new URL(request.getRequestAddress()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The fixed length equals the encoded byte count, so the body streams without
            // buffering and Content-Length is set.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }

            int code = connection.getResponseCode();
            // Statuses of 400 and above arrive on the error stream, which may be null; read then
            // returns an empty string.
            String text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (code >= 200 && code < 300) {
                readLogStatus(text);
                listener.onRequestSuccess(text);
            } else {
                listener.onRequestFail("HTTP " + code + " " + text);
            }
        } catch (IOException | RuntimeException e) {
            listener.onRequestFail(String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Only a JSON object body with a log_status key changes the field; any other body leaves the
     * last value in place.
     */
    private static void readLogStatus(String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("log_status")) {
                log_status = json.getString("log_status");
            }
        } catch (JSONException e) {
            // not a JSON object: nothing to read
        }
    }
}
