// Stand-in for the share server's token backend (part of StandInServer, which hands it the paths
// below). A token is issued per link and kept with its title and description; answers are computed
// from the request and these tokens.
//   POST /share/token            JSON {url, title, desc}: {status_code 0, data {token}}, the link's
//                                token ("#" + 8 letters or digits + "#"), the same one for a link
//                                asked again. A body without url is status_code 1.
//   POST /share/token/recognize  JSON {text}: the first issued token in text, as {status_code 0,
//                                data {token, title, desc, open_url}}; status_code 1 when text
//                                holds none.
package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareStandIn {
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Pattern TOKEN = Pattern.compile("#[A-Z0-9]{8}#");

    private final SecureRandom random = new SecureRandom();
    /** token -> {token, title, desc, open_url} */
    private final Map<String, JsonObject> tokens = new LinkedHashMap<>();

    /** The token of a link, issued when the link has none yet. */
    public synchronized String token(String url, String title, String desc) {
        for (JsonObject shared : tokens.values()) {
            if (url.equals(shared.get("open_url").getAsString())) {
                return shared.get("token").getAsString();
            }
        }
        StringBuilder token = new StringBuilder("#");
        for (int i = 0; i < 8; i++) {
            token.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        token.append('#');
        JsonObject shared = new JsonObject();
        shared.addProperty("token", token.toString());
        shared.addProperty("title", title);
        shared.addProperty("desc", desc);
        shared.addProperty("open_url", url);
        tokens.put(token.toString(), shared);
        return token.toString();
    }

    /** The answer for path, or null when the path is not a token call. */
    synchronized JsonObject answer(String path, byte[] body) {
        if (!path.equals("/share/token") && !path.equals("/share/token/recognize")) {
            return null;
        }
        JsonObject request = ServicesStandIn.parse(body);
        JsonObject data = null;
        if (path.equals("/share/token")) {
            String url = StandInServer.string(request, "url");
            if (!url.isEmpty()) {
                data = new JsonObject();
                data.addProperty("token", token(url, StandInServer.string(request, "title"), StandInServer.string(request, "desc")));
            }
        } else {
            Matcher found = TOKEN.matcher(StandInServer.string(request, "text"));
            while (data == null && found.find()) {
                data = tokens.get(found.group());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status_code", data == null ? 1 : 0);
        answer.addProperty("message", data == null ? (path.endsWith("recognize") ? "no token" : "no url") : "success");
        if (data != null) {
            answer.add("data", data.deepCopy());
        }
        return answer;
    }
}
