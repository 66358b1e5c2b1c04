/*
 * Records each failed token as a key in a private preferences file, mapped to the wall-clock ms of
 * its latest failure, and removes the key once the token uploads; null tokens are ignored.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.content.Context;
import android.content.SharedPreferences;

/** The failed tokens are kept in the app's preferences ("pipo_failed_tokens"). */
public class PrimaryServiceImpl implements PrimaryService {
    public final SharedPreferences failedTokens;

    public PrimaryServiceImpl(Context context) {
        failedTokens = context.getSharedPreferences("pipo_failed_tokens", Context.MODE_PRIVATE);
    }

    @Override
    public void onTokenUploaded(String token) {
        if (token != null) {
            failedTokens.edit().remove(token).apply();
        }
    }

    @Override
    public void onTokenUploadFailed(String token) {
        if (token != null) {
            // apply writes asynchronously, and a repeated failure overwrites the earlier time.
            failedTokens.edit().putLong(token, System.currentTimeMillis()).apply();
        }
    }
}
