// Stand-in for a signed-in Google account (com.google.android.gms.auth.api.signin).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    /** null unless the options asked for one */
    public String getIdToken() {
        return idToken;
    }
}
