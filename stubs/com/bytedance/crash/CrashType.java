// Stand-in for the crash SDK's crash kinds (com.bytedance.crash.CrashType), as the code uses them.
package com.bytedance.crash;

public enum CrashType {
    JAVA, NATIVE
}
