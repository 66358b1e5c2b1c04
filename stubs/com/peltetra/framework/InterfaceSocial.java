// Stands in for the RSDK plugin host's InterfaceSocial: the standard calls the host makes on a
// social plugin.
package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

public interface InterfaceSocial {
    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();

    void setDebugMode(boolean debug);

    String inviteFriend(Map<String, String> info);

    Vector<Map<String, String>> getFriends(Map<String, String> info);
}
