package gsdk.library.wrapper_applog;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners about the device id: loaded from the kept copy, answered by a registration, and
 * the end of each registration. Listeners are called on the app log thread.
 */
public class DeviceIdManager {

    private static final List<UpdateListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addUpdateListener(UpdateListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    static void notifyDidReady(String did, String iid) {
        for (UpdateListener l : sListeners) {
            try {
                l.onDidReady(did, iid);
            } catch (Throwable t) {
                Log.w("DeviceIdManager", "listener failed", t);
            }
        }
    }

    static void notifyConfigUpdated(boolean success, boolean noPreviousDid) {
        for (UpdateListener l : sListeners) {
            try {
                l.onConfigUpdated(success, noPreviousDid);
            } catch (Throwable t) {
                Log.w("DeviceIdManager", "listener failed", t);
            }
        }
    }

    static void notifyDidLoaded(boolean success) {
        for (UpdateListener l : sListeners) {
            try {
                l.onDidLoaded(success);
            } catch (Throwable t) {
                Log.w("DeviceIdManager", "listener failed", t);
            }
        }
    }

    public interface UpdateListener {
        /** A registration answered with these ids. */
        void onDidReady(String did, String iid);

        /** A registration ended; noPreviousDid is true when the device had no id before it. */
        void onConfigUpdated(boolean success, boolean noPreviousDid);

        /** The kept ids were read at start; false when there were none. */
        void onDidLoaded(boolean success);
    }
}
