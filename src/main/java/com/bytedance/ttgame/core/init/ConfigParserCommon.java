/*
 * Loads config.json from the app's assets and turns it into a Config object. The "app" section
 * becomes an SdkConfig plus a raw JSONObject copy, and the "channel" section becomes a generic
 * map. The parsed root and its "app" object stay on the instance. updateSDKConfig later merges
 * primitive overrides into that same "app" object and rebuilds the SdkConfig, so it should be
 * called on the instance that parsed the file. On any other instance it starts from an empty
 * object. Failures are printed and swallowed, which leaves the affected Config fields null.
 */
package com.bytedance.ttgame.core.init;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class ConfigParserCommon {
    public static final String CONFIG_FILE_NAME = "config.json";
    /**
     * One Gson instance shared by every parser instance.
     */
    public static Gson sGson = new Gson();
    public JsonObject mConfigJson;
    /**
     * Mutated in place by updateSDKConfig, so repeated updates build on each other.
     */
    public JsonObject mSdkJson;

    /**
     * Inner non-static class, so it needs an enclosing parser instance. A field stays null when
     * its section is missing or parsing stops before reaching it.
     */
    public class Config{
        public SdkConfig sdkConfig;
        public Map<String, Object> channelConfig;
    }

    /**
     * A missing asset, malformed JSON or a root that is not an object is caught here. The returned
     * Config keeps whatever was set before the failure.
     */
    public Config parseConfig(Context context) {

        Config config = new Config();
        try {
            parseConfigJsonFile(context);
            if (mSdkJson != null) {
                config.sdkConfig = sGson.fromJson(mSdkJson, SdkConfig.class);
                // The Gson tree is serialized and reparsed as org.json, so rawConfig also keeps
                // the keys that SdkConfig does not map.
                config.sdkConfig.rawConfig = new JSONObject(mSdkJson.toString());
            }

            if (mConfigJson != null) {
                // getAsJsonObject gives null when there is no "channel" key. Gson then yields
                // null, and channelConfig stays null.
                JsonObject channelJson = mConfigJson.getAsJsonObject("channel");
                Type type = new TypeToken<Map<String, Object>>() {}.getType();
                // Deserializing to Object makes Gson turn JSON numbers into Double, so a channel
                // value of 3 comes back as 3.0.
                config.channelConfig = sGson.fromJson(channelJson, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 解析config文件
     *
     * @param ctx
     * @throws IOException
     */
    private void parseConfigJsonFile(Context ctx) throws IOException {
        InputStream in = null;
        try {
            in = ctx.getAssets().open(CONFIG_FILE_NAME);
            // The buffer is sized from available() and filled with a single read, and the bytes
            // are then decoded as UTF-8.
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            String configJson = new String(buffer, "UTF-8");

            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(configJson);
            // Throws ClassCastException if the root is an array or a primitive; parseConfig
            // catches it.
            mConfigJson = (JsonObject) jsonElement;
            mSdkJson = mConfigJson.getAsJsonObject("app");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing for a null or empty map. Entries with a non-empty key and a String, Number,
     * Boolean or Character value overwrite the same-named "app" property, and all other value
     * types are skipped. For example, {"a":"x","b":1,"c":[..]} sets a and b and ignores c. The
     * SdkConfig and rawConfig of the passed config are then rebuilt from the merged object.
     */
    public void updateSDKConfig(Config config, Map<String, Object> updateContent) {
        // 处理更新的配置
        if (updateContent == null || updateContent.isEmpty()) {
            return;
        }

        if (mSdkJson == null) {
            mSdkJson = new JsonObject();
        }
        try {
            Iterator<String> it = updateContent.keySet().iterator();
            while (it.hasNext()) {
                // A null key would throw on toString. That exits through the catch before
                // sdkConfig is rebuilt.
                Object key = it.next();
                if (!TextUtils.isEmpty(key.toString())) {
                    Object object = updateContent.get(key.toString());
                    if (object instanceof String) {
                        mSdkJson.addProperty(key.toString(), (String)object);
                    }else if (object instanceof Number) {
                        mSdkJson.addProperty(key.toString(), (Number)object);
                    }else if (object instanceof Boolean) {
                        mSdkJson.addProperty(key.toString(), (Boolean)object);
                    }else if (object instanceof Character) {
                        mSdkJson.addProperty(key.toString(), (Character)object);
                    }
                }
            }

            config.sdkConfig  = sGson.fromJson(mSdkJson, SdkConfig.class);
            config.sdkConfig.rawConfig = new JSONObject(mSdkJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
