// Stand-in for the SDK's backends (none can be reached here): one small HTTP server on a free
// loopback port that answers the paths the project calls, computing each answer from the request
// and its own state. Point the code at it with the system property gsdk.server.url = url().
//   POST /service/2/device_register/  app log device registration: a new device id and install id
//                                      for a device it has not seen (keyed by the header's openudid,
//                                      else its clientudid), the same ids again for a known one.
//   GET  /service/settings/v3/         the remote settings it holds (putSetting).
//   POST /service/2/app_log/           app log event batches: records their events (events()).
//   POST /log                          the plugin layer's logs (InitializeCfg/app.json's analyticsUrl
//                                      and baseUrl + "log"): records each posted JSON object (logs())
//                                      and answers its place in that list.
//   POST /cloudpush/update_sender/     push sender registration (a form): records it (pushSenders())
//                                      and answers success for the device id it names.
//   GET  /cloudpush/messages/?device_id=  a registered device's push channel: the pushes sent to it
//                                      (sendPush), as soon as there are any (10 s at most, within the
//                                      client's read timeout), then the device asks again.
//   translate, forced update, UDP test config, media upload: see ServicesStandIn (services()).
//   voice messages (upload params and info, download URL and file): see VoiceStandIn (voices()).
//   RTC tokens and rooms: see RtcStandIn (rtc()).
//   GET  <path of a file put>          the file's bytes (putFile), as a CDN serves them.
//   pay (orders, catalogue, goods, the payment server's checks): see PayStandIn (pay()).
//   roles, servers, CD keys, notices, surveys, A/B tests, crash reports: see GameStandIn (games()).
//   file upload: see FileUploadStandIn (fileUploads()).
//   share tokens (a link's token, a token's link): see ShareStandIn (shares()).
//   the cyroza analytics reports (device open, game info, tutorial, heartbeat): see CyrozaStandIn (cyroza()).
//   the web pages' JS-bridge auth rules: see WebViewStandIn (webView()).
//   the GSDK login's activation codes: see ActivationCodeStandIn (activationCodes()).
//   the login with another device's ticket: see ChannelStandIn (channel()).
//   account codes and the friend chain: see AccountCodeStandIn (accountCodes()).
//   the account server (visitor, token and platform logins, bind, unbind, logout): see
//                                      AccountStandIn (accounts()).
//   IM (conversations, messages, broadcast rooms, friends) on its own WebSocket listener: see
//   ImStandIn (im()).
//   the passport (e-mail, device and platform accounts, their sessions): see PassportStandIn (passport()).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();

    private long nextDeviceId = 7_000_000_000_000_000_001L;
    private long nextInstallId = 7_100_000_000_000_000_001L;
    /** device key -> {device_id, install_id} */
    private final Map<String, long[]> devices = new HashMap<>();
    private final JsonObject settings = new JsonObject();
    private final List<JsonObject> events = new ArrayList<>();
    private final ServicesStandIn services = new ServicesStandIn();
    private final VoiceStandIn voices = new VoiceStandIn(services);
    private final RtcStandIn rtc = new RtcStandIn();
    private final PayStandIn pay = new PayStandIn();
    private final FileUploadStandIn fileUploads = new FileUploadStandIn();
    private final WebViewStandIn webView = new WebViewStandIn();
    private final AccountStandIn accounts = ActivationCodeStandIn.asking(this::activationCodes);
    private final AccountExtrasStandIn accountExtras = new AccountExtrasStandIn();
    private final ActivationCodeStandIn activationCodes = new ActivationCodeStandIn();
    private final ChannelStandIn channel = new ChannelStandIn();
    private final PassportStandIn passport = new PassportStandIn(accounts);
    private final AccountCodeStandIn accountCodes = new AccountCodeStandIn(accounts);
    private final GameStandIn games = new GameStandIn(accounts);
    private final ImStandIn im = new ImStandIn(services);
    private final ShareStandIn shares = new ShareStandIn();
    private final CyrozaStandIn cyroza = new CyrozaStandIn();
    private final List<JsonObject> logs = new ArrayList<>();
    private final List<JsonObject> pushSenders = new ArrayList<>();
    /** device id -> the pushes waiting for its push channel */
    private final Map<String, List<JsonObject>> pushes = new HashMap<>();
    private int nextPushId = 1;
    private final Map<String, byte[]> files = new HashMap<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on a free loopback port. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        im.stop();
    }

    /** The translate, forced update, UDP test and media upload backends (see ServicesStandIn). */
    public ServicesStandIn services() {
        return services;
    }

    /** The JS-bridge auth backend of the web pages (see WebViewStandIn). */
    public WebViewStandIn webView() {
        return webView;
    }

    /** The share server's tokens (see ShareStandIn). */
    public ShareStandIn shares() {
        return shares;
    }

    /** The cyroza analytics report server (see CyrozaStandIn). */
    public CyrozaStandIn cyroza() {
        return cyroza;
    }

    /** The account server (see AccountStandIn). */
    public AccountStandIn accounts() {
        return accounts;
    }

    /** The account server's extras: the minors limits (see AccountExtrasStandIn). */
    public AccountExtrasStandIn accountExtras() {
        return accountExtras;
    }

    /** The GSDK login's activation codes (see ActivationCodeStandIn). */
    public ActivationCodeStandIn activationCodes() {
        return activationCodes;
    }

    /** The account server's login with another device's ticket (see ChannelStandIn). */
    public ChannelStandIn channel() {
        return channel;
    }

    /** The passport server (see PassportStandIn). */
    public PassportStandIn passport() {
        return passport;
    }

    /** The account codes and the friend chain (see AccountCodeStandIn). */
    public AccountCodeStandIn accountCodes() {
        return accountCodes;
    }

    /** The voice message backend (see VoiceStandIn). */
    public VoiceStandIn voices() {
        return voices;
    }

    /** The game server's RTC token call and the RTC servers (see RtcStandIn). */
    public RtcStandIn rtc() {
        return rtc;
    }

    /** The game's pay backends (see PayStandIn). */
    public PayStandIn pay() {
        return pay;
    }

    /** The game services' backends: roles, servers, CD keys, notices, surveys, A/B tests, crash reports (see GameStandIn). */
    public GameStandIn games() {
        return games;
    }

    /** The file upload backend (see FileUploadStandIn). */
    public FileUploadStandIn fileUploads() {
        return fileUploads;
    }

    /** Serves content at path (a file on the CDN, e.g. an image that a share downloads). */
    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    private synchronized byte[] file(String path) {
        byte[] file = files.get(path);
        return file != null ? file : voices.file(path);
    }

    /** The IM server (see ImStandIn); its WebSocket listener is at im().url(). */
    public ImStandIn im() {
        return im;
    }

    /** Puts one settings key; value is turned into JSON by Gson (maps become objects). */
    public synchronized void putSetting(String key, Object value) {
        settings.add(key, gson.toJsonTree(value));
    }

    /**
     * The events recorded so far, in arrival order: each "event_v3" or "event" item of a batch as
     * sent, with the batch's "header" added.
     */
    public synchronized List<JsonObject> events() {
        return copies(events);
    }

    /** The JSON objects posted to /log so far, in arrival order. */
    public synchronized List<JsonObject> logs() {
        return copies(logs);
    }

    /** The push sender registrations so far, in arrival order: each form as a JSON object of strings. */
    public synchronized List<JsonObject> pushSenders() {
        return copies(pushSenders);
    }

    /**
     * Sends a push (the fields the push message carries) to a device that registered as a push sender: its push
     * channel takes it. Returns the push's id (its notification's), or -1 for a device that never registered.
     */
    public synchronized int sendPush(String deviceId, String title, String text, String openUrl, String extra) {
        if (!pushSender(deviceId)) {
            return -1;
        }
        JsonObject push = new JsonObject();
        push.addProperty("id", nextPushId);
        String[] fields = {"title", title, "text", text, "open_url", openUrl, "extra_str", extra};
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                push.addProperty(fields[i], fields[i + 1]);
            }
        }
        pushes.computeIfAbsent(deviceId, device -> new ArrayList<>()).add(push);
        notifyAll();
        return nextPushId++;
    }

    private boolean pushSender(String deviceId) {
        for (JsonObject sender : pushSenders) {
            if (string(sender, "device_id").equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    /** The push channel's answer: the pushes waiting for the device, once there are any or 10 s have passed. */
    private synchronized JsonObject pushes(String deviceId) {
        if (!pushSender(deviceId)) {
            throw new IllegalArgumentException("device " + deviceId + " never registered");
        }
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!pushes.containsKey(deviceId) && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt(); // the server stops
        }
        JsonArray data = new JsonArray();
        pushes.getOrDefault(deviceId, List.of()).forEach(data::add);
        pushes.remove(deviceId);
        JsonObject answer = message("success");
        answer.add("data", data);
        return answer;
    }

    static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : list) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            byte[] file = file(path);
            if (file != null) {
                send(exchange, file);
                return;
            }
            JsonObject answer;
            switch (path) {
                case "/service/2/device_register":
                    answer = deviceRegister(parse(body));
                    break;
                case "/service/settings/v3":
                    answer = settings();
                    break;
                case "/service/2/app_log":
                    answer = appLog(parse(body));
                    break;
                case "/log":
                    answer = log(parse(body));
                    break;
                case "/cloudpush/update_sender":
                    answer = updateSender(form(body));
                    break;
                case "/cloudpush/messages":
                    answer = pushes(string(form(String.valueOf(exchange.getRequestURI().getRawQuery())), "device_id"));
                    break;
                default:
                    answer = voices.answer(path, exchange.getRequestURI().getRawQuery(), raw);
                    if (answer == null) {
                        answer = pay.answer(path, raw);
                    }
                    if (answer == null) {
                        answer = rtc.answer(path, exchange.getRequestURI().getRawQuery(), raw);
                    }
                    if (answer == null) {
                        answer = fileUploads.answer(path, exchange.getRequestURI().getRawQuery(), raw);
                    }
                    if (answer == null) {
                        answer = webView.answer(path, raw);
                    }
                    if (answer == null) {
                        answer = services.answer(path, exchange.getRequestURI().getRawQuery(),
                                exchange.getRequestHeaders().getFirst("Authorization"), raw);
                    }
                    if (answer == null) {
                        answer = games.answer(path, exchange.getRequestURI().getRawQuery(), raw);
                    }
                    if (answer == null) {
                        answer = shares.answer(path, raw);
                    }
                    if (answer == null) {
                        answer = cyroza.answer(path, raw);
                    }
                    if (answer == null) {
                        answer = passport.answer(exchange, path, raw);
                    }
                    if (answer == null) {
                        answer = accounts.answer(path, exchange.getRequestURI().getRawQuery(), raw);
                    }
                    if (answer == null) {
                        answer = accountExtras.answer(path, exchange.getRequestURI().getRawQuery());
                    }
                    if (answer == null) {
                        answer = activationCodes.answer(path, exchange.getRequestURI().getRawQuery(), raw);
                    }
                    if (answer == null) {
                        answer = accountCodes.answer(path, raw);
                    }
                    if (answer == null) {
                        answer = channel.answer(path, raw);
                    }
            }
            if (answer == null) {
                send(exchange, 404, message("not found"));
            } else {
                send(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, message("bad request: " + e.getMessage()));
        }
    }

    private synchronized JsonObject deviceRegister(JsonObject request) {
        JsonObject header = request.getAsJsonObject("header");
        String key = string(header, "openudid");
        if (key.isEmpty()) {
            key = string(header, "clientudid");
        }
        if (key.isEmpty()) {
            throw new IllegalArgumentException("no device identity in header");
        }
        long[] ids = devices.get(key);
        boolean newUser = ids == null;
        if (newUser) {
            ids = new long[]{nextDeviceId++, nextInstallId++};
            devices.put(key, ids);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("device_id", ids[0]);
        answer.addProperty("install_id", ids[1]);
        answer.addProperty("new_user", newUser ? 1 : 0);
        answer.addProperty("server_time", System.currentTimeMillis() / 1000);
        return answer;
    }

    private synchronized JsonObject settings() {
        JsonObject data = new JsonObject();
        data.add("settings", settings.deepCopy());
        data.add("vid_info", new JsonObject());
        JsonObject answer = message("success");
        answer.add("data", data);
        return answer;
    }

    private synchronized JsonObject appLog(JsonObject batch) {
        JsonElement header = batch.get("header");
        for (String list : new String[]{"event_v3", "event"}) {
            JsonArray items = batch.has(list) ? batch.getAsJsonArray(list) : new JsonArray();
            for (JsonElement item : items) {
                JsonObject event = item.getAsJsonObject().deepCopy();
                if (header != null) {
                    event.add("header", header.deepCopy());
                }
                events.add(event);
            }
        }
        return message("success");
    }

    private synchronized JsonObject log(JsonObject log) {
        logs.add(log);
        JsonObject answer = message("success");
        answer.addProperty("log_id", logs.size());
        return answer;
    }

    private synchronized JsonObject updateSender(JsonObject sender) {
        String deviceId = string(sender, "device_id");
        if (deviceId.isEmpty()) {
            throw new IllegalArgumentException("no device_id");
        }
        pushSenders.add(sender);
        JsonObject answer = message("success");
        answer.addProperty("device_id", deviceId);
        return answer;
    }

    static JsonObject form(String body) {
        JsonObject o = new JsonObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                o.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return o;
    }

    private static JsonObject parse(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    /** One line a request answered: {@code server <method> <path> <status>}. */
    private static void print(HttpExchange exchange, int status) {
        System.out.println("server " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + status);
    }

    private static void send(HttpExchange exchange, byte[] file) throws IOException {
        print(exchange, 200);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }

    private static void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        print(exchange, code);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
