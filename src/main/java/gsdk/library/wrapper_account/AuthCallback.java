package gsdk.library.wrapper_account;

import android.os.Bundle;

/** The answer of a platform's sign-in: its token and user (keys as each authenticator puts them), or the error. */
public interface AuthCallback {
    void onSuccess(Bundle result);

    void onError(AuthError error);
}
