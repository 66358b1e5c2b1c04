// Stand-in for the game server's RTC token call and the RTC servers (part of StandInServer, which
// hands it the paths below). A token lets one user into one room: it is that room and user signed
// with the server's key, so the same user and room always get the same token.
//   POST /rtc/token    the game server's token URL (get_rtc_token_url), a form gameUserId and
//                      roomId (or roomName, which then names the room): {rtcToken, roomId} with a
//                      new token for that user and room.
//   POST /rtc/join     JSON {room_id, user_id, token}: puts the user in the room and answers the
//                      room's users; code -1000 when the token was not issued for that user and room.
//   GET  /rtc/room     ?room_id&user_id&token&users: the room's users, for a user in it; while they
//                      are the users given (sorted, comma-separated) it waits for a change, up to 2 s.
//   POST /rtc/leave    JSON {room_id, user_id, token}: takes the user out of the room.
// Another device's user enters and leaves a room with joinRoom and leaveRoom.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RtcStandIn {
    private static final String KEY = "stand-in rtc key";

    /** room -> its users, in joining order */
    private final Map<String, Set<String>> rooms = new LinkedHashMap<>();

    /** Another device's user enters room. */
    public synchronized void joinRoom(String room, String user) {
        rooms.computeIfAbsent(room, r -> new LinkedHashSet<>()).add(user);
        notifyAll();
    }

    /** Another device's user leaves room. */
    public synchronized void leaveRoom(String room, String user) {
        Set<String> users = rooms.get(room);
        if (users != null) {
            users.remove(user);
        }
        notifyAll();
    }

    /** The token that lets user into room (as the game server's token call issues it). */
    public String issueToken(String room, String user) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] signature = sha.digest((KEY + "\n" + room + "\n" + user).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder("rtc.");
            for (int i = 0; i < 16; i++) {
                token.append(String.format("%02x", signature[i]));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The users in each room, in joining order. */
    public synchronized Map<String, Set<String>> rooms() {
        Map<String, Set<String>> copy = new LinkedHashMap<>();
        rooms.forEach((room, users) -> copy.put(room, new LinkedHashSet<>(users)));
        return copy;
    }

    /** The answer for path, or null when the path is not one of the RTC calls. */
    synchronized JsonObject answer(String path, String rawQuery, byte[] body) {
        switch (path) {
            case "/rtc/token":
                return token(ServicesStandIn.query(new String(body, StandardCharsets.UTF_8)));
            case "/rtc/join":
                return join(ServicesStandIn.parse(body));
            case "/rtc/room":
                return users(ServicesStandIn.query(rawQuery));
            case "/rtc/leave":
                return leave(ServicesStandIn.parse(body));
            default:
                return null;
        }
    }

    private JsonObject token(Map<String, String> form) {
        String user = form.get("gameUserId");
        String room = form.containsKey("roomId") ? form.get("roomId") : form.get("roomName");
        if (user == null || room == null) {
            throw new IllegalArgumentException("gameUserId and roomId or roomName wanted");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("rtcToken", issueToken(room, user));
        answer.addProperty("roomId", room);
        return answer;
    }

    private boolean allowed(String room, String user, String token) {
        return issueToken(room, user).equals(token);
    }

    private JsonObject join(JsonObject request) {
        String room = StandInServer.string(request, "room_id");
        String user = StandInServer.string(request, "user_id");
        if (!allowed(room, user, StandInServer.string(request, "token"))) {
            return ServicesStandIn.error(-1000, "invalid token");
        }
        joinRoom(room, user);
        return users(room);
    }

    private JsonObject users(Map<String, String> query) {
        String room = query.get("room_id");
        long end = System.currentTimeMillis() + 2000;
        while (true) {
            Set<String> users = rooms.get(room);
            if (!allowed(room, query.get("user_id"), query.get("token")) || users == null || !users.contains(query.get("user_id"))) {
                return ServicesStandIn.error(-1000, "not in the room");
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0 || !String.join(",", new java.util.TreeSet<>(users)).equals(query.get("users"))) {
                return users(room);
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return users(room);
            }
        }
    }

    private JsonObject users(String room) {
        JsonArray users = new JsonArray();
        rooms.get(room).forEach(users::add);
        JsonObject data = new JsonObject();
        data.add("users", users);
        return ServicesStandIn.success(data);
    }

    private JsonObject leave(JsonObject request) {
        String room = StandInServer.string(request, "room_id");
        String user = StandInServer.string(request, "user_id");
        if (!allowed(room, user, StandInServer.string(request, "token"))) {
            return ServicesStandIn.error(-1000, "invalid token");
        }
        leaveRoom(room, user);
        return ServicesStandIn.success(new JsonObject());
    }
}
