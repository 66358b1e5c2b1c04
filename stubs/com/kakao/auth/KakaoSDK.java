// Stand-in for the Kakao SDK's KakaoSDK: holds the app's adapter.
package com.kakao.auth;

public class KakaoSDK {
    private static KakaoAdapter adapter;

    public static KakaoAdapter getAdapter() {
        return adapter;
    }

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }
}
