// Stand-in for the GSDK server's minors limits (part of StandInServer, which hands it the paths below):
//   POST /gsdk/minors/limit/set        country, unique_id, server_id, content: keeps that user's minors
//                                      limit on that game server for that country.
//   GET  /gsdk/minors/limit/get        country, unique_id, server_id: the limit kept, "" when none.
//   POST /gsdk/minors/v2/limit/set     country, content and the common parameters' device_id: keeps the
//                                      device's limit for that country; .../v2/limit/get answers it.
// Answers are {code, message, data: the content}; a v1 call without unique_id is refused (1001).
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class AccountExtrasStandIn {
    /** "user|server|country" (v1) or "device|country" (v2) -> the limit's content */
    private final Map<String, String> minorsLimits = new HashMap<>();

    synchronized JsonObject answer(String path, String rawQuery) {
        Map<String, String> query = ServicesStandIn.query(rawQuery);
        String country = query.getOrDefault("country", "");
        switch (path) {
            case "/gsdk/minors/limit/set":
            case "/gsdk/minors/limit/get":
                String uniqueId = query.getOrDefault("unique_id", "");
                if (uniqueId.isEmpty()) {
                    return ServicesStandIn.error(1001, "unique_id required");
                }
                return minorsLimit(uniqueId + "|" + query.getOrDefault("server_id", "") + "|" + country,
                        path.endsWith("/set") ? query.getOrDefault("content", "") : null);
            case "/gsdk/minors/v2/limit/set":
            case "/gsdk/minors/v2/limit/get":
                return minorsLimit(query.getOrDefault("device_id", "") + "|" + country,
                        path.endsWith("/set") ? query.getOrDefault("content", "") : null);
            default:
                return null;
        }
    }

    /** Sets the limit under key when content is given; answers the limit kept. */
    private JsonObject minorsLimit(String key, String content) {
        if (content != null) {
            minorsLimits.put(key, content);
        }
        JsonObject answer = ServicesStandIn.error(0, "success");
        answer.addProperty("data", minorsLimits.getOrDefault(key, ""));
        return answer;
    }
}
