// Stand-in for the account server's account and succession codes and the GSDK server's friend chain
// (part of StandInServer, which hands it the paths below), over the users and tokens AccountStandIn keeps.
//   POST /bsdk/api/account/account_code/create  token, password: the token's user gets an account
//                                               code (the one he has, else a new one) with that password.
//   POST /bsdk/api/account/account_code/query   token: the user's code and password.
//   POST /bsdk/api/account/account_code/modify  token, old_password, new_password: a new password when
//                                               the old one is right.
//   POST /bsdk/api/account/account_code/login   account_code, password: logs the code's user in with a
//                                               new token (user_type 100), on whatever device asks.
//   POST /bsdk/api/account/succession_code/create  token, succession_code (the user's choice): the
//                                               token's user gets a succession id (the one he has,
//                                               else a new one) with that code.
//   POST /bsdk/api/account/succession_code/query   token: the user's succession id and code.
//   POST /bsdk/api/account/succession_code/change  token, succession_code: the user's new code.
//   POST /bsdk/api/account/succession_code/login   succession_id, succession_code: logs the id's user in
//                                               with a new token (user_type 99), on whatever device asks.
//   POST /gsdk/account/friend_chain/permission  access_token, platform_code (a user type): whether the
//                                               user has an account of that platform bound.
//   POST /gsdk/account/friend_chain/info        access_token, platform_code: the other users with an
//                                               account of that platform bound (friends: user_id, nickname).
// Answers are {code, message, data}; an unknown token is -1002, a user without a code, a wrong code or
// a wrong password (succession: a wrong id or code) -1001, a friend chain the user has not opened -1001.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AccountCodeStandIn {
    private final AccountStandIn accounts;
    /** user id -> account code */
    private final Map<Long, String> codes = new HashMap<>();
    /** account code -> password */
    private final Map<String, String> passwords = new HashMap<>();
    private int nextCode = 1;
    /** user id -> succession id */
    private final Map<Long, String> successionIds = new HashMap<>();
    /** succession id -> succession code */
    private final Map<String, String> successionCodes = new HashMap<>();
    private int nextSuccessionId = 1;

    AccountCodeStandIn(AccountStandIn accounts) {
        this.accounts = accounts;
    }

    synchronized JsonObject answer(String path, byte[] body) {
        boolean succession = path.startsWith("/bsdk/api/account/succession_code/");
        if (!succession && !path.startsWith("/bsdk/api/account/account_code/") && !path.startsWith("/gsdk/account/friend_chain/")) {
            return null;
        }
        Map<String, String> form = ServicesStandIn.query(new String(body, StandardCharsets.UTF_8));
        if (succession) {
            return succession(path.substring(path.lastIndexOf('/') + 1), form);
        }
        if (path.endsWith("/login")) {
            String code = form.getOrDefault("account_code", "");
            Long userId = owner(code);
            if (userId == null || !passwords.get(code).equals(form.get("password"))) {
                return ServicesStandIn.error(-1001, "wrong account code or password");
            }
            return accounts.login(userId, 100);
        }
        boolean friendChain = path.startsWith("/gsdk/");
        Long userId = accounts.userOf(form.get(friendChain ? "access_token" : "token"));
        if (userId == null) {
            return ServicesStandIn.error(-1002, "token expired");
        }
        if (friendChain) {
            return friendChain(userId, path.endsWith("/info"), form.getOrDefault("platform_code", ""));
        }
        String code = codes.get(userId);
        switch (path.substring("/bsdk/api/account/account_code/".length())) {
            case "create":
                if (code == null) {
                    code = String.format("AC%06d", nextCode++);
                    codes.put(userId, code);
                }
                passwords.put(code, form.getOrDefault("password", ""));
                return accountCode(code);
            case "query":
                return code == null ? ServicesStandIn.error(-1001, "no account code") : accountCode(code);
            case "modify":
                if (code == null || !passwords.get(code).equals(form.get("old_password"))) {
                    return ServicesStandIn.error(-1001, "wrong password");
                }
                passwords.put(code, form.getOrDefault("new_password", ""));
                return accountCode(code);
            default:
                return null;
        }
    }

    private JsonObject succession(String action, Map<String, String> form) {
        if (action.equals("login")) {
            String id = form.getOrDefault("succession_id", "");
            Long userId = owner(successionIds, id);
            if (userId == null || !successionCodes.get(id).equals(form.get("succession_code"))) {
                return ServicesStandIn.error(-1001, "wrong succession id or code");
            }
            return accounts.login(userId, 99);
        }
        Long userId = accounts.userOf(form.get("token"));
        if (userId == null) {
            return ServicesStandIn.error(-1002, "token expired");
        }
        String id = successionIds.get(userId);
        if (id == null && action.equals("create")) {
            id = String.valueOf(100000000 + nextSuccessionId++);
            successionIds.put(userId, id);
        }
        if (id == null) {
            return ServicesStandIn.error(-1001, "no succession code");
        }
        if (!action.equals("query")) {
            successionCodes.put(id, form.getOrDefault("succession_code", ""));
        }
        JsonObject data = new JsonObject();
        data.addProperty("succession_id", id);
        data.addProperty("succession_code", successionCodes.get(id));
        return answer(data);
    }

    private Long owner(String code) {
        return owner(codes, code);
    }

    private static Long owner(Map<Long, String> codes, String code) {
        for (Map.Entry<Long, String> entry : codes.entrySet()) {
            if (entry.getValue().equals(code)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private JsonObject accountCode(String code) {
        JsonObject data = new JsonObject();
        data.addProperty("account_code", code);
        data.addProperty("password", passwords.get(code));
        return answer(data);
    }

    private JsonObject friendChain(long userId, boolean info, String platformCode) {
        int userType;
        try {
            userType = Integer.parseInt(platformCode);
        } catch (NumberFormatException e) {
            return ServicesStandIn.error(-1001, "bad platform_code");
        }
        java.util.List<Long> bound = accounts.boundTo(userType);
        JsonObject data = new JsonObject();
        if (!info) {
            data.addProperty("has_permission", bound.contains(userId));
            return answer(data);
        }
        if (!bound.contains(userId)) {
            return ServicesStandIn.error(-1001, "friend chain not opened");
        }
        JsonArray friends = new JsonArray();
        for (long friend : bound) {
            if (friend != userId) {
                JsonObject entry = new JsonObject();
                entry.addProperty("user_id", friend);
                entry.addProperty("nickname", accounts.nicknameOf(friend));
                friends.add(entry);
            }
        }
        data.add("friends", friends);
        return answer(data);
    }

    private static JsonObject answer(JsonObject data) {
        JsonObject answer = ServicesStandIn.error(0, "success");
        answer.add("data", data);
        return answer;
    }
}
