/*
 * Checks that Rocket's singleton hands out the registered core services under Robolectric. The
 * internal core service comes back as its concrete class, the config service exists, and the
 * lifecycle and app log services come back as proxy classes. The test also reads the app id from
 * the SDK config. No call in the test itself initialises anything; it reads what the Robolectric
 * application already set up.
 */
package com.bytedance.ttgame.rocketapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bytedance.ttgame.core.MainInternalService;
import com.bytedance.ttgame.core.applog.Proxy__ApplogService;
import com.bytedance.ttgame.core.lifecycle.Proxy__LifecycleService;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.applog.IAppLogService;
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RocketTest {

    @Test
    public void getComponentReturnsTheRegisteredCoreServices() {
        Rocket rocket = Rocket.getInstance();
        // Checking the exact class, not an instance check, also fails if a proxy or subclass wraps
        // the service.
        assertEquals(MainInternalService.class, rocket.getComponent(ICoreInternalService.class).getClass());
        assertNotNull(rocket.getComponent(IGameSdkConfigService.class));
        // Public callers get the monitored proxies.
        assertEquals(Proxy__LifecycleService.class, rocket.getComponent(ILifecycleService.class).getClass());
        assertEquals(Proxy__ApplogService.class, rocket.getComponent(IAppLogService.class).getClass());
        // The config that the app's attachBaseContext parsed from config.json.
        assertEquals("1807", RocketMini.INSTANCE.getSDKConfig().appId);
    }
}
