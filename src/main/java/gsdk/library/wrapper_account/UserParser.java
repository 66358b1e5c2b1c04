/*
 * Turns a passport answer's data object into a DetailedUserInfo, including a map of bound
 * platforms keyed by platform name.
 */
package gsdk.library.wrapper_account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserParser {
    /** Reads a passport user from an answer's data: user_id, name, screen_name, avatar_url, connects. */
    public static class Default {
        public static UserInfo2 parseUser(JSONObject data, JSONObject response) throws Exception {
            DetailedUserInfo user = new DetailedUserInfo();
            // A missing user_id throws. The other fields default to empty strings, and screen_name
            // falls back to name.
            user.userId = data.getLong("user_id");
            user.userName = data.optString("name");
            user.screenName = data.optString("screen_name", user.userName);
            user.avatarUrl = data.optString("avatar_url");
            Map<String, BindPlatformInfo> bindMap = new LinkedHashMap<>();
            JSONArray connects = data.optJSONArray("connects");
            // A missing connects array gives an empty map. A repeated platform name keeps the
            // later entry, at the first entry's position in the LinkedHashMap.
            for (int i = 0; connects != null && i < connects.length(); i++) {
                JSONObject connect = connects.getJSONObject(i);
                BindPlatformInfo info = new BindPlatformInfo();
                info.mName = connect.optString("platform");
                info.mNickname = connect.optString("platform_screen_name");
                bindMap.put(info.mName, info);
            }
            user.bindMap = bindMap;
            user.rawData = data;
            return user;
        }
    }
}
