// Stand-in for the Kakao SDK's AuthService: the open session's token info.
package com.kakao.auth;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;

public class AuthService {
    private static final AuthService INSTANCE = new AuthService();

    public static AuthService getInstance() {
        return INSTANCE;
    }

    public void requestAccessTokenInfo(ApiResponseCallback<AccessTokenInfoResponse> callback) {
        boolean opened = Session.getCurrentSession().isOpened();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (opened) {
                // The expiry is fixed at 12 hours here, while the Kakao SDK asks its server for
                // it.
                callback.onSuccess(new AccessTokenInfoResponse(12L * 3600 * 1000));
            } else {
                callback.onSessionClosed(new ErrorResult(-401, "session closed"));
            }
        });
    }
}
