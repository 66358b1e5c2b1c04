/*
 * Attaches a dump from ByteVmDumpProvider to native crash reports sent through Npth. One instance
 * is held by the SingletonHolder enum. registerNativeUserData, gated by isEnabled, registers a
 * NativeUserDataProvider that Npth asks for extra data when a crash is reported.
 */
package gsdk.impl.main.DEFAULT;

import androidx.annotation.Nullable;

import com.bytedance.crash.AttachUserData;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.Npth;

import java.util.HashMap;
import java.util.Map;

public class NativeCrashReporter extends BridgeMessage {

    public NativeCrashReporter() {

    }

    public static NativeCrashReporter getInstance() {
        return NativeCrashReporter.SingletonHolder.INSTANCE.resolveInstance();
    }

    public void registerNativeUserData() {
        if (!isEnabled()) {
            return;
        }

        // Registration failures are swallowed, so crash reporting carries on without the dump.
        try {
            Npth.addAttachLongUserData(new NativeUserDataProvider(), CrashType.NATIVE);
        } catch (Exception ignored) {
        }
    }

    public class NativeUserDataProvider implements AttachUserData {
        @Nullable
        @Override
        public Map<? extends String, ? extends String> getUserData(CrashType crashType) {
            // Returning null adds nothing to the report, both for non-native crash types and when
            // no dump is available.
            if (crashType != CrashType.NATIVE) {
                return null;
            }

            Map<String, String> dataMap = new HashMap<>();
            String byteVmDump = ByteVmDumpProvider.getDump();

            if (byteVmDump == null) {
                return null;
            }

            dataMap.put("ByteVmDump", byteVmDump);
            return dataMap;
        }
    }

    /**
     * The enum constant holds the one instance, created when the enum is first initialized through
     * getInstance.
     */
    public enum SingletonHolder {
        INSTANCE;

        public final NativeCrashReporter instance;

        SingletonHolder() {
            instance = new NativeCrashReporter();
        }

        private NativeCrashReporter resolveInstance() {
            return instance;
        }
    }
}
