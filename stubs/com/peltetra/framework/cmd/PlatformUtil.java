// Stands in for the RSDK plugin host's PlatformUtil: the command channel to the game. Plugins answer
// custom functions with cmdRespon("sdkcmd_call_custom_func", code, {"functionName":..,"params":..});
// each answer is logged and handed to the host's listeners with the command as channel. The trace
// id marks this run of the host in the plugins' log reports.
package com.peltetra.framework.cmd;

import com.peltetra.framework.PluginWrapper;

import java.util.UUID;

public class PlatformUtil {
    private static final String TRACE_ID = UUID.randomUUID().toString();

    public static void cmdRespon(String cmd, String code, String json) {
        PluginWrapper.deliverResult(cmd, code, json);
    }

    public static String getTrace_id() {
        return TRACE_ID;
    }
}
