package com.bytedance.ttgame.module.webview.api.aidl;

import android.content.Context;

import java.util.Map;

/** A command that answers at once. */
public interface SyncCommand extends Command {
    Map execute(Context context, Map data);
}
