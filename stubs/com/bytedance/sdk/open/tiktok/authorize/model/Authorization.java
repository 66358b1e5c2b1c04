// Stand-in for the TikTok open SDK's authorization messages (com.bytedance.sdk.open.tiktok.authorize.model):
// the request an app sends the TikTok app, and its answer (type 2): the code of the user who granted the
// scopes, the state sent, the permissions granted. The EXTRA_* keys name them in the answer's Intent.
package com.bytedance.sdk.open.tiktok.authorize.model;

import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public final class Authorization {
    public static final String EXTRA_AUTH_CODE = "tiktok_open_auth_code";
    public static final String EXTRA_STATE = "tiktok_open_state";
    public static final String EXTRA_GRANTED_PERMISSIONS = "tiktok_open_granted_permissions";

    private Authorization() {
    }

    public static class Request extends BaseReq {
        public String scope;
        public String optionalScope0;
        public String optionalScope1;
        public String state;
        /** the class of the Activity the answer starts */
        public String callerLocalEntry;
        public Bundle extras;
    }

    public static class Response extends BaseResp {
        public static final int TYPE = 2;
        public String authCode;
        public String state;
        public String grantedPermissions;

        public Response() {
            super(TYPE);
        }
    }
}
