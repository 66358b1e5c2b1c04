// Stand-in for the BSDK account server (part of StandInServer, which hands it the paths below): it
// issues users, tokens and ids and keeps them across requests. Forms and queries as the SDK's
// AccountApi and AccountManagementApi send them; each answer is {code, message, data: the user}.
//   POST /bsdk/api/account/visitor_login   is_create, the query's client_uuid: this device's visitor
//                                          (by its client uuid) unless is_create is 1, else a new one.
//   POST /bsdk/api/account/second_login    token, user_id: the user again while the token is his and
//                                          not expired; else -1002 (token error).
//   POST /bsdk/api/account/login           user_type, access_token: the user that platform account is
//                                          bound to, else a new one; a token that platform did not
//                                          issue is -1001. With is_check_bind 1 a new platform account
//                                          on a device whose visitor (client_uuid) is bound to nothing
//                                          else is -1011 (bind the guest?), and the device keeps it.
//   POST /bsdk/api/account/bind_visitor    user_type, the query's client_uuid: the platform account of
//                                          that -1011 is bound to the device's visitor, who logs in.
//   POST /bsdk/api/account/bind            token, bind_type, access_token, force:
//                                          binds the platform account to the token's user; bound to
//                                          another user it is -1014 with that user's conflict_user_id,
//                                          unless force is 1, which moves it; in single bind (the cloud
//                                          config's multi_bind_status false) it replaces the user's
//                                          other platform account.
//   POST /bsdk/api/account/unbind          token, unbind_type: removes that binding; -1023 when it is
//                                          the user's last way to log in.
//   POST /bsdk/api/account/logout          token: the token expires.
//   POST /bsdk/api/account/release_guest   token: lets the token's user's visitor go (the device's next
//                                          guest is a new one); data.is_visitor when the visitor was
//                                          the user's only way to log in (the user is gone), else
//                                          data.user_info: the user without it; -30204
//                                          for a user without a visitor.
//   GET  /bsdk/api/account/server_time     the server's time (seconds) and the caller's address.
//   POST /bsdk/api/account/visitor_status  the query's client_uuid: whether that visitor is bound.
//   POST /gsdk/account/cookie_switch/query access_token: the user's functional-cookie switch (1 on, the
//                                          default, or 0); .../modify with cookie_switch sets it.
//   GET  /gsdk/account/cloud_config        channel_id: the login's cloud config for that channel: the
//                                          agreement addresses, the platform order and the switches
//                                          set by putCloudConfig over its defaults (each user's
//                                          multi_bind_status follows the config's).
// A platform's sign-in stand-in issues "<platform>.<platform user id>" as its access token.
package standin;

