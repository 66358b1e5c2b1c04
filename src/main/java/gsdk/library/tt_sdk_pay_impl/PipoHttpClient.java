/*
 * Performs HTTP GET and form-encoded POST requests off the caller's thread. get and post submit
 * doGet or doPost to the shared fixed-pool executor, and those static workers do the blocking I/O.
 * Each worker opens an HttpURLConnection with one-minute connect and read timeouts, reads a 200
 * response body line by line as UTF-8 and passes it to onResponse. Any other status code, a
 * malformed URL or an I/O failure is reported through onError as a PayOutcome, and an opened
 * connection is disconnected in the finally block.
 */
package gsdk.library.tt_sdk_pay_impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class PipoHttpClient implements HttpClient {
    /**
     * Both values are in milliseconds, so each phase can hold a pool thread for up to 60 seconds.
     */
    public static final int READ_TIMEOUT_MS = 60000;
    public static final int CONNECT_TIMEOUT_MS = 60000;

    @Override
    public void get(String url, HttpCallback handler) {
        // Returns at once, and the callback later runs on a pool thread rather than the caller's
        // thread.
        AppExecutors.getInstance().getFixedPoolExecutor().execute(() -> {
            doGet(url, handler);
        });
    }

    @Override
    public void post(String url, Map<String, String> params, HttpCallback handler) {
        AppExecutors.getInstance().getFixedPoolExecutor().execute(() -> {
            doPost(url, params, handler);
        });
    }

    public static void doGet(String url, HttpCallback handler) {
        PayLogger.log("{PipoPay}", "DefaultPipoHttpClient: do get with url of " + url);
        HttpURLConnection conn = null;

        try {
            URL gsdkUrl = new URL(url);
            conn = (HttpURLConnection) gsdkUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);

            // Only exactly 200 counts as success, so another 2xx code such as 204 goes to onError
            // with that status as the detail code.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line;
                // readLine strips line terminators, so a multi-line body reaches onResponse joined
                // without newlines; for example "a\nb" becomes "ab".
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }

                in.close();
                is.close();
                handler.onResponse(buffer.toString());
            } else {
                handler.onError(new PayOutcome().setDetailCode(conn.getResponseCode()).setMessage("response code error"));
            }
        } catch (MalformedURLException e) {
            if (handler != null) {
                handler.onError(new PayOutcome().setMessage(e.getLocalizedMessage()));
            }
        } catch (IOException e) {
            if (handler != null) {
                handler.onError(new PayOutcome().setMessage(e.getLocalizedMessage()));
            }
        } finally {
            if (conn != null) {
                // release the HttpURLConnection
                conn.disconnect();
            }
        }
    }

    /**
     * Builds the body as key=value pairs joined by "&", with only the values URL-encoded as UTF-8,
     * so {a: "x y"} gives "a=x+y". Keys are appended unencoded, and pair order follows the map's
     * key iteration.
     */
    public static void doPost(String url, Map<String, String> params, HttpCallback handler) {
        PayLogger.log("{PipoPay}", "DefaultPipoHttpClient: do post with url of " + url);

        StringBuffer bodyParams = new StringBuffer();
        for (String key : params.keySet()) {
            // The separator goes before every pair except the first, so the body has no leading or
            // trailing "&".
            if (bodyParams.length() != 0) {
                bodyParams.append("&");
            }

            try {
                bodyParams
                        .append(key)
                        .append("=")
                        .append(URLEncoder.encode(params.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        HttpURLConnection conn = null;
        try {
            URL gsdkUrl = new URL(url);
            conn = (HttpURLConnection) gsdkUrl.openConnection();

            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Content-Length", String.valueOf(bodyParams.length()));
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // The body is written and the stream closed before getResponseCode, which sends the
            // request and waits for the reply.
            PrintWriter out = new PrintWriter(conn.getOutputStream());
            out.write(bodyParams.toString());
            out.flush();
            out.close();

            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }

                in.close();
                is.close();
                handler.onResponse(buffer.toString());
            } else {
                handler.onError(new PayOutcome().setDetailCode(conn.getResponseCode()).setMessage("response code error"));
            }
        } catch (MalformedURLException e) {
            if (handler != null) {
                handler.onError(new PayOutcome().setMessage(e.getLocalizedMessage()));
            }
        } catch (IOException e) {
            if (handler != null) {
                handler.onError(new PayOutcome().setMessage(e.getLocalizedMessage()));
            }
        } finally {
            if (conn != null) {
                // release the HttpURLConnection
                conn.disconnect();
            }
        }
    }
}
