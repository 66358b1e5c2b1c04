// Stand-in for the GSDK server's login that asks for an activation code (part of StandInServer):
//   POST /gsdk/account/login   the form's activation_code: a code the server issued (addActivationCode)
//                              and not used yet logs in ({code 0, message "success"}) and is used up;
//                              without a code the answer is -3001 (an activation code is needed), with
//                              any other code -3002 (the code is wrong).
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ActivationCodeStandIn {
    private final Set<String> codes = new HashSet<>();

    /** Issues an activation code: one login may use it. */
    public synchronized void addActivationCode(String code) {
        codes.add(code);
    }

    /** The answer for path, or null when the path is not the activation code's. */
    synchronized JsonObject answer(String path, byte[] body) {
        if (!path.equals("/gsdk/account/login")) {
            return null;
        }
        Map<String, String> form = ServicesStandIn.query(new String(body, StandardCharsets.UTF_8));
        String code = form.getOrDefault("activation_code", "");
        JsonObject answer = new JsonObject();
        if (code.isEmpty()) {
            answer.addProperty("code", -3001);
            answer.addProperty("message", "an activation code is needed");
        } else if (!codes.remove(code)) {
            answer.addProperty("code", -3002);
            answer.addProperty("message", "the activation code is wrong");
        } else {
            answer.addProperty("code", 0);
            answer.addProperty("message", "success");
        }
        return answer;
    }
}
