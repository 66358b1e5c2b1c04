// Stand-in for the crash SDK's entry (com.bytedance.crash.Npth), a plain stand-in: native crashes
// are not caught here. It records the user-data providers it is given, per crash kind, and gives
// back their data for a kind (attachedUserData).
package com.bytedance.crash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Npth {
    private static final Map<CrashType, List<AttachUserData>> providers = new HashMap<>();

    private Npth() {
    }

    public static synchronized void addAttachLongUserData(AttachUserData data, CrashType type) {
        providers.computeIfAbsent(type, t -> new ArrayList<>()).add(data);
    }

    /** The data the recorded providers give for a report of that kind. */
    public static synchronized Map<String, String> attachedUserData(CrashType type) {
        Map<String, String> all = new HashMap<>();
        for (AttachUserData provider : providers.getOrDefault(type, List.of())) {
            Map<? extends String, ? extends String> data = provider.getUserData(type);
            if (data != null) {
                all.putAll(data);
            }
        }
        return all;
    }
}
