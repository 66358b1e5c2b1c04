// Stand-in for the Kakao SDK's KakaoAdapter: what the SDK asks of the app.
package com.kakao.auth;

import android.content.Context;

public abstract class KakaoAdapter {
    public abstract Context getApplicationContext();
}
