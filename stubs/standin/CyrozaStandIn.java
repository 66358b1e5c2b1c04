// Stand-in for the cyroza analytics report server (part of StandInServer, which hands it the paths
// below). Each report is a form POST whose field "a" is a JSON object of its fields.
//   POST /v1/device/open, /v1/user/game_info, /v1/bi/tutorial, /v1/bi/heartbeat, /v1/track/event
//                            records the report's fields with its "path" (cyrozaReports()) and
//                            answers {code 0, message success}; a form without "a" is a bad request.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CyrozaStandIn {
    private static final List<String> PATHS = List.of("/v1/device/open", "/v1/user/game_info", "/v1/bi/tutorial",
            "/v1/bi/heartbeat", "/v1/track/event");

    private final List<JsonObject> reports = new ArrayList<>();

    /** The reports so far, in arrival order: each one's fields with its "path". */
    public synchronized List<JsonObject> cyrozaReports() {
        return StandInServer.copies(reports);
    }

    /** The answer for path, or null when the path is not a report. */
    synchronized JsonObject answer(String path, byte[] body) {
        if (!PATHS.contains(path)) {
            return null;
        }
        String fields = StandInServer.string(StandInServer.form(new String(body, StandardCharsets.UTF_8)), "a");
        if (fields.isEmpty()) {
            throw new IllegalArgumentException("no report in a");
        }
        JsonObject report = JsonParser.parseString(fields).getAsJsonObject();
        report.addProperty("path", path);
        reports.add(report);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "success");
        return answer;
    }
}
