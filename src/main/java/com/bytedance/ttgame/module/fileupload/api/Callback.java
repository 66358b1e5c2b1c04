package com.bytedance.ttgame.module.fileupload.api;

/** Told whether the file reached the server. */
public interface Callback {
    void onResult(boolean success);
}
