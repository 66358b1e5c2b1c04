// Stand-in for the GSDK voice message backend (part of StandInServer, which hands it the paths
// below). Voice files go to the image store of ServicesStandIn with the token issued here; a stored
// file becomes a voice when its info is posted.
//   GET  /gsdk/voice/upload/params   a new upload token for the image store, with the store's host
//                                    and a user key.
//   POST /gsdk/voice/upload/info     JSON {voice_id: store uri of an uploaded file, language_code,
//                                    region_code}: registers the stored file as a voice under a new
//                                    voice id and answers that id; an error when nothing is stored
//                                    under the uri.
//   GET  /gsdk/voice/url             ?voice_id=..: the download URL of a registered voice; code -1107
//                                    for an id it does not know.
//   GET  /gsdk/voice/translate       ?voice_id=..: the text of a registered voice; like the speech
//                                    recognition engine's stand-in it recognizes nothing, so the
//                                    text is empty; code -1107 for an id it does not know.
//   GET  /voice/<voice id>.wav       (the download host) the voice file's bytes.
package standin;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class VoiceStandIn {
    private static final String DOWNLOAD_HOST = "voice-cdn.standin.local";
    private static final String FILE_PREFIX = "/voice/";
    private static final String FILE_SUFFIX = ".wav";

    private final ServicesStandIn store;
    private int nextVoice = 1;
    /** voice id -> {uri, language_code, region_code} */
    private final Map<String, JsonObject> voices = new LinkedHashMap<>();

    VoiceStandIn(ServicesStandIn store) {
        this.store = store;
    }

    /** The registered voices: voice id -> {uri (its store uri), language_code, region_code}. */
    public synchronized Map<String, JsonObject> voices() {
        Map<String, JsonObject> copy = new LinkedHashMap<>();
        for (Map.Entry<String, JsonObject> e : voices.entrySet()) {
            copy.put(e.getKey(), e.getValue().deepCopy());
        }
        return copy;
    }

    /** The answer for path, or null when the path is not one of the voice calls. */
    synchronized JsonObject answer(String path, String rawQuery, byte[] body) {
        switch (path) {
            case "/gsdk/voice/upload/params":
                return uploadParams();
            case "/gsdk/voice/upload/info":
                return register(ServicesStandIn.parse(body));
            case "/gsdk/voice/url":
                return url(ServicesStandIn.query(rawQuery).get("voice_id"));
            case "/gsdk/voice/translate":
                return text(ServicesStandIn.query(rawQuery).get("voice_id"));
            default:
                return null;
        }
    }

    /** The bytes of the voice file at path, or null when path names no registered voice. */
    synchronized byte[] file(String path) {
        if (!path.startsWith(FILE_PREFIX) || !path.endsWith(FILE_SUFFIX)) {
            return null;
        }
        JsonObject voice = voices.get(path.substring(FILE_PREFIX.length(), path.length() - FILE_SUFFIX.length()));
        return voice == null ? null : store.uploads().get(voice.get("uri").getAsString());
    }

    private JsonObject uploadParams() {
        JsonObject data = new JsonObject();
        data.addProperty("user_key", "gsdk_voice");
        data.addProperty("authorization", store.issueUploadToken());
        data.addProperty("upload_host", ServicesStandIn.UPLOAD_HOST);
        data.addProperty("upload_domain", ServicesStandIn.UPLOAD_HOST);
        return ServicesStandIn.success(data);
    }

    private JsonObject register(JsonObject info) {
        String uri = StandInServer.string(info, "voice_id");
        if (!store.uploads().containsKey(uri)) {
            return ServicesStandIn.error(-1, "no uploaded file " + uri);
        }
        String voiceId = "voice_" + nextVoice++;
        JsonObject voice = new JsonObject();
        voice.addProperty("uri", uri);
        voice.addProperty("language_code", StandInServer.string(info, "language_code"));
        voice.addProperty("region_code", StandInServer.string(info, "region_code"));
        voices.put(voiceId, voice);
        JsonObject data = new JsonObject();
        data.addProperty("voice_id", voiceId);
        data.addProperty("uri", voiceId);
        return ServicesStandIn.success(data);
    }

    private JsonObject url(String voiceId) {
        if (voiceId == null || !voices.containsKey(voiceId)) {
            return ServicesStandIn.error(-1107, "voice not found");
        }
        String url = "https://" + DOWNLOAD_HOST + FILE_PREFIX + voiceId + FILE_SUFFIX;
        JsonObject data = new JsonObject();
        data.addProperty("main_url", url);
        data.addProperty("backup_url", url);
        return ServicesStandIn.success(data);
    }

    private JsonObject text(String voiceId) {
        if (voiceId == null || !voices.containsKey(voiceId)) {
            return ServicesStandIn.error(-1107, "voice not found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("text", "");
        return ServicesStandIn.success(data);
    }
}
