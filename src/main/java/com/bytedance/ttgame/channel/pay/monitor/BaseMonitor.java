/*
 * Each method hands its arguments unchanged to the matching static method of CreateOrderMonitor;
 * no state is kept here.
 */
package com.bytedance.ttgame.channel.pay.monitor;

import org.json.JSONObject;

/** The monitors' event fields, as CreateOrderMonitor builds them. */
public class BaseMonitor {
    /**
     * The two add overloads pick the long or String form of CreateOrderMonitor.add.
     */
    public static void add(JSONObject object, String name, long value) {
        CreateOrderMonitor.add(object, name, value);
    }

    public static void add(JSONObject object, String name, String value) {
        CreateOrderMonitor.add(object, name, value);
    }

    public static JSONObject generateFinalExtra(JSONObject extra) {
        return CreateOrderMonitor.generateFinalExtra(extra);
    }
}
