package com.bytedance.ttgame.rocketapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.peltetra.framework.base.InitApplication;
import com.peltetra.framework.base.InitResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Properties;

/**
 * One start of the app's process, run by {@link RocketInitTest} in a JVM of its own: the device's
 * storage (shared preferences) comes from and goes back to the folder {@code app.storage}, and the
 * init result that the app's InitApplication got is written to {@code result.properties} there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.StoredApp.class)
public class AppStart {

    /** The app on a device whose storage holds what the last start left. */
    public static class StoredApp extends InitApplication {
        @Override
        protected void attachBaseContext(Context base) {
            try {
                copy(storage(), new File(base.getDataDir(), "shared_prefs"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.attachBaseContext(base);
        }
    }

    private static File storage() {
        return new File(System.getProperty("app.storage"), "shared_prefs");
    }

    @Test
    public void start() throws Exception {
        Properties result = new Properties();
        InitApplication.getInstance().getInitStatus(new InitResultCallback() {
            @Override
            public void onSuccess(int statusCode, InitResult initResult) {
                result.setProperty("did", initResult.did);
                result.setProperty("code", String.valueOf(initResult.code));
                result.setProperty("mainThread", String.valueOf(Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailed(int statusCode, GSDKError error) {
                result.setProperty("code", String.valueOf(error.getCode()));
                result.setProperty("message", String.valueOf(error.getMessage()));
            }
        });
        // The device registration runs on its own thread; the init timer counts on the main looper's clock.
        // The game then runs on a moment, and the start-up work that follows init (push sender registration) ends.
        for (int i = 0, after = 0; i < 800 && after < 40; i++, after += result.isEmpty() ? 0 : 1) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
        copy(new File(InitApplication.getInstance().getDataDir(), "shared_prefs"), storage());
        try (FileOutputStream out = new FileOutputStream(new File(storage().getParentFile(), "result.properties"))) {
            result.store(out, null);
        }
    }

    private static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
