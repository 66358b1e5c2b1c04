package com.cyroza.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form POST: the address and its fields in the order added.
 */
public class PTRequest {

    public String requestAddress;
    public Map<String, String> params = new LinkedHashMap<>();

    public void setRequestAddress(String requestAddress) {
        this.requestAddress = requestAddress;
    }

    public String getRequestAddress() {
        return requestAddress;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
