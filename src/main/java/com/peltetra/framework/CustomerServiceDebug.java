package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CustomerServiceDebug implements InterfaceCustomerService {
    public final static String LOG_TAG = "CustomerServiceDebug";

    public Context mContext = null;

    /**
     * 构造函数
     */
    public CustomerServiceDebug(Context context) {
        this.mContext = context;
    }

    @Override
    public void showCustomerService(Map<String, String> info) {
        Log.d(LOG_TAG, "showCustomerService(" + splitMap(info) + ") invoked!");
    }

    @Override
    public void showContactus(Map<String, String> info) {
        Log.d(LOG_TAG, "showContactus(" + splitMap(info) + ") invoked!");
    }

    @Override
    public void showHelp(Map<String, String> info) {
        Log.d(LOG_TAG, "showHelp(" + splitMap(info) + ") invoked!");
    }

    @Override
    public void showFAQ(Map<String, String> info) {
        Log.d(LOG_TAG, "showFAQ(" + splitMap(info) + ") invoked!");
    }

    @Override
    public String getPluginId() {
        // The id is looked up under the fixed key "CustomerServiceDebug", not under a configured
        // class name.
        Log.d(LOG_TAG, "getPluginId() invoked! pluginId = " + PluginWrapper.getSuportPluginId("CustomerServiceDebug"));
        return PluginWrapper.getSuportPluginId("CustomerServiceDebug");
    }

    @Override
    public String getPluginVersion() {
        Log.d(LOG_TAG, "getPluginVersion() invoked!");
        return "1.0.0";
    }

    @Override
    public String getSDKVersion() {
        Log.d(LOG_TAG, "getSDKVersion() invoked!");
        return "2.0.0";
    }

    /**
     * Formats entries as "key = value, " inside braces and keeps the trailing separator. For
     * example, {a=1} gives "{a = 1, }" and an empty map gives "{}". Entry order follows the map's
     * iteration order.
     */
    private String splitMap(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        String split = ", ";
        builder.append("{");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.append(entry.getKey());
            builder.append(" = ");
            builder.append(entry.getValue());
            builder.append(split);
        }
        builder.append("}");
        return builder.toString();
    }
}
