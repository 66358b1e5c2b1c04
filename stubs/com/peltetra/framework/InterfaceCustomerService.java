// Stands in for the RSDK plugin host's InterfaceCustomerService: the standard calls the host
// makes on a customer-service plugin.
package com.peltetra.framework;

import java.util.Map;

public interface InterfaceCustomerService {
    void showCustomerService(Map<String, String> info);

    void showContactus(Map<String, String> info);

    void showHelp(Map<String, String> info);

    void showFAQ(Map<String, String> info);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
