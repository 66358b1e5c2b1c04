// Stand-in for the passport server (part of StandInServer, which hands it the paths below): it keeps
// passport users (e-mail accounts, this device's account, platform accounts) and their sessions; a
// session is the cookie "sessionid" it sets on a login. Forms as wrapper_account's requests send them
// (passwords with mix_mode 1: each byte XOR 5, in hex); answers are {"message": "success", "data":
// {...}} or {"message": "error", "data": {"error_code", "description", "error_name"}}.
//   /passport/user/device_login/           the common parameters' device_id: the device's account
//                                          (made on first use) logs in.
//   /passport/token/beat/v2/               the session: still valid, else 1 session_expired.
//   /passport/cancel/do/                   the session's user is closed: dropped with its sessions
//                                          and its account at the account server; 1 without a session.
//   /passport/user/bind_visitor_account/   the device's account becomes the session user's: the
//                                          device account is dropped; 1011 without one.
//   /passport/user/check_visitor_upgraded/ is_visitor: whether the device's account still stands.
//   /passport/email/send_code/             email, type (1 register, 4 password reset): issues a code
//                                          for that address and type, printed to the log as a mail
//                                          would carry it; 1001 registering a known address, 1011
//                                          resetting an unknown one.
//   /passport/email/register_verify/       email, code, password: the code of type 1 makes the user
//                                          and logs in; a wrong code 1202.
//   /passport/email/login/                 email, password: logs in; an unknown address 1011, a
//                                          wrong password 1009.
//   /passport/email/check_code/            email, code, type: a ticket for the checked code; 1202.
//   /passport/password/reset_by_email_ticket/ ticket, password: sets the ticket's user's password.
//   /passport/auth/login/, .../login_only/ platform, access_token "<platform>.<platform user id>":
//                                          that platform account's user (login makes one and logs in,
//                                          login_only only answers it); 1 for a token it did not issue.
//   /passport/auth/bind/                   binds that platform account to the session's user; 1030
//                                          when it is another user's.
//   /passport/account/switch/              to_user_id: logs in as a user who logged in on this device.
//   /passport/user/logout/                 ends the session.
//   /bsdk/api/account/login                without access_token, with a session: the account server's
//                                          login as the session user's account of that user_type
//                                          (17: its e-mail account); .../bind: its bind of bind_type.
//   /vc/setting                            region: the risk verification's settings (each service's
//                                          page host and CDN for that region).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PassportStandIn {
    private static class User {
        long userId;
        String email;
        String password;
        /** the device whose own account this is, else null */
        String device;
        /** platform name -> platform user id */
        final Map<String, String> platforms = new LinkedHashMap<>();
        final Set<String> devices = new HashSet<>();
    }

    private final AccountStandIn accounts;
    private final Random random = new Random();
    private long nextUserId = 7_000_000_001L;
    private int nextSession = 1;
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    /** "email|type" -> the code sent */
    private final Map<String, String> codes = new HashMap<>();
    /** ticket -> the user id whose password it may reset */
    private final Map<String, Long> tickets = new HashMap<>();

    PassportStandIn(AccountStandIn accounts) {
        this.accounts = accounts;
    }

    /** The code last sent to email for type (1 register, 4 password reset), null when none. */
    public synchronized String emailCode(String email, int type) {
        return codes.get(email + "|" + type);
    }

    /** The passport user of a request's session cookie header, null without a valid session. */
    public synchronized Long userOfSession(String cookieHeader) {
        User user = session(cookieHeader);
        return user == null ? null : user.userId;
    }

    /** The answer for a passport path, or null when the path is not the passport's. */
    synchronized JsonObject answer(HttpExchange exchange, String path, byte[] body) {
        if (path.equals("/vc/setting")) {
            return verifySettings(ServicesStandIn.query(exchange.getRequestURI().getRawQuery()).getOrDefault("region", "sg"));
        }
        if (path.equals("/bsdk/api/account/login") || path.equals("/bsdk/api/account/bind")) {
            return accountLogin(exchange, path, body);
        }
        if (!path.startsWith("/passport/")) {
            return null;
        }
        Map<String, String> query = ServicesStandIn.query(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = ServicesStandIn.query(new String(body, StandardCharsets.UTF_8));
        String device = query.getOrDefault("device_id", "");
        User current = session(exchange.getRequestHeaders().getFirst("Cookie"));
        switch (path) {
            case "/passport/user/device_login":
                return login(exchange, deviceUser(device, true), device);
            case "/passport/token/beat/v2":
                return current == null ? error(1, "session expired", "session_expired") : success(new JsonObject());
            case "/passport/cancel/do":
                return cancel(current);
            case "/passport/user/bind_visitor_account":
                return bindVisitor(exchange, current, device);
            case "/passport/user/check_visitor_upgraded": {
                JsonObject data = new JsonObject();
                data.addProperty("is_visitor", deviceUser(device, false) != null);
                return success(data);
            }
            case "/passport/email/send_code":
                return sendCode(form);
            case "/passport/email/register_verify":
                return register(exchange, form, device);
            case "/passport/email/login":
                return emailLogin(exchange, form, device);
            case "/passport/email/check_code":
                return checkCode(form);
            case "/passport/password/reset_by_email_ticket":
                return resetPassword(form);
            case "/passport/auth/login":
            case "/passport/auth/login_only":
                return platformLogin(exchange, form, device, path.endsWith("login"));
            case "/passport/auth/bind":
                return platformBind(current, form);
            case "/passport/account/switch":
                return switchUser(exchange, form, device);
            case "/passport/user/logout":
                endSessions(current);
                return success(new JsonObject());
            default:
                return null;
        }
    }

    /**
     * The account server's login (bind: its bind of bind_type) after a passport login (no
     * access_token): the session's user logs in as (binds) the account of that passport user
     * (e-mail: "email.<passport user id>") or of its platform account; null (the account server's
     * own answer) for any other login.
     */
    private JsonObject accountLogin(HttpExchange exchange, String path, byte[] body) {
        Map<String, String> form = ServicesStandIn.query(new String(body, StandardCharsets.UTF_8));
        User user = session(exchange.getRequestHeaders().getFirst("Cookie"));
        if (form.containsKey("access_token") || user == null) {
            return null;
        }
        int userType = number(form.get(path.endsWith("bind") ? "bind_type" : "user_type"));
        String platform = AccountStandIn.platform(userType);
        String uid = userType == 17 ? String.valueOf(user.userId) : user.platforms.get(platform);
        if (uid == null) {
            return null;
        }
        String token = "&access_token=" + java.net.URLEncoder.encode(platform + "." + uid, StandardCharsets.UTF_8);
        return accounts.answer(path, exchange.getRequestURI().getRawQuery(),
                (new String(body, StandardCharsets.UTF_8) + token).getBytes(StandardCharsets.UTF_8));
    }

    /** The risk verification's settings for a region: each service's page host and CDN. */
    private static JsonObject verifySettings(String region) {
        JsonObject data = new JsonObject();
        JsonObject common = new JsonObject();
        common.addProperty("alpha", 0.5);
        data.add("common", common);
        for (String service : new String[]{"sms", "verify", "qa"}) {
            JsonObject settings = new JsonObject();
            settings.addProperty("url_host", "https://verify-" + region + ".standin.local/" + service);
            settings.addProperty("url_cdn", "https://verify-" + region + ".standin.local/cdn/" + service);
            data.add(service, settings);
        }
        data.addProperty("use_native_report", false);
        return success(data);
    }

    private JsonObject cancel(User user) {
        if (user == null) {
            return error(1, "not logged in", "session_expired");
        }
        endSessions(user);
        users.remove(user.userId);
        if (user.email != null) {
            accounts.dropPlatformUser(17, String.valueOf(user.userId));
        }
        for (Map.Entry<String, String> platform : user.platforms.entrySet()) {
            accounts.dropPlatformUser(AccountStandIn.userType(platform.getKey()), platform.getValue());
        }
        return success(new JsonObject());
    }

    private JsonObject bindVisitor(HttpExchange exchange, User user, String device) {
        User visitor = deviceUser(device, false);
        if (user == null) {
            return error(1, "not logged in", "session_expired");
        }
        if (visitor == null || visitor == user) {
            return error(1011, "no visitor account on this device", "no_visitor");
        }
        users.remove(visitor.userId);
        endSessions(visitor);
        user.devices.add(device);
        return userData(user);
    }

    private JsonObject sendCode(Map<String, String> form) {
        String email = form.getOrDefault("email", "");
        int type = number(form.get("type"));
        if (email.isEmpty() || (type != 1 && type != 4)) {
            return error(1002, "bad parameters", "param_error");
        }
        boolean known = byEmail(email) != null;
        if (type == 1 && known) {
            return error(1001, "this e-mail address is registered", "email_registered");
        }
        if (type == 4 && !known) {
            return error(1011, "no account with this e-mail address", "email_unregistered");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(email + "|" + type, code);
        System.out.println("server mail " + email + ": your code is " + code);
        return success(new JsonObject());
    }

    private JsonObject register(HttpExchange exchange, Map<String, String> form, String device) {
        String email = form.getOrDefault("email", "");
        if (!checked(email, 1, form.get("code"))) {
            return error(1202, "wrong code", "code_error");
        }
        if (byEmail(email) != null) {
            return error(1001, "this e-mail address is registered", "email_registered");
        }
        User user = newUser();
        user.email = email;
        user.password = password(form);
        return login(exchange, user, device);
    }

    private JsonObject emailLogin(HttpExchange exchange, Map<String, String> form, String device) {
        User user = byEmail(form.getOrDefault("email", ""));
        if (user == null) {
            return error(1011, "no account with this e-mail address", "email_unregistered");
        }
        if (!user.password.equals(password(form))) {
            return error(1009, "wrong password", "password_error");
        }
        return login(exchange, user, device);
    }

    private JsonObject checkCode(Map<String, String> form) {
        String email = form.getOrDefault("email", "");
        int type = number(form.get("type"));
        User user = byEmail(email);
        if (user == null || !checked(email, type, form.get("code"))) {
            return error(1202, "wrong code", "code_error");
        }
        String ticket = "ticket_" + user.userId + "_" + random.nextInt(1_000_000);
        tickets.put(ticket, user.userId);
        JsonObject data = new JsonObject();
        data.addProperty("ticket", ticket);
        return success(data);
    }

    private JsonObject resetPassword(Map<String, String> form) {
        Long userId = tickets.remove(form.getOrDefault("ticket", ""));
        User user = userId == null ? null : users.get(userId);
        if (user == null) {
            return error(1203, "ticket expired", "ticket_error");
        }
        user.password = password(form);
        endSessions(user);
        return success(new JsonObject());
    }

    private JsonObject platformLogin(HttpExchange exchange, Map<String, String> form, String device, boolean login) {
        String platform = form.getOrDefault("platform", "");
        String uid = platformUser(platform, form.get("access_token"));
        if (uid == null) {
            return error(1, "platform authorization refused", "auth_error");
        }
        User user = byPlatform(platform, uid);
        if (user == null && login) {
            user = newUser();
            user.platforms.put(platform, uid);
        }
        if (user == null) {
            return error(1011, "no account for this platform account", "not_registered");
        }
        return login ? login(exchange, user, device) : userData(user);
    }

    private JsonObject platformBind(User user, Map<String, String> form) {
        if (user == null) {
            return error(1, "not logged in", "session_expired");
        }
        String platform = form.getOrDefault("platform", "");
        String uid = platformUser(platform, form.get("access_token"));
        if (uid == null) {
            return error(1, "platform authorization refused", "auth_error");
        }
        User other = byPlatform(platform, uid);
        if (other != null && other != user) {
            return error(1030, "this account is bound to another user", "connect_exist");
        }
        user.platforms.put(platform, uid);
        return userData(user);
    }

    private JsonObject switchUser(HttpExchange exchange, Map<String, String> form, String device) {
        User user;
        try {
            user = users.get(Long.parseLong(form.getOrDefault("to_user_id", "")));
        } catch (NumberFormatException e) {
            user = null;
        }
        if (user == null || !user.devices.contains(device)) {
            return error(1, "this user has not logged in on this device", "switch_error");
        }
        return login(exchange, user, device);
    }

    /** Starts a session for user on this device (the cookie) and answers the user. */
    private JsonObject login(HttpExchange exchange, User user, String device) {
        String session = "ps_" + user.userId + "_" + nextSession++;
        sessions.put(session, user.userId);
        user.devices.add(device);
        exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/");
        JsonObject answer = userData(user);
        answer.getAsJsonObject("data").addProperty("session_key", session);
        return answer;
    }

    private JsonObject userData(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.userId);
        data.addProperty("name", user.email != null ? user.email : "passport_" + user.userId);
        data.addProperty("screen_name", user.email != null ? user.email : "passport_" + user.userId);
        data.addProperty("avatar_url", "");
        data.addProperty("email", user.email);
        JsonArray connects = new JsonArray();
        for (Map.Entry<String, String> platform : user.platforms.entrySet()) {
            JsonObject connect = new JsonObject();
            connect.addProperty("platform", platform.getKey());
            connect.addProperty("platform_uid", platform.getValue());
            connect.addProperty("platform_screen_name", platform.getKey() + "_" + platform.getValue());
            connects.add(connect);
        }
        data.add("connects", connects);
        return success(data);
    }

    private User session(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String cookie : cookieHeader.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("sessionid")) {
                Long userId = sessions.get(pair[1]);
                return userId == null ? null : users.get(userId);
            }
        }
        return null;
    }

    private void endSessions(User user) {
        if (user != null) {
            sessions.values().removeIf(id -> id == user.userId);
        }
    }

    private boolean checked(String email, int type, String code) {
        String sent = codes.get(email + "|" + type);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(email + "|" + type);
        return true;
    }

    private User deviceUser(String device, boolean create) {
        for (User user : users.values()) {
            if (device.equals(user.device)) {
                return user;
            }
        }
        if (!create || device.isEmpty()) {
            return null;
        }
        User user = newUser();
        user.device = device;
        return user;
    }

    private User byEmail(String email) {
        for (User user : users.values()) {
            if (email.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    private User byPlatform(String platform, String uid) {
        for (User user : users.values()) {
            if (uid.equals(user.platforms.get(platform))) {
                return user;
            }
        }
        return null;
    }

    private User newUser() {
        User user = new User();
        user.userId = nextUserId++;
        users.put(user.userId, user);
        return user;
    }

    /** The platform user a "<platform>.<id>" token names, null for another platform's token. */
    private static String platformUser(String platform, String token) {
        String prefix = platform + ".";
        return platform.isEmpty() || token == null || !token.startsWith(prefix) || token.length() == prefix.length()
                ? null : token.substring(prefix.length());
    }

    /** The password of a form, decoded when it comes with mix_mode 1. */
    private static String password(Map<String, String> form) {
        String password = form.getOrDefault("password", "");
        if (!"1".equals(form.get("mix_mode"))) {
            return password;
        }
        byte[] bytes = new byte[password.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Integer.parseInt(password.substring(2 * i, 2 * i + 2), 16) ^ 5);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject success(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int code, String description, String name) {
        JsonObject data = new JsonObject();
        data.addProperty("error_code", code);
        data.addProperty("description", description);
        data.addProperty("error_name", name);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "error");
        answer.add("data", data);
        return answer;
    }
}
