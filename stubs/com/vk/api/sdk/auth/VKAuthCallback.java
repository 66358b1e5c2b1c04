// Stand-in for the VK SDK's VKAuthCallback: a login's token, or its failure (1: cancelled).
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
