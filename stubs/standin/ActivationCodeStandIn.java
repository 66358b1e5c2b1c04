// Stand-in for the GSDK server's login that asks for an activation code (part of StandInServer):
//   with requireActivationCode on, the account server's visitor and platform logins
//   (/bsdk/api/account/visitor_login, /bsdk/api/account/login; accounts() asks here first) from a
//   device (the query's client_uuid) that no code has activated are -3001 (an activation code is
//   needed); the server keeps each as the device's pending login.
//   POST /gsdk/account/login   the form's activation_code: none is -3001, one the server did not issue
//                              (addActivationCode) or that is used up -3002 (the code is wrong). An
//                              issued one is used up and activates the device; the device's pending
//                              login then runs with this form over its own and answers ({code 0,
//                              data: the user}); with none pending the answer is {code 0, "success"}.
package standin;

import static standin.ServicesStandIn.error;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public class ActivationCodeStandIn {
    private final Set<String> codes = new HashSet<>();
    private boolean required;
    private final Set<String> activated = new HashSet<>();
    /** client uuid -> {path, query, form} of the login that waits for a code */
    private final Map<String, String[]> pending = new HashMap<>();
    /** The account server that asked, which runs the pending logins. */
    private AccountStandIn accounts;

    /** An account server whose logins ask the activation codes that codes gives first. */
    static AccountStandIn asking(Supplier<ActivationCodeStandIn> codes) {
        return new AccountStandIn() {
            @Override
            JsonObject answer(String path, String rawQuery, byte[] body) {
                JsonObject asked = codes.get().ask(this, path, rawQuery, body);
                return asked != null ? asked : super.answer(path, rawQuery, body);
            }
        };
    }

    /** Issues an activation code: one login may use it. */
    public synchronized void addActivationCode(String code) {
        codes.add(code);
    }

    /** Whether the visitor and platform logins of a device need an activation code first. */
    public synchronized void requireActivationCode(boolean required) {
        this.required = required;
    }

    /** -3001 for a login of a device that must be activated first (kept as its pending login), else null. */
    private synchronized JsonObject ask(AccountStandIn accounts, String path, String rawQuery, byte[] body) {
        String device = ServicesStandIn.query(rawQuery).getOrDefault("client_uuid", "");
        if (!required || activated.contains(device)
                || !(path.equals("/bsdk/api/account/visitor_login") || path.equals("/bsdk/api/account/login"))) {
            return null;
        }
        pending.put(device, new String[]{path, rawQuery, new String(body, StandardCharsets.UTF_8)});
        this.accounts = accounts;
        return error(-3001, "an activation code is needed");
    }

    /** The answer for path, or null when the path is not the activation code's. */
    synchronized JsonObject answer(String path, String rawQuery, byte[] body) {
        if (!path.equals("/gsdk/account/login")) {
            return null;
        }
        String form = new String(body, StandardCharsets.UTF_8);
        String code = ServicesStandIn.query(form).getOrDefault("activation_code", "");
        if (code.isEmpty()) {
            return error(-3001, "an activation code is needed");
        }
        if (!codes.remove(code)) {
            return error(-3002, "the activation code is wrong");
        }
        String device = ServicesStandIn.query(rawQuery).getOrDefault("client_uuid", "");
        activated.add(device);
        String[] login = pending.remove(device);
        if (login == null) {
            return error(0, "success");
        }
        return accounts.answer(login[0], login[1], (login[2] + "&" + form).getBytes(StandardCharsets.UTF_8));
    }
}
