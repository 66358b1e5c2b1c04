/*
 * Gson target for the UDP config answer: code and message stay private behind getters, while data
 * is a public field that is read directly.
 */
package gsdk.impl.udp.DEFAULT;

import com.google.gson.annotations.SerializedName;

/**
 * {"code":0,"message":"success","data":{"strategy":{...},"servers":[{"region_id":1,"ip":"...","port":...}]}};
 * data is null when no test applies.
 */
public class UdpConfigResponse {
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    public ServerConfig data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