import static standin.ServicesStandIn.error;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AccountStandIn {
    private static final String[] PLATFORMS = {"", "guest", "phone", "toutiao", "aweme", "google",
            "facebook", "twitter", "line", "kakao", "vk", "", "", "huoshan", "xigua", "tiktok", "taptap", "email"};

    private static class User {
        long userId;
        int userType;
        String nickname;
        String sdkOpenId;
        /** user type -> platform user id (a visitor: its client uuid) */
        final Map<Integer, String> bindings = new LinkedHashMap<>();
    }

    private long nextUserId = 8_000_000_001L;
    private int nextToken = 1;
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Set<String> expired = new HashSet<>();
    private final JsonObject cloudConfig = new JsonObject();
    /** user id -> cookie switch (1 on, 0 off) */
    private final Map<Long, Integer> cookieSwitches = new HashMap<>();
    /** client uuid -> "user type:platform user id" offered to that device's guest (-1011) */
    private final Map<String, String> offeredToGuest = new HashMap<>();

    /** Sets one key of the cloud config (protocol_url, login_list, bind_limit, ...); value goes through Gson. */
    public synchronized void putCloudConfig(String key, Object value) {
        cloudConfig.add(key, new com.google.gson.Gson().toJsonTree(value));
    }

    /** Ends a token as the server would after a while. */
    public synchronized void expireToken(String token) {
        expired.add(token);
    }

    /** The number of users the server has issued. */
    public synchronized int userCount() {
        return users.size();
    }

    /** Drops the user that platform account (user type, platform user id) is bound to, with its tokens. */
    public synchronized void dropPlatformUser(int userType, String platformUserId) {
        User user = owner(userType, platformUserId);
        if (user != null) {
            users.remove(user.userId);
            tokens.values().removeIf(id -> id == user.userId);
        }
    }

    /** The platform name of a user type (6 facebook, 17 email, ...), "" for an unknown one. */
    public static String platform(int userType) {
        return userType > 0 && userType < PLATFORMS.length ? PLATFORMS[userType] : "";
    }

    /** The user type of a platform's name (facebook 6, email 17, ...), 0 for an unknown one. */
    public static int userType(String platform) {
        return Math.max(java.util.Arrays.asList(PLATFORMS).indexOf(platform), 0);
    }

    /** The answer for path, or null when the path is not the account server's. */
    synchronized JsonObject answer(String path, String rawQuery, byte[] body) {
        Map<String, String> query = ServicesStandIn.query(rawQuery);
        if (path.equals("/gsdk/account/cloud_config")) {
            return cloudConfig(query.getOrDefault("channel_id", ""));
        }
        if (!path.startsWith("/bsdk/api/account/") && !path.startsWith("/gsdk/account/cookie_switch/")) {
            return null;
        }
        Map<String, String> form = ServicesStandIn.query(new String(body, StandardCharsets.UTF_8));
        switch (path.startsWith("/bsdk/") ? path.substring("/bsdk/api/account/".length()) : path) {
            case "visitor_login":
                return visitorLogin(query.getOrDefault("client_uuid", ""), "1".equals(form.get("is_create")));
            case "second_login":
                return secondLogin(form);
            case "login":
                return platformLogin(form, query.getOrDefault("client_uuid", ""));
            case "bind_visitor":
                return bindVisitor(form, query.getOrDefault("client_uuid", ""));
            case "bind":
                return bind(form);
            case "unbind":
                return unbind(form);
            case "logout":
                return logout(form);
            case "visitor_status":
                return visitorStatus(query.getOrDefault("client_uuid", ""));
            case "release_guest":
                return releaseGuest(form);
            case "server_time":
                return serverTime();
            case "/gsdk/account/cookie_switch/query":
            case "/gsdk/account/cookie_switch/modify":
                return cookieSwitch(form);
            default:
                return null;
        }
    }

    private JsonObject visitorLogin(String clientUuid, boolean create) {
        if (clientUuid.isEmpty()) {
            return error(-1001, "no client_uuid");
        }
        User user = create ? null : owner(1, clientUuid);
        if (user == null) {
            user = newUser(1, clientUuid);
        }
        return success(user, 1, issue(user));
    }

    private JsonObject secondLogin(Map<String, String> form) {
        User user = byToken(form.get("token"));
        if (user == null || !String.valueOf(user.userId).equals(form.get("user_id"))) {
            return error(-1002, "token expired");
        }
        return success(user, number(form, "user_type"), form.get("token"));
    }

    private JsonObject platformLogin(Map<String, String> form, String clientUuid) {
        int userType = number(form, "user_type");
        String uid = platformUser(userType, form.get("access_token"));
        if (uid == null) {
            return error(-1001, "platform authorization refused");
        }
        User user = owner(userType, uid);
        User visitor = owner(1, clientUuid);
        if (user == null && "1".equals(form.get("is_check_bind")) && visitor != null && visitor.bindings.size() == 1) {
            offeredToGuest.put(clientUuid, userType + ":" + uid);
            return error(-1011, "bind this device's guest to the platform account?");
        }
        if (user == null) {
            user = newUser(userType, uid);
        }
        return success(user, userType, issue(user));
    }

    /** The device's visitor gets the platform account that its last login with the check was offered. */
    private JsonObject bindVisitor(Map<String, String> form, String clientUuid) {
        User visitor = owner(1, clientUuid);
        String offered = offeredToGuest.remove(clientUuid);
        int userType = number(form, "user_type");
        if (visitor == null || offered == null || !offered.startsWith(userType + ":")) {
            return error(-1001, "no platform account to bind the guest to");
        }
        visitor.bindings.put(userType, offered.substring(offered.indexOf(':') + 1));
        return success(visitor, userType, issue(visitor));
    }

    private JsonObject bind(Map<String, String> form) {
        String token = form.get("token");
        User user = byToken(token);
        if (user == null) {
            return error(-1002, "token expired");
        }
        int bindType = number(form, "bind_type");
        String uid = platformUser(bindType, form.get("access_token"));
        if (uid == null) {
            return error(-1001, "platform authorization refused");
        }
        User other = owner(bindType, uid);
        if (other != null && other != user) {
            if (!"1".equals(form.get("force"))) {
                JsonObject answer = error(-1014, "this account is bound to another user");
                JsonObject data = new JsonObject();
                data.addProperty("conflict_user_id", other.userId);
                answer.add("data", data);
                return answer;
            }
            other.bindings.remove(bindType);
        }
        if (!multiBind()) {
            user.bindings.keySet().removeIf(type -> type != 1);
        }
        user.bindings.put(bindType, uid);
        return success(user, number(form, "user_type"), token);
    }

    private JsonObject unbind(Map<String, String> form) {
        String token = form.get("token");
        User user = byToken(token);
        if (user == null) {
            return error(-1002, "token expired");
        }
        int type = number(form, "unbind_type");
        if (!user.bindings.containsKey(type)) {
            return error(-1001, "not bound");
        }
        if (user.bindings.size() == 1) {
            return error(-1023, "the last binding cannot be removed");
        }
        user.bindings.remove(type);
        return success(user, number(form, "user_type"), token);
    }

    private JsonObject logout(Map<String, String> form) {
        String token = form.get("token");
        if (byToken(token) == null) {
            return error(-1002, "token expired");
        }
        expired.add(token);
        return error(0, "success");
    }

    private JsonObject releaseGuest(Map<String, String> form) {
        User user = byToken(form.get("token"));
        if (user == null) {
            return error(-1002, "token expired");
        }
        if (!user.bindings.containsKey(1)) {
            return error(-30204, "no guest to reset");
        }
        user.bindings.remove(1);
        boolean gone = user.bindings.isEmpty();
        if (gone) {
            users.remove(user.userId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_visitor", gone);
        if (!gone) {
            data.add("user_info", success(user, 0, form.get("token")).get("data"));
        }
        JsonObject answer = error(0, "success");
        answer.add("data", data);
        return answer;
    }

    private JsonObject serverTime() {
        JsonObject data = new JsonObject();
        data.addProperty("ipv4", "127.0.0.1");
        data.addProperty("ipv6", "::1");
        data.addProperty("timestamp", System.currentTimeMillis() / 1000);
        JsonObject answer = error(0, "success");
        answer.add("data", data);
        return answer;
    }

    private JsonObject visitorStatus(String clientUuid) {
        User user = owner(1, clientUuid);
        JsonObject answer = error(0, "success");
        JsonObject data = new JsonObject();
        data.addProperty("is_bound", user != null && user.bindings.size() > 1);
        data.addProperty("user_id", user == null ? 0 : user.userId);
        data.addProperty("user_type", user == null ? 0 : user.bindings.keySet().stream().filter(type -> type != 1).findFirst().orElse(1));
        answer.add("data", data);
        return answer;
    }

    /** The platform user a token of userType's platform names, null for a token that platform did not issue. */
    private static String platformUser(int userType, String accessToken) {
        String prefix = userType > 1 && userType < PLATFORMS.length && !PLATFORMS[userType].isEmpty()
                ? PLATFORMS[userType] + "." : null;
        if (prefix == null || accessToken == null || !accessToken.startsWith(prefix)
                || accessToken.length() == prefix.length()) {
            return null;
        }
        return accessToken.substring(prefix.length());
    }

    private JsonObject cookieSwitch(Map<String, String> form) {
        User user = byToken(form.get("access_token"));
        if (user == null) {
            return error(-1002, "token expired");
        }
        if (form.containsKey("cookie_switch")) {
            cookieSwitches.put(user.userId, number(form, "cookie_switch") == 1 ? 1 : 0);
        }
        JsonObject data = new JsonObject();
        data.addProperty("cookie_switch", cookieSwitches.getOrDefault(user.userId, 1));
        JsonObject answer = error(0, "success");
        answer.add("data", data);
        answer.addProperty("log_id", "cookie_" + user.userId);
        return answer;
    }

    private JsonObject cloudConfig(String channelId) {
        JsonObject data = new JsonObject();
        data.addProperty("protocol_url", "https://sdk.standin.local/agreement/user?channel_id=" + channelId + "&v=20261201");
        data.addProperty("policy_url", "https://sdk.standin.local/agreement/privacy?channel_id=" + channelId + "&v=20261201");
        data.addProperty("logo_url", "");
        JsonArray loginList = new JsonArray();
        for (int type : new int[]{6, 7, 9, 1}) {
            loginList.add(type);
        }
        data.add("login_list", loginList);
        data.addProperty("multi_bind_status", true);
        data.addProperty("is_can_unbind", true);
        data.addProperty("bind_limit", 0);
        data.addProperty("gate_type", 1);
        data.addProperty("age_limit", 18);
        data.addProperty("gate_cd", 24);
        for (Map.Entry<String, com.google.gson.JsonElement> entry : cloudConfig.entrySet()) {
            data.add(entry.getKey(), entry.getValue().deepCopy());
        }
        JsonObject answer = error(0, "success");
        answer.add("data", data);
        return answer;
    }

    private User newUser(int userType, String platformUserId) {
        User user = new User();
        user.userId = nextUserId++;
        user.userType = userType;
        user.nickname = PLATFORMS[userType] + "_" + user.userId;
        user.sdkOpenId = "open_" + user.userId;
        user.bindings.put(userType, platformUserId);
        users.put(user.userId, user);
        return user;
    }

    private User owner(int userType, String platformUserId) {
        for (User user : users.values()) {
            if (platformUserId.equals(user.bindings.get(userType))) {
                return user;
            }
        }
        return null;
    }

    private String issue(User user) {
        String token = "tk_" + user.userId + "_" + nextToken++;
        tokens.put(token, user.userId);
        return token;
    }

    /** The id of the user the token belongs to while it is valid, else null (for the other backends). */
    synchronized Long userOf(String token) {
        User user = byToken(token);
        return user == null ? null : user.userId;
    }

    /**
     * The answer to a login of userId by loginType with a new token (for the other backends), null
     * for a user the server does not hold.
     */
    synchronized JsonObject login(long userId, int loginType) {
        User user = users.get(userId);
        return user == null ? null : success(user, loginType, issue(user));
    }

    /** The ids of the users with an account of userType bound, oldest first (for the other backends). */
    synchronized java.util.List<Long> boundTo(int userType) {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (User user : users.values()) {
            if (user.bindings.containsKey(userType)) {
                ids.add(user.userId);
            }
        }
        java.util.Collections.sort(ids);
        return ids;
    }

    /** The user's nickname (for the other backends), null for a user the server does not hold. */
    synchronized String nicknameOf(long userId) {
        User user = users.get(userId);
        return user == null ? null : user.nickname;
    }

    private User byToken(String token) {
        Long userId = token == null || expired.contains(token) ? null : tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    private static int number(Map<String, String> form, String key) {
        try {
            return Integer.parseInt(form.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean multiBind() {
        return !cloudConfig.has("multi_bind_status") || cloudConfig.get("multi_bind_status").getAsBoolean();
    }

    private JsonObject success(User user, int loginType, String token) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.userId);
        data.addProperty("user_type", loginType == 0 ? user.userType : loginType);
        data.addProperty("token", token);
        data.addProperty("nickname", user.nickname);
        data.addProperty("sdk_open_id", user.sdkOpenId);
        data.addProperty("login_time", System.currentTimeMillis());
        data.addProperty("is_bound", user.bindings.keySet().stream().anyMatch(type -> type != 1));
        data.addProperty("multi_bind_status", multiBind());
        if (user.bindings.containsKey(1)) {
            data.addProperty("uuid", user.bindings.get(1));
        }
        JsonArray connects = new JsonArray();
        for (Map.Entry<Integer, String> binding : user.bindings.entrySet()) {
            JsonObject connect = new JsonObject();
            connect.addProperty("user_type", binding.getKey());
            connect.addProperty("puid", Math.abs((long) binding.getValue().hashCode()));
            connect.addProperty("nickname", PLATFORMS[binding.getKey()] + "_" + binding.getValue());
            connects.add(connect);
        }
        data.add("connect_infos", connects);
        JsonObject answer = error(0, "success");
        answer.add("data", data);
        return answer;
    }
}
