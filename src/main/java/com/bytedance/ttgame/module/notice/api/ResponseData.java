package com.bytedance.ttgame.module.notice.api;

import org.json.JSONArray;

/**
 * One page of notices: the notices themselves and the paging.
 */
public class ResponseData {
    public int totalPage;
    public int currentPage;
    public int pageSize;
    public JSONArray data;

    public JSONArray getData() {
        return data;
    }
}
