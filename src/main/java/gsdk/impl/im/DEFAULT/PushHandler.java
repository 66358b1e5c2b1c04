package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.ResponseBody;

/**
 * Handles a push of its command from the server.
 */
public abstract class PushHandler extends BaseNotifyHandler {

    public PushHandler(int cmd) {
        super(cmd);
    }

    @Override
    public void onNotify(int inbox, ResponseBody body) {
        handleNotify(inbox, body);
    }

    public abstract void handleNotify(int inbox, ResponseBody body);
}
