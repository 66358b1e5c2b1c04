/*
 * Reports whether the TTNetInit class can be loaded, catching Throwable so that linkage errors
 * yield false.
 */
package gsdk.impl.main.DEFAULT;

import com.bytedance.ttnet.TTNetInit;

public class TTNetAvailability {

    public static boolean isTTNetAvailable() {
        try {
            Class.forName(TTNetInit.class.getName());
        } catch (Throwable e) {
            return false;
        }
        return true;
    }
}
