// Stand-in for the GSDK game service backends (part of StandInServer, which hands it the paths
// below). Answers are computed from the request and the state set here; codes are the backend's:
// 0 success, -1001 parameter error, -1002 token error, -1601 empty zone list. A token is valid
// while the account backend (AccountStandIn) holds it for its user.
//   GET  /gsdk/gameinfo/role/list       ?access_token=..: the roles added for the token's user
//                                       (addRole); -1002 for a token that is not valid.
//   GET  /gsdk/gameinfo/server/list     ?game_version=..: the zones and servers added (addServer)
//                                       that are open to that version; -1001 without a version,
//                                       -1601 when no zone has a server for it.
//   POST /gsdk/cdkey/exchange           form cdkey, role_id, server_id: exchanges a key added by
//                                       addCdKey once (code 0 with its reward); 1 unknown key,
//                                       2 key already used, 3 missing role or server.
//   POST /gsdk/cdkey/gift_exchange      form activity_id, process_id, role_id, access_token: the
//                                       rewards of that activity step (addGift), once a role; codes
//                                       as above (1 unknown step), -1002 for a token not valid.
//   GET  /gsdk/notice/list              ?game_language, game_region, scene, server_id, page,
//                                       page_size: the notices added (addNotice) that match, in
//                                       pages (page 1 and 10 a page unless asked).
//   GET  /gsdk/questionnaire/address    ?access_token, role_id, ...: the surveys added (addSurvey),
//                                       finished_flg set for those the role finished (finishSurvey);
//                                       ec 1 for a token that is not valid.
//   GET  /service/2/abtest_settings     ?unique_id (else device_id): for each experiment added
//                                       (addExperiment) the value of the group the user falls in
//                                       (the same group for the same user), with its vid.
//   POST /gsdk/crash/report             a crash report (JSON): recorded (crashReports()).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameStandIn {
    private final AccountStandIn accounts;
    /** user id -> roles */
    private final Map<Long, JsonArray> roles = new HashMap<>();
    /** zone id -> zone (zoneId, zoneName, serverList) */
    private final Map<Integer, JsonObject> zones = new LinkedHashMap<>();
    /** server id -> lowest game version it is open to */
    private final Map<Integer, String> serverMinVersions = new HashMap<>();
    /** cd key -> reward; a used key keeps its reward here and is in usedCdKeys */
    private final Map<String, String> cdKeys = new HashMap<>();
    private final Map<String, String> usedCdKeys = new HashMap<>();
    /** "activity/process" -> rewards; "activity/process/role" of each gift given */
    private final Map<String, JsonArray> gifts = new HashMap<>();
    private final Set<String> givenGifts = new HashSet<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final List<JsonObject> surveys = new ArrayList<>();
    /** role id -> survey ids it finished */
    private final Map<String, Set<String>> finishedSurveys = new HashMap<>();
    /** experiment key -> values, one a group */
    private final Map<String, List<String>> experiments = new LinkedHashMap<>();
    private final List<JsonObject> crashReports = new ArrayList<>();

    GameStandIn(AccountStandIn accounts) {
        this.accounts = accounts;
    }

    public synchronized void addRole(long userId, String serverId, String roleId, String roleName, int roleLevel) {
        JsonObject role = new JsonObject();
        role.addProperty("roleId", roleId);
        role.addProperty("roleName", roleName);
        role.addProperty("roleLevel", roleLevel);
        role.addProperty("serverId", serverId);
        roles.computeIfAbsent(userId, u -> new JsonArray()).add(role);
    }

    /** A server open to game versions from minVersion on (dotted numbers), with its tags (e.g. 1001 recommended). */
    public synchronized void addServer(int zoneId, String zoneName, int serverId, String serverName, String minVersion, int... tags) {
        JsonObject zone = zones.computeIfAbsent(zoneId, id -> {
            JsonObject z = new JsonObject();
            z.addProperty("zoneId", id);
            z.addProperty("zoneName", zoneName);
            z.add("serverList", new JsonArray());
            return z;
        });
        JsonObject server = new JsonObject();
        server.addProperty("serverId", serverId);
        server.addProperty("serverName", serverName);
        JsonArray tagList = new JsonArray();
        for (int tag : tags) {
            JsonObject t = new JsonObject();
            t.addProperty("value", tag);
            tagList.add(t);
        }
        server.add("tags", tagList);
        zone.getAsJsonArray("serverList").add(server);
        serverMinVersions.put(serverId, minVersion);
    }

    public synchronized void addCdKey(String cdKey, String reward) {
        cdKeys.put(cdKey, reward);
    }

    /** The keys exchanged so far: key -> "role_id@server_id". */
    public synchronized Map<String, String> usedCdKeys() {
        return new HashMap<>(usedCdKeys);
    }

    /** One reward of an activity step's gift. */
    public synchronized void addGift(String activityId, String processId, String rewardName, int count) {
        JsonObject reward = new JsonObject();
        reward.addProperty("name", rewardName);
        reward.addProperty("count", count);
        gifts.computeIfAbsent(activityId + "/" + processId, k -> new JsonArray()).add(reward);
    }

    /** A notice for a language, region and scene ("" for any), shown on the servers given (none: all). */
    public synchronized void addNotice(String title, String content, String language, String region, String scene, String... serverIds) {
        JsonObject notice = new JsonObject();
        notice.addProperty("notice_id", notices.size() + 1);
        notice.addProperty("title", title);
        notice.addProperty("content", content);
        notice.addProperty("language", language);
        notice.addProperty("region", region);
        notice.addProperty("scene", scene);
        JsonArray servers = new JsonArray();
        for (String serverId : serverIds) {
            servers.add(serverId);
        }
        notice.add("server_ids", servers);
        notices.add(notice);
    }

    public synchronized void addSurvey(String surveyId, String title, String url) {
        JsonObject survey = new JsonObject();
        survey.addProperty("survey_id", surveyId);
        survey.addProperty("title", title);
        survey.addProperty("url", url);
        surveys.add(survey);
    }

    public synchronized void finishSurvey(String roleId, String surveyId) {
        finishedSurveys.computeIfAbsent(roleId, r -> new HashSet<>()).add(surveyId);
    }

    /** An experiment whose users fall into one group a value. */
    public synchronized void addExperiment(String key, String... values) {
        experiments.put(key, List.of(values));
    }

    public synchronized List<JsonObject> crashReports() {
        return StandInServer.copies(crashReports);
    }

    /** The answer for path, or null when the path is not one of these services'. */
    synchronized JsonObject answer(String path, String rawQuery, byte[] body) {
        Map<String, String> query = ServicesStandIn.query(rawQuery);
        switch (path) {
            case "/gsdk/gameinfo/role/list":
                return roleList(query);
            case "/gsdk/gameinfo/server/list":
                return serverList(query);
            case "/gsdk/cdkey/exchange":
                return cdKeyExchange(StandInServer.form(new String(body, StandardCharsets.UTF_8)));
            case "/gsdk/cdkey/gift_exchange":
                return giftExchange(StandInServer.form(new String(body, StandardCharsets.UTF_8)));
            case "/gsdk/notice/list":
                return noticeList(query);
            case "/gsdk/questionnaire/address":
                return surveys(query);
            case "/service/2/abtest_settings":
                return abTestSettings(query);
            case "/gsdk/crash/report":
                crashReports.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                JsonObject data = new JsonObject();
                data.addProperty("report_id", crashReports.size());
                return result(0, "success", data);
            default:
                return null;
        }
    }

    private JsonObject roleList(Map<String, String> query) {
        Long userId = accounts.userOf(query.get("access_token"));
        if (userId == null) {
            return result(-1002, "token error", null);
        }
        JsonObject data = new JsonObject();
        JsonArray list = roles.get(userId);
        data.add("roles", list == null ? new JsonArray() : list.deepCopy());
        return result(0, "success", data);
    }

    private JsonObject serverList(Map<String, String> query) {
        String version = query.getOrDefault("game_version", "");
        if (version.isEmpty()) {
            return result(-1001, "game_version missing", null);
        }
        JsonArray zoneList = new JsonArray();
        for (JsonObject zone : zones.values()) {
            JsonArray open = new JsonArray();
            for (JsonElement server : zone.getAsJsonArray("serverList")) {
                String min = serverMinVersions.get(server.getAsJsonObject().get("serverId").getAsInt());
                if (compareVersions(version, min) >= 0) {
                    open.add(server.deepCopy());
                }
            }
            if (open.size() > 0) {
                JsonObject z = zone.deepCopy();
                z.add("serverList", open);
                zoneList.add(z);
            }
        }
        if (zoneList.size() == 0) {
            return result(-1601, "zone list empty", null);
        }
        JsonObject data = new JsonObject();
        data.add("zoneList", zoneList);
        return result(0, "success", data);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private JsonObject cdKeyExchange(JsonObject form) {
        String key = StandInServer.string(form, "cdkey");
        String roleId = StandInServer.string(form, "role_id");
        String serverId = StandInServer.string(form, "server_id");
        if (!cdKeys.containsKey(key)) {
            return result(1, "cdkey does not exist", null);
        }
        if (usedCdKeys.containsKey(key)) {
            return result(2, "cdkey already used", null);
        }
        if (roleId.isEmpty() || serverId.isEmpty()) {
            return result(3, "role_id or server_id missing", null);
        }
        usedCdKeys.put(key, roleId + "@" + serverId);
        JsonObject data = new JsonObject();
        data.addProperty("message", cdKeys.get(key));
        return result(0, "success", data);
    }

    private JsonObject giftExchange(JsonObject form) {
        if (accounts.userOf(StandInServer.string(form, "access_token")) == null) {
            return result(-1002, "token error", null);
        }
        String step = StandInServer.string(form, "activity_id") + "/" + StandInServer.string(form, "process_id");
        String roleId = StandInServer.string(form, "role_id");
        if (!gifts.containsKey(step)) {
            return result(1, "no such activity step", null);
        }
        if (roleId.isEmpty()) {
            return result(3, "role_id missing", null);
        }
        if (!givenGifts.add(step + "/" + roleId)) {
            return result(2, "gift already received", null);
        }
        JsonObject process = new JsonObject();
        process.addProperty("activity_id", StandInServer.string(form, "activity_id"));
        process.addProperty("process_id", StandInServer.string(form, "process_id"));
        process.addProperty("status", "received");
        JsonObject data = new JsonObject();
        data.add("process", process);
        data.add("rewards", gifts.get(step).deepCopy());
        return result(0, "success", data);
    }

    private JsonObject noticeList(Map<String, String> query) {
        JsonArray matching = new JsonArray();
        for (JsonObject notice : notices) {
            if (matches(notice, "language", query.get("game_language"))
                    && matches(notice, "region", query.get("game_region"))
                    && matches(notice, "scene", query.get("scene"))
                    && (notice.getAsJsonArray("server_ids").size() == 0
                    || notice.getAsJsonArray("server_ids").contains(new JsonPrimitive(query.getOrDefault("server_id", ""))))) {
                matching.add(notice.deepCopy());
            }
        }
        int pageSize = Math.max(1, Integer.parseInt(query.getOrDefault("page_size", "10")));
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        JsonArray pageNotices = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(matching.size(), page * pageSize); i++) {
            pageNotices.add(matching.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_page", (matching.size() + pageSize - 1) / pageSize);
        data.addProperty("current_page", page);
        data.addProperty("page_size", pageSize);
        data.add("data", pageNotices);
        return result(0, "success", data);
    }

    /** A notice value of "" fits every request; otherwise it must equal the asked one. */
    private static boolean matches(JsonObject notice, String field, String asked) {
        String value = StandInServer.string(notice, field);
        return value.isEmpty() || value.equals(asked);
    }

    private JsonObject surveys(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        if (accounts.userOf(query.get("access_token")) == null) {
            answer.addProperty("ec", 1);
            answer.addProperty("message", "access_token not valid");
            return answer;
        }
        Set<String> finished = finishedSurveys.getOrDefault(query.getOrDefault("role_id", ""), Set.of());
        JsonArray info = new JsonArray();
        int unfinished = 0;
        for (JsonObject survey : surveys) {
            JsonObject s = survey.deepCopy();
            boolean done = finished.contains(StandInServer.string(survey, "survey_id"));
            s.addProperty("finished_flg", done);
            unfinished += done ? 0 : 1;
            info.add(s);
        }
        JsonObject data = new JsonObject();
        data.addProperty("unfinished_count", unfinished);
        data.add("survey_info", info);
        answer.addProperty("ec", 0);
        answer.add("data", data);
        return answer;
    }

    private JsonObject abTestSettings(Map<String, String> query) {
        String user = query.getOrDefault("unique_id", "");
        if (user.isEmpty()) {
            user = query.getOrDefault("device_id", "");
        }
        JsonObject settings = new JsonObject();
        JsonObject vids = new JsonObject();
        int experimentId = 0;
        for (Map.Entry<String, List<String>> experiment : experiments.entrySet()) {
            experimentId++;
            List<String> values = experiment.getValue();
            int group = Math.floorMod((user + "/" + experiment.getKey()).hashCode(), values.size());
            settings.addProperty(experiment.getKey(), values.get(group));
            vids.addProperty(experiment.getKey(), String.valueOf(experimentId * 100 + group));
        }
        JsonObject data = new JsonObject();
        data.add("settings", settings);
        data.add("vid_info", vids);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject result(int code, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }
}
