// Stand-in for the VK SDK's sign-in screen (the sign-in service is not rebuilt): the device's VK user
// (VK.USER_ID) signs in, and the screen answers at once with the token "vk.<user id>" that the stand-in
// servers accept.
package com.vk.api.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vk.api.sdk.VK;

public class VKWebViewAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(VK.EXTRA_TOKEN, "vk." + VK.USER_ID));
        finish();
    }
}
