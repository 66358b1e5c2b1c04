package com.bytedance.ttgame.sdk.module.bridge;

import android.app.Activity;

/** Gives a bridge module the Activity the game currently shows. */
public interface IActivityInterface {
    Activity getCurActivity();
}
