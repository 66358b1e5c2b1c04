package gsdk.library.wrapper_account;

import android.content.Context;

import com.kakao.auth.KakaoAdapter;

/** What the Kakao SDK asks of the app: its context. */
public class KakaoSdkAdapter extends KakaoAdapter {
    private final Context context;

    public KakaoSdkAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }
}
