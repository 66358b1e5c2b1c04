package com.bytedance.ttgame.module.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import example.GameActivity;
import gsdk.impl.main.DEFAULT.CloudConfigManager;
import example.HostRun;
import standin.WithStandInServerEachTest;

/** The login's cloud config: fetched once the device has its id, kept in the database, read by the screens. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest extends WithStandInServerEachTest {

    @Before
    public void putCloudConfig() {
        server.accounts().putCloudConfig("bind_limit", 3);
    }

    @Test
    public void theConfigComesAfterTheDeviceIdAndIsKeptInTheDatabase() throws Exception {
        // A start of the process: no manager yet (the tests share one JVM, where an earlier test may have left one).
        CloudConfigManager.instance = null;
        GameActivity activity = HostRun.startGame();
        for (int i = 0; i < 100 && Rocket.getInstance().getDeviceID(activity) == null; i++) {
            HostRun.settle(50);
        }
        // What the SDK does once the device has its id (once a process, so again here for this test's server).
        Rocket.getInstance().getComponent(IAccountService.class).initAfterDidReady(activity, Rocket.getInstance().getDeviceID(activity));
        ICloudService cloud = Rocket.getInstance().getComponent(ICloudService.class);
        for (int i = 0; i < 100 && !Integer.valueOf(3).equals(cloud.fetchValue("bind_limit")); i++) {
            HostRun.settle(50);
        }
        assertEquals(3, cloud.fetchValue("bind_limit"));
        assertEquals(List.of(6, 7, 9, 1), cloud.fetchValue("login_list"));
        assertTrue(cloud.userProtocolUrl().contains("channel_id="));

        // Room reads off the main thread.
        ExecutorService io = Executors.newSingleThreadExecutor();
        RequestCloudData kept = io.submit(() -> ModuleManager.INSTANCE.getService(IDatabaseService.class)
                .requestCloudDao().getLastWithThread()).get();
        io.shutdown();
        assertNotNull(kept);
        assertEquals(3, kept.bindLimit);
        assertEquals(cloud.privatePolicyUrl(), kept.policyUrl);
    }
}
