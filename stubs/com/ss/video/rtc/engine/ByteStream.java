// Stand-in for the RTC engine SDK's stream description (see RtcEngine): the stand-in engine sends
// no streams, so it reports none.
package com.ss.video.rtc.engine;

public class ByteStream {
    public String uid;
}
