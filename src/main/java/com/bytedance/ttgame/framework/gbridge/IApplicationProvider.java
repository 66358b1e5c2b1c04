package com.bytedance.ttgame.framework.gbridge;

import android.app.Activity;

/** The game side that opens the bridge: it knows the game's current Activity. */
public interface IApplicationProvider {
    Activity getCurrentActivity();
}
