// Stand-in for the account server's login of a device with another device's ticket (part of StandInServer):
//   POST /passport/auth/one_login_by_ticket/   the form's verify_ticket (scene remote_device_login): a ticket
//                                              that a logged-in user issued (issueLoginTicket) and not used yet
//                                              answers {message "success"} and is used up; any other ticket
//                                              answers {message "error", data {error_code 1001, description}}.
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ChannelStandIn {
    private final Map<String, Long> tickets = new HashMap<>();
    private int nextTicket = 1;

    /** The ticket that the user issues on a device where they are logged in: one login of another device may use it. */
    public synchronized String issueLoginTicket(long userId) {
        String ticket = "ticket-" + userId + "-" + nextTicket++;
        tickets.put(ticket, userId);
        return ticket;
    }

    /** The answer for path, or null when the path is not the ticket login's. */
    synchronized JsonObject answer(String path, byte[] body) {
        if (!path.equals("/passport/auth/one_login_by_ticket")) {
            return null;
        }
        Map<String, String> form = ServicesStandIn.query(new String(body, StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        JsonObject data = new JsonObject();
        if ("remote_device_login".equals(form.get("scene")) && tickets.remove(form.getOrDefault("verify_ticket", "")) != null) {
            answer.addProperty("message", "success");
        } else {
            answer.addProperty("message", "error");
            data.addProperty("error_code", 1001);
            data.addProperty("description", "the ticket is not valid");
        }
        answer.add("data", data);
        return answer;
    }
}
