package gsdk.library.wrapper_account;

import org.json.JSONObject;

import java.util.Map;

/** A passport user: the id, the platforms bound (by name) and the data the server sent. */
public class UserInfo2 {
    public long userId;
    public Map<String, BindPlatformInfo> bindMap;
    public JSONObject rawData;

    public long getUserId() {
        return userId;
    }

    public Map<String, BindPlatformInfo> getBindMap() {
        return bindMap;
    }

    public JSONObject getRawData() {
        return rawData;
    }
}
