package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.ResponseBody;

/**
 * Handles a push of its command from the server.
 */
public class BaseNotifyHandler extends BaseImHandler<Object> {

    public BaseNotifyHandler(int cmd) {
        super(cmd, null);
    }

    public void onNotify(int inbox, ResponseBody body) {
    }
}
