package gsdk.impl.im.DEFAULT;

import java.util.ArrayList;
import java.util.List;

/**
 * Who connects the IM long connection, and where to.
 */
public class WsClientInfo {
    public String token;
    public int appId;
    public String sid;
    public String deviceId;
    public String installId;
    public int productId;
    public List<String> urls = new ArrayList<>();
}
