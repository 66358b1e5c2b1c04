// Stand-in for the LINE SDK's sign-in screen (the sign-in service is not rebuilt): the device's LINE
// user (LineLoginApi.USER_ID) signs in, and the screen answers at once with the token "line.<user id>"
// that the stand-in servers accept.
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.auth.LineLoginApi;

public class LineAuthenticationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(LineLoginApi.EXTRA_TOKEN, "line." + LineLoginApi.USER_ID));
        finish();
    }
}
