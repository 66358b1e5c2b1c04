/*
 * Translates between a page's loosely typed parameter maps and the IM API's types. The getAs
 * readers each look up one key, accept a null map or an absent key, and fall back to null, zero,
 * false or a given default. In the other direction, a model becomes a map of its fields by a round
 * trip through a JSON tree of the one shared Gson. The convert overloads copy fields between
 * bridge models and API models by hand.
 */
package com.bytedance.ttgame.module.im.api.bridge;

import com.bytedance.ttgame.module.im.api.bridge.model.GMIMBroadCastRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMImage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSendMessage;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMBlockUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMFriendApplyListResult;
import com.bytedance.ttgame.module.im.api.model.IMFriendListResult;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.MsgImgData;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM bridge's maps: a page's parameters read as the IM API's types, and the IM API's models
 * handed back as maps of their fields.
 */
public class IMMapUtil {
    /**
     * LONG_OR_DOUBLE makes numbers read into Object or HashMap come back as Long when they have no
     * fraction and as Double otherwise. A uid 123 in toMap's result stays 123L instead of 123.0,
     * and a large id keeps all its digits.
     */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /**
     * Any value but null is turned into text by String.valueOf, so 5 gives "5" and 1.0 gives
     * "1.0".
     */
    public static String getAsString(Map params, String key) {
        Object value = params == null ? null : params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * A Number is truncated by longValue, so 3.9 gives 3. A string must parse as a whole number:
     * "12" gives 12, but "12.0" or "abc" gives 0, as does a missing key.
     */
    public static long getAsLong(Map params, String key) {
        Object value = params == null ? null : params.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getAsInt(Map params, String key) {
        return getAsInt(params, key, 0);
    }

    /**
     * A Number is narrowed by intValue, so a Long of 4294967297 gives 1. Text that is not a plain
     * int, including "7.5", gives defaultValue.
     */
    public static int getAsInt(Map params, String key, int defaultValue) {
        Object value = params == null ? null : params.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getAsBool(Map params, String key) {
        return getAsBool(params, key, false);
    }

    /**
     * Only text equal to "true", in any case, yields true; 1 or "1" yields false. Only a missing
     * key or a null value yields defaultValue.
     */
    public static boolean getAsBool(Map params, String key, boolean defaultValue) {
        Object value = params == null ? null : params.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * Numbers are taken as they are; unparsable text or a missing key gives 0.
     */
    public static double getAsDouble(Map params, String key) {
        Object value = params == null ? null : params.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns null, not an empty list, when the key is missing or holds no List. Numeric items are
     * truncated with longValue. Other items are parsed, and a NumberFormatException from an item
     * such as "abc" is not caught here.
     */
    public static List<Long> getAsLongList(Map params, String key) {
        Object value = params == null ? null : params.get(key);
        if (!(value instanceof List)) {
            return null;
        }
        List<Long> out = new ArrayList<>();
        for (Object item : (List) value) {
            out.add(item instanceof Number ? ((Number) item).longValue() : Long.parseLong(String.valueOf(item)));
        }
        return out;
    }

    /**
     * Returns null when the value is no Map. Keys and values are turned into text by
     * String.valueOf, and null values stay null.
     */
    public static Map<String, String> getAsMap(Map params, String key) {
        Object value = params == null ? null : params.get(key);
        if (!(value instanceof Map)) {
            return null;
        }
        Map<String, String> out = new HashMap<>();
        for (Object entry : ((Map) value).entrySet()) {
            Object item = ((Map.Entry) entry).getValue();
            out.put(String.valueOf(((Map.Entry) entry).getKey()), item == null ? null : String.valueOf(item));
        }
        return out;
    }

    /**
     * The parameter as the given type, field by field (a JSON string of it is read as well).
     */
    public static <T> T getAsObj(Map params, String key, Class<T> type) {
        Object value = params == null ? null : params.get(key);
        if (value == null) {
            return null;
        }
        // A string is parsed as JSON text. Any other value, such as a nested Map from the page, is
        // first turned into a JSON tree, so its keys bind to the type's fields by name.
        return value instanceof String ? GSON.fromJson((String) value, type) : GSON.fromJson(GSON.toJsonTree(value), type);
    }

    public static List<GMIMBroadCastRet> getAsBroadCastRetList(Map params, String key) {
        Object value = params == null ? null : params.get(key);
        // The TypeToken keeps the element type, so the list holds GMIMBroadCastRet objects rather
        // than maps.
        return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), new TypeToken<List<GMIMBroadCastRet>>() {
        }.getType());
    }

    public static String toJson(Map map) {
        return GSON.toJson(map);
    }

    /**
     * An object's fields as a map.
     */
    public static HashMap toMap(Object value) {
        // A null value becomes JsonNull, and a primitive or an array is not a JSON object. Each of
        // these gives an empty map. Fields that hold null are left out, because this Gson does not
        // serialize nulls.
        JsonElement tree = GSON.toJsonTree(value);
        return tree.isJsonObject() ? GSON.fromJson(tree, HashMap.class) : new HashMap();
    }

    /**
     * The page's message as the IM service sends it: its text or voice content as given, an image
     * from its local file.
     */
    public static MsgSendData convert(GMIMSendMessage message, MediaMsgUploadListener listener) {
        MsgSendData data;
        // An image takes precedence over a voice, and a voice over plain content. Only the first
        // non-null info is used.
        if (message.oImageInfo != null) {
            MsgSendData.ImgSendData image = new MsgSendData.ImgSendData();
            image.path = message.getImagePath();
            image.type = message.oImageInfo.imageFormat;
            image.mimeType = message.oImageInfo.mimeType;
            image.realWidth = message.oImageInfo.imageWidth;
            image.realHeight = message.oImageInfo.imageHeight;
            image.previewWidth = message.oImageInfo.previewImageWidth;
            image.previewHeight = message.oImageInfo.previewImageHeight;
            image.thumbWidth = message.oImageInfo.thumbImageWidth;
            image.thumbHeight = message.oImageInfo.thumbImageHeight;
            data = MsgSendData.constructSendImgMsgData(image, message.mentionedUsers, message.ext, listener);
        } else if (message.oVoiceInfo != null) {
            data = MsgSendData.constructSendVoiceMsgDataWithLocalVoiceId(message.oVoiceInfo.localPath, message.oVoiceInfo.duration);
            // The voice factory takes no mentioned users, so they are set afterwards.
            data.mentionedUsers = message.mentionedUsers;
        } else {
            data = new MsgSendData(message.messageType, message.content, message.mentionedUsers);
        }
        // These fields are set after every branch, so msgType and ext from the page replace
        // whatever the factory put there.
        data.msgType = message.messageType;
        data.ext = message.ext;
        // A null localExt leaves the constructed data's own value in place.
        if (message.localExt != null) {
            data.localExt = message.localExt;
        }
        data.receiverSDKOpenId = message.receiverSDKOpenID;
        data.receiverRoleId = message.receiverRoleID;
        data.skipRealSend = message.bSkipRealSend;
        return data;
    }

    /**
     * Copies the picture field by field; md5 becomes originMD5 and type becomes imageFormat.
     */
    public static GMIMImage convert(MsgImgData data) {
        GMIMImage image = new GMIMImage();
        image.originImageURL = data.originUrl;
        image.imageWidth = data.imageWidth;
        image.imageHeight = data.imageHeight;
        image.originMD5 = data.md5;
        image.mimeType = data.mimeType;
        image.imageFormat = data.type;
        image.previewImageWidth = data.previewWidth;
        image.previewImageHeight = data.previewHeight;
        image.previewImageURL = data.previewUrl;
        image.thumbImageWidth = data.thumbWidth;
        image.thumbImageHeight = data.thumbHeight;
        image.thumbImageURL = data.thumbUrl;
        return image;
    }

    /**
     * Keeps the rooms' order; an empty list gives an empty list.
     */
    public static List<IMConversationUserCount> convert(List<GMIMBroadCastRet> rooms) {
        List<IMConversationUserCount> out = new ArrayList<>();
        for (GMIMBroadCastRet room : rooms) {
            IMConversationUserCount count = new IMConversationUserCount();
            count.conversationShortId = room.conversationShortId;
            count.conversationType = room.conversationType;
            count.count = room.count;
            out.add(count);
        }
        return out;
    }

    /**
     * A null conversation gives null here, while convertMember or convertBlockUserInfo given null
     * returns an empty map from toMap.
     */
    public static Map convertConversation(IMConversation conversation) {
        return conversation == null ? null : toMap(conversation);
    }

    public static Map convertConversationOpRet(ConversationOpResult result) {
        return toMap(result);
    }

    public static Map convertMsgOpRet(MsgOpResult result) {
        return toMap(result);
    }

    public static Map convertMessage(IMMessage message) {
        return message == null ? null : toMap(message);
    }

    public static Map convertMember(IMMember member) {
        return toMap(member);
    }

    public static Map convertBroadCastRet(IMConversationUserCount count) {
        return toMap(count);
    }

    public static Map convertUserProfile(IMDetailUserInfo user) {
        return user == null ? null : toMap(user);
    }

    public static Map convertBlockUserInfo(IMBlockUserInfo user) {
        return toMap(user);
    }

    public static HashMap convertFriendListResult(IMFriendListResult result) {
        return toMap(result);
    }

    public static HashMap convertFriendApplyListResult(IMFriendApplyListResult result) {
        return toMap(result);
    }
}
