// Stands in for the RSDK plugin host's RSDK entry class: the sub app id the game is configured
// with (developer info key r_sub_app_id).
package com.peltetra.framework.java;

import com.peltetra.framework.Wrapper;

public class RSDK {
    public static String getSubAppId() {
        return Wrapper.getDeveloperInfo().get("r_sub_app_id");
    }
}
