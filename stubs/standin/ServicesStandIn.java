// Stand-in for the GSDK service backends of translate, forced update, UDP speed test and media
// upload (part of StandInServer, which hands it the paths below). Answers are computed from the
// request and the state set here.
//   POST /gsdk/translate/text          ?text=<JSON array>&language=..: each text's translation into
//                                      language from the glossary (putTranslation), else the text.
//   POST /gsdk/translate/detect        same query: per text, true when the glossary has no
//                                      translation of it into language (already fine as it is).
//   GET  /gsdk/forceupdate/valid       ?version=..: the update set by setUpgrade when version is
//                                      older than its version (forced when older than its minimum
//                                      or when set forced); otherwise no update.
//   GET  /gsdk/diagnosis/udp/config    ?type=common|game&address=..: the servers added by addUdpServer
//                                      with a strategy valid from a minute ago to an hour ahead; no
//                                      data without servers, nor for a game (scene) test that names
//                                      no game server address.
//   GET  /gimage/api/v1/vcloud/params  and POST /gimage/api/v1/no-audit/upload: upload parameters
//                                      with a new upload token.
//   POST /upload/v1/<type>             the image store: with an issued token (Authorization), keeps
//                                      the bytes (uploads()) under "<type>/<sha-1>" and answers it.
//   POST /gimage/api/v1/review[/redo]  review of a stored image: passed when it is stored.
//   GET  /gimage/api/v1/image/url      ?image_uuid=<store uri>, and POST /gimage/api/v1/image/urls/batch:
//                                      the CDN URL of each stored image.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ServicesStandIn {
    private static final String CDN_HOST = "cdn.standin.local";
    static final String UPLOAD_HOST = "upload.standin.local";

    /** language -> (text -> translation) */
    private final Map<String, Map<String, String>> glossary = new HashMap<>();
    private JsonObject upgrade;
    private final JsonArray udpServers = new JsonArray();
    private int nextStrategyId = 1;
    private int nextToken = 1;
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();

    public synchronized void putTranslation(String language, String text, String translation) {
        glossary.computeIfAbsent(language, l -> new HashMap<>()).put(text, translation);
    }

    /** The update offered to versions older than version. */
    public synchronized void setUpgrade(String version, String minVersion, String text, String url, boolean force) {
        upgrade = new JsonObject();
        upgrade.addProperty("version", version);
        upgrade.addProperty("min_version", minVersion);
        upgrade.addProperty("text", text);
        upgrade.addProperty("url", url);
        upgrade.addProperty("force", force);
    }

    public synchronized void addUdpServer(int regionId, String ip, int port) {
        JsonObject server = new JsonObject();
        server.addProperty("region_id", regionId);
        server.addProperty("ip", ip);
        server.addProperty("port", port);
        udpServers.add(server);
    }

    /** The stored images: store uri -> bytes. */
    public synchronized Map<String, byte[]> uploads() {
        return new LinkedHashMap<>(uploads);
    }

    /** The answer for path, or null when the path is not one of these services'. */
    synchronized JsonObject answer(String path, String rawQuery, String authorization, byte[] body) {
        Map<String, String> query = query(rawQuery);
        switch (path) {
            case "/gsdk/translate/text":
                return translate(query);
            case "/gsdk/translate/detect":
                return detect(query);
            case "/gsdk/forceupdate/valid":
                return forceUpdate(query);
            case "/gsdk/diagnosis/udp/config":
                return udpConfig(query);
            case "/gimage/api/v1/vcloud/params":
            case "/gimage/api/v1/no-audit/upload":
                return success(uploadParams());
            case "/gimage/api/v1/review":
                return review(parse(body).getAsJsonObject("image_info"));
            case "/gimage/api/v1/review/redo":
                return review(parse(body));
            case "/gimage/api/v1/image/url":
                return imageUrl(query.get("image_uuid"));
            case "/gimage/api/v1/image/urls/batch":
                return imageUrls(parse(body).getAsJsonArray("image_uuids"));
            default:
                if (path.startsWith("/upload/v1/")) {
                    return store(path.substring("/upload/v1/".length()), authorization, body);
                }
                return null;
        }
    }

    private JsonObject translate(Map<String, String> query) {
        String language = query.getOrDefault("language", "");
        Map<String, String> words = glossary.getOrDefault(language, new HashMap<>());
        JsonArray translations = new JsonArray();
        for (JsonElement text : JsonParser.parseString(query.getOrDefault("text", "[]")).getAsJsonArray()) {
            JsonObject t = new JsonObject();
            t.addProperty("origin_text", text.getAsString());
            // Translation here is only a glossary lookup. A text with no entry for the language
            // comes back unchanged, where a real translation service would translate it.
            t.addProperty("translated_text", words.getOrDefault(text.getAsString(), text.getAsString()));
            translations.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("translations", translations);
        return success(data);
    }

    private JsonObject detect(Map<String, String> query) {
        Map<String, String> words = glossary.getOrDefault(query.getOrDefault("language", ""), new HashMap<>());
        JsonArray results = new JsonArray();
        for (JsonElement text : JsonParser.parseString(query.getOrDefault("text", "[]")).getAsJsonArray()) {
            results.add(!words.containsKey(text.getAsString()));
        }
        JsonObject data = new JsonObject();
        data.add("results", results);
        return success(data);
    }

    private JsonObject forceUpdate(Map<String, String> query) {
        String version = query.getOrDefault("version", "");
        JsonObject data = new JsonObject();
        if (upgrade != null && compareVersions(version, upgrade.get("version").getAsString()) < 0) {
            boolean forced = upgrade.get("force").getAsBoolean()
                    || compareVersions(version, upgrade.get("min_version").getAsString()) < 0;
            data.addProperty("channel_id", query.getOrDefault("channel_op", ""));
            data.addProperty("url", upgrade.get("url").getAsString());
            data.addProperty("bak_url", "");
            data.addProperty("url_type", 0);
            data.addProperty("text", upgrade.get("text").getAsString());
            data.addProperty("force_update", forced ? 1 : 0);
            data.addProperty("force_update_type", 0);
            data.addProperty("version", upgrade.get("version").getAsString());
            data.addProperty("min_version", upgrade.get("min_version").getAsString());
            data.addProperty("max_version", upgrade.get("version").getAsString());
            data.addProperty("anti_hijacking", 0);
        }
        return success(data);
    }

    private JsonObject udpConfig(Map<String, String> query) {
        JsonObject answer = success(null);
        if (udpServers.size() == 0 || "game".equals(query.get("type")) && query.getOrDefault("address", "").isEmpty()) {
            return answer;
        }
        long now = System.currentTimeMillis();
        JsonObject strategy = new JsonObject();
        strategy.addProperty("id", nextStrategyId++);
        strategy.addProperty("sys_info_interval_ms", 1000);
        strategy.addProperty("fps_interval_ms", 1000);
        strategy.addProperty("refresh_interval_ms", 60_000);
        strategy.addProperty("send_interval_ms", 100);
        strategy.addProperty("send_count", 5);
        strategy.addProperty("wait_ms", 500);
        strategy.addProperty("send_label", "ping");
        strategy.addProperty("valid_from", now - 60_000);
        strategy.addProperty("valid_to", now + 3_600_000);
        JsonObject data = new JsonObject();
        data.add("strategy", strategy);
        data.add("servers", udpServers.deepCopy());
        answer.add("data", data);
        return answer;
    }

    /** A new token the image store takes uploads with. */
    synchronized String issueUploadToken() {
        String token = "upload-token-" + nextToken++;
        uploadTokens.add(token);
        return token;
    }

    private JsonObject uploadParams() {
        JsonObject data = new JsonObject();
        data.addProperty("vcloud_token", issueUploadToken());
        data.addProperty("vcloud_host", UPLOAD_HOST);
        data.addProperty("file_retry_count", 1);
        data.addProperty("slice_retry_count", 1);
        data.addProperty("slice_timeout", 15);
        data.addProperty("socket_num", 1);
        data.addProperty("max_fail_times", 1);
        // kilobytes
        data.addProperty("max_image_volumn", 10 * 1024);
        data.addProperty("vcloud_template", "");
        data.addProperty("vcloud_cdn_host", CDN_HOST);
        return data;
    }

    private JsonObject store(String type, String authorization, byte[] body) {
        if (authorization == null || !uploadTokens.contains(authorization)) {
            return error(10401, "upload token not valid");
        }
        String uri = type + "/" + sha1(body);
        uploads.put(uri, body.clone());
        JsonObject data = new JsonObject();
        data.addProperty("store_uri", uri);
        return success(data);
    }

    private JsonObject review(JsonObject imageInfo) {
        String uri = imageInfo == null || !imageInfo.has("image_uri") ? "" : imageInfo.get("image_uri").getAsString();
        JsonObject data = new JsonObject();
        // The review only checks whether the uri was stored here and never looks at the image's
        // content, so every stored image passes, unlike a real content review.
        data.addProperty("review_result", uploads.containsKey(uri));
        data.addProperty("timeout_release", false);
        return success(data);
    }

    private JsonObject imageUrl(String uri) {
        if (uri == null || !uploads.containsKey(uri)) {
            return error(-1, "image not found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "https://" + CDN_HOST + "/" + uri);
        return success(data);
    }

    private JsonObject imageUrls(JsonArray uris) {
        JsonObject data = new JsonObject();
        for (JsonElement uri : uris) {
            if (uploads.containsKey(uri.getAsString())) {
                data.addProperty(uri.getAsString(), "https://" + CDN_HOST + "/" + uri.getAsString());
            }
        }
        return success(data);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static JsonObject parse(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static JsonObject success(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "success");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
