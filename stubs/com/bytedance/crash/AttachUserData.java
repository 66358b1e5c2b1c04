// Stand-in for the crash SDK (com.bytedance.crash.AttachUserData): extra data a report of a kind carries.
package com.bytedance.crash;

import java.util.Map;

public interface AttachUserData {
    Map<? extends String, ? extends String> getUserData(CrashType crashType);
}
