package com.bytedance.ttgame.framework.gbridge.utils;

import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

/** Turns a result object into JSON text. */
public class JsonMapper {
    public static String toJson(Object value) {
        return BaseModule.GSON.toJson(value);
    }
}
