// Stand-in for the GSDK server's login that asks for an activation code (part of StandInServer):
//   with requireActivationCode on, a visitor or platform login (POST /bsdk/api/account/visitor_login,
//   /bsdk/api/account/login) from a device (the query's client_uuid) that no code has activated is
//   -3001 (an activation code is needed); the server keeps it as the device's pending login.
//   POST /gsdk/account/login   the form's activation_code: none is -3001, one the server did not issue
//                              (addActivationCode) or that is used up -3002 (the code is wrong). An
//                              issued one is used up and activates the device; the device's pending
//                              login then runs with this form over its own and answers ({code 0,
//                              data: the user}); with none pending the answer is {code 0, "success"}.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ActivationCodeStandIn {
    private final PassportStandIn passport;
    private final AccountStandIn accounts;
    private final Set<String> codes = new HashSet<>();
    private boolean required;
    private final Set<String> activated = new HashSet<>();
    /** client uuid -> {path, form} of the login that waits for a code */
    private final Map<String, String[]> pending = new HashMap<>();

    ActivationCodeStandIn(PassportStandIn passport, AccountStandIn accounts) {
        this.passport = passport;
        this.accounts = accounts;
    }

    /** Issues an activation code: one login may use it. */
    public synchronized void addActivationCode(String code) {
        codes.add(code);
    }

    /** Whether the visitor and platform logins of a device need an activation code first. */
    public synchronized void requireActivationCode(boolean required) {
        this.required = required;
    }

    /** The answer for path, or null when the path is not the activation code's. */
    synchronized JsonObject answer(HttpExchange exchange, String path, byte[] body) {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String device = ServicesStandIn.query(rawQuery).getOrDefault("client_uuid", "");
        String form = new String(body, StandardCharsets.UTF_8);
        if (required && !activated.contains(device)
                && (path.equals("/bsdk/api/account/visitor_login") || path.equals("/bsdk/api/account/login"))) {
            pending.put(device, new String[]{path, form});
            return message(-3001, "an activation code is needed");
        }
        if (!path.equals("/gsdk/account/login")) {
            return null;
        }
        String code = ServicesStandIn.query(form).getOrDefault("activation_code", "");
        if (code.isEmpty()) {
            return message(-3001, "an activation code is needed");
        }
        if (!codes.remove(code)) {
            return message(-3002, "the activation code is wrong");
        }
        activated.add(device);
        String[] login = pending.remove(device);
        if (login == null) {
            return message(0, "success");
        }
        byte[] merged = (login[1] + "&" + form).getBytes(StandardCharsets.UTF_8);
        JsonObject answer = passport.answer(exchange, login[0], merged);
        return answer != null ? answer : accounts.answer(login[0], rawQuery, merged);
    }

    private static JsonObject message(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
