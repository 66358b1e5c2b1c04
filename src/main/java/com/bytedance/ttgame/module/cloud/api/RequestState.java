package com.bytedance.ttgame.module.cloud.api;

/** Where a cloud config request of one source was answered from. */
public enum RequestState {
    NOT_REQUEST, REQUEST_DB, REQUEST_SERVER
}
