package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.Response;

/**
 * Sees each push before the IM session handles it.
 */
public interface ImPushHandler {
    void onPush(Response push);
}
