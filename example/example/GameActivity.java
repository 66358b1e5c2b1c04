/*
 * Relays each Activity lifecycle event and system callback to the plugins: every override first
 * lets the platform handle the event through super, then passes the same arguments to each
 * callback that PluginWrapper.getActivityCallbacks returns, in list order. The callback list is
 * fetched again for every event, so a callback sees each later event for as long as it stays in
 * that list. Permission results take one extra step and reach PermissionController before any
 * plugin callback.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bytedance.ttgame.channel.PermissionController;
import com.peltetra.framework.IActivityCallback;
import com.peltetra.framework.PluginWrapper;

/** The game's Activity: it tells the plugins that the game is ready and forwards its lifecycle to them. */
public class GameActivity extends Activity {
    /**
     * Public and starts true; no code in this class reads or changes it.
     */
    public boolean rsdkIsInitialized = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super runs first, so each plugin gets onCreate after the platform has set up the
        // Activity from savedInstanceState.
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) callback.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) callback.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) callback.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) callback.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) callback.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) callback.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) callback.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super writes the Activity's own state into outState first; plugins then add their state
        // to that same Bundle.
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) callback.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The channel's permission handling gets the result before any plugin callback does.
        PermissionController.dispatchPermissionResult(this, requestCode, permissions, grantResults);
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) callback.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) callback.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) {
            // The plugins get the same request code and data as the platform, so each plugin can
            // pick out the requests that it started.
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The platform's default back handling runs before the plugins hear of the press, and no
        // callback can stop it, since each returns nothing.
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) callback.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) callback.onWindowFocusChanged(hasFocus);
    }
}
