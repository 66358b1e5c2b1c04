// Stand-in for Google sign-in's options (com.google.android.gms.auth.api.signin): whether an ID token is
// asked for, and for which server.
package com.google.android.gms.auth.api.signin;

/**
 * Only the ID token request and its server client ID are kept; the library's options also carry
 * scopes and email and profile requests, which this stub lacks.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    final String serverClientId;
    final boolean idTokenRequested;

    private GoogleSignInOptions(String serverClientId, boolean idTokenRequested) {
        this.serverClientId = serverClientId;
        this.idTokenRequested = idTokenRequested;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean idTokenRequested;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            idTokenRequested = options.idTokenRequested;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            idTokenRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, idTokenRequested);
        }
    }
}
