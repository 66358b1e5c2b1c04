/*
 * Room type converters that store lists as JSON text through one shared Gson instance, both for
 * ConnectInfoData lists and for plain string lists.
 */
package com.bytedance.ttgame.module.database.api;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** user_info.connect_infos: the list as JSON text. */
public class ConnectInfoConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromList(List<ConnectInfoData> list) {
        // Null stays null in both directions, so a missing column value comes back as null, not as
        // an empty list.
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<ConnectInfoData> toList(String json) {
        // The TypeToken keeps the element type, so Gson builds ConnectInfoData objects rather than
        // maps.
        return json == null ? null : GSON.fromJson(json, new TypeToken<List<ConnectInfoData>>() { }.getType());
    }

    @TypeConverter
    public static String fromStrings(List<String> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<String> toStrings(String json) {
        return json == null ? null : GSON.fromJson(json, new TypeToken<List<String>>() { }.getType());
    }
}
