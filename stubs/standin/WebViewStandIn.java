// Stand-in for the JS-bridge auth backend of the in-game web pages (part of StandInServer, which hands
// it the path below). Answers are computed from the request and the rules set here.
//   POST /jsb/auth/package   JSON {common: {aid, app_version, device_id, os}, deployment: {<access key>:
//                            [{local_version, channel}]}}: for each access key that asks for channel
//                            "_jsb_auth", a package of type 3 whose content holds the rules set by
//                            addBridgeRule, by group; status 0. A body without deployment is status 1.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebViewStandIn {
    private static final String AUTH_CHANNEL = "_jsb_auth";

    /** group -> its rules, {pattern, group, included_methods, excluded_methods} */
    private final Map<String, JsonArray> rules = new LinkedHashMap<>();
    private int version;

    /**
     * Lets pages whose URL contains pattern (a regular expression) call the included methods (all
     * when null) but the excluded ones.
     */
    public synchronized void addBridgeRule(String group, String pattern, List<String> includedMethods,
                                           List<String> excludedMethods) {
        JsonObject rule = new JsonObject();
        rule.addProperty("pattern", pattern);
        rule.addProperty("group", group);
        if (includedMethods != null) {
            rule.add("included_methods", strings(includedMethods));
        }
        if (excludedMethods != null) {
            rule.add("excluded_methods", strings(excludedMethods));
        }
        rules.computeIfAbsent(group, g -> new JsonArray()).add(rule);
        version++;
    }

    /** The answer for path, or null when the path is not the auth call. */
    synchronized JsonObject answer(String path, byte[] body) {
        if (!path.equals("/jsb/auth/package")) {
            return null;
        }
        JsonObject deployment = ServicesStandIn.parse(body).getAsJsonObject("deployment");
        JsonObject answer = new JsonObject();
        if (deployment == null) {
            answer.addProperty("status", 1);
            answer.addProperty("message", "no deployment");
            return answer;
        }
        JsonObject packages = new JsonObject();
        for (Map.Entry<String, JsonElement> key : deployment.entrySet()) {
            JsonArray items = new JsonArray();
            for (JsonElement asked : key.getValue().getAsJsonArray()) {
                if (!AUTH_CHANNEL.equals(StandInServer.string(asked.getAsJsonObject(), "channel"))) {
                    continue;
                }
                JsonObject content = new JsonObject();
                rules.forEach((group, list) -> content.add(group, list.deepCopy()));
                JsonObject item = new JsonObject();
                item.addProperty("channel", AUTH_CHANNEL);
                item.addProperty("package_type", 3);
                item.addProperty("version", version);
                item.add("content", content);
                items.add(item);
            }
            packages.add(key.getKey(), items);
        }
        JsonObject data = new JsonObject();
        data.add("packages", packages);
        answer.addProperty("status", 0);
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer;
    }

    private static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }
}
