/*
 * Registers listeners with DeviceIdManager and lets them be written against short method names.
 * The default methods of a forward each UpdateListener call to the a overload with the same
 * arguments.
 */
package gsdk.library.wrapper_applog;

/**
 * Obfuscated name of DeviceIdManager; a is its UpdateListener under the obfuscated method names.
 */
public class bj {
    public static void a(a listener) {
        DeviceIdManager.addUpdateListener(listener);
    }

    public interface a extends DeviceIdManager.UpdateListener {
        void a(String did, String iid);

        void a(boolean success, boolean noPreviousDid);

        void a(boolean success);

        /**
         * The overloads differ only by parameter list, so each of the three callbacks maps to
         * exactly one a.
         */
        @Override
        default void onDidReady(String did, String iid) {
            a(did, iid);
        }

        @Override
        default void onConfigUpdated(boolean success, boolean noPreviousDid) {
            a(success, noPreviousDid);
        }

        @Override
        default void onDidLoaded(boolean success) {
            a(success);
        }
    }
}
