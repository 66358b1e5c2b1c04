/*
 * Gson fills this object from the server's JSON and Room stores it. Fields with both
 * SerializedName and ColumnInfo use the same snake_case name in JSON and in the table, and
 * unannotated snake_case fields use their field names for both. List columns go through the
 * declared type converters, and loginList is stored as a JSON array by IntListConverter.
 */
package com.bytedance.ttgame.module.database.api;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cloud config of the login (switches, agreement URLs, platform order), as the server sends it
 * and as table request_cloud keeps it (one row, id 1).
 */
@Keep
@Entity(tableName = "request_cloud")
@TypeConverters({ConnectInfoConverter.class, RequestCloudData.IntListConverter.class})
public class RequestCloudData {
    @PrimaryKey
    public int id;
    @ColumnInfo(name = "protocol_url")
    @SerializedName("protocol_url")
    public String protocolUrl;
    @ColumnInfo(name = "policy_url")
    @SerializedName("policy_url")
    public String policyUrl;
    @ColumnInfo(name = "zb_protocol_url")
    @SerializedName("zb_protocol_url")
    public String zbProtocolUrl;
    @ColumnInfo(name = "protocol_check")
    @SerializedName("protocol_check")
    public boolean protocolCheck;
    @ColumnInfo(name = "logo_url")
    @SerializedName("logo_url")
    public String logoUrl;
    @ColumnInfo(name = "identity_type")
    @SerializedName("identity_type")
    public int identityType;
    public String little_helper;
    // A default of true holds when the JSON lacks the key, because Gson runs the no-argument
    // constructor that sets it; the same holds for the other fields initialized to true.
    public boolean display_visitor = true;
    public boolean display_visitor_conf = true;
    public List<String> hide_login_way;
    @ColumnInfo(name = "one_key_conf")
    @SerializedName("one_key_conf")
    public String oneKeyConf;
    @ColumnInfo(name = "login_list")
    @SerializedName("login_list")
    public List<Integer> loginList;
    public boolean unlimited_visitor_status;
    public boolean multi_bind_status;
    public String to_resolve_domains;
    public boolean game_net_quality_report;
    @ColumnInfo(name = "is_can_unbind")
    @SerializedName("is_can_unbind")
    public boolean isCanUnbind = true;
    @ColumnInfo(name = "bind_limit")
    @SerializedName("bind_limit")
    public int bindLimit;
    public boolean pass_emulator = true;
    @ColumnInfo(name = "gate_type")
    @SerializedName("gate_type")
    public int gateType;
    @ColumnInfo(name = "age_limit")
    @SerializedName("age_limit")
    public int ageLimit;
    @ColumnInfo(name = "gate_cd")
    @SerializedName("gate_cd")
    public int gateCD;
    public boolean pass_emulator_payment = true;
    public String skin;

    // Converts between the Integer list column and its stored text, with a new Gson instance on
    // each call.
    public static class IntListConverter {
        @androidx.room.TypeConverter
        public static String fromInts(List<Integer> list) {
            // Null passes through in both directions; the list [1, 3, 2] is stored as the text
            // [1,3,2] and read back in the same order.
            return list == null ? null : new com.google.gson.Gson().toJson(list);
        }

        @androidx.room.TypeConverter
        public static List<Integer> toInts(String json) {
            // The TypeToken keeps the Integer element type; a raw List would come back holding
            // Doubles.
            return json == null ? null : new com.google.gson.Gson().fromJson(json,
                    new com.google.gson.reflect.TypeToken<List<Integer>>() { }.getType());
        }
    }
}
