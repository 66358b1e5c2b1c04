package com.bytedance.ttgame.module.loccom.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.sdk.module.location.model.Location;

/**
 * The location of the device as the location service knows it.
 */
public interface ILocationCommonService extends IModuleApi {
    /**
     * The last known location, or null when none is known.
     */
    Location getLocationInfo(Context context);
}
