/*
 * Returns Cronet config text by file name: the ttnet config name yields a one-key JSON object
 * built from the shared isBoe flag, and any other name is read through the client.
 */
package g.cronet.asm;

import android.content.Context;

import org.chromium.CronetClient;

public class CronetUtil {

    public static final String TTNET_CONFIG_FILE = "ttnet_config.json";
    public static volatile boolean isBoe;

    public static String getCronetConfigFromAssets(CronetClient client, Context applicationContext, String configFilename) {
        if (configFilename.equals(TTNET_CONFIG_FILE)) {
            return "{\n" +
                    "  \"boe_proxy_enabled\": " + isBoe + "\n" +
                    "}";
        }
        return client.getConfigFromAssets(applicationContext, configFilename);
    }
}
