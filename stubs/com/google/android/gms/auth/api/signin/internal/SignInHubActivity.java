// Stand-in for Google sign-in's screen (com.google.android.gms.auth.api.signin.internal; the sign-in
// service is not rebuilt): the device's Google user (USER_ID) signs in, and the screen answers with that
// account: its ID token, when one was asked for, is "google.<user id>", which the stand-in servers accept.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    /** The Google user signed in on this device. */
    public static final String USER_ID = "40001";
    public static final String EXTRA_ID_TOKEN_REQUESTED = "id_token_requested";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_ID_TOKEN = "id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean idToken = getIntent().getBooleanExtra(EXTRA_ID_TOKEN_REQUESTED, false);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID_TOKEN, idToken ? "google." + USER_ID : null));
        finish();
    }
}
