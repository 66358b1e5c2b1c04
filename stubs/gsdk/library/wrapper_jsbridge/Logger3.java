// Stand-in for the JS-bridge library's logger (shrunk name Logger3): logger.log(tag, message).
package gsdk.library.wrapper_jsbridge;

import android.util.Log;

public class Logger3 {
    public static final Logger3 logger = new Logger3();

    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
