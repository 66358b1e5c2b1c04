// Stand-in for the RTC engine SDK's native library loader hook (see RtcEngine): the stand-in
// engine has no native code, so it never calls it.
package com.ss.video.rtc.engine.loader;

public interface RtcNativeLibraryLoader {
    boolean load(String libName);
}
