package com.bytedance.ttgame.rocketapi.privacy;

/**
 * Told the user's answer to a permission request: success when every permission is granted; each
 * result is 0 granted, -1 denied, -2 denied with "don't ask again".
 */
public interface IPermissionReqListener {
    void onPermissionRequest(boolean success, String[] permissions, int[] grantResults);
}
