// Stand-in for the VK SDK's VKAccessToken.
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final Integer userId;
    private final String accessToken;
    private final long created;

    public VKAccessToken(Integer userId, String accessToken, long created) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.created = created;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getCreated() {
        return created;
    }

    /**
     * This and the next three getters always return null, while the VK SDK fills them from the
     * login's answer.
     */
    public String getSecret() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getPhone() {
        return null;
    }

    public String getPhoneAccessKey() {
        return null;
    }
}
