/*
 * Checks how the module manager resolves services and components once it has the Robolectric
 * application as its context. Internal lookups get the unwrapped implementation, and public
 * lookups get a proxy around that same object. A variant string picks the annotated subclass, and
 * a service absent from the asset list is found through META-INF/services. Every test reads the
 * shared INSTANCE singleton, so the context is set again before each one.
 */
package com.bytedance.ttgame.library.module_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.library.api_common.exceptions.DontCallThisException;
import com.bytedance.ttgame.library.module_manager.LookupFixtures.AssetApi;
import com.bytedance.ttgame.library.module_manager.LookupFixtures.CnAssetApi;
import com.bytedance.ttgame.library.module_manager.LookupFixtures.IAssetApi;
import com.bytedance.ttgame.library.module_manager.LookupFixtures.IResourceApi;
import com.bytedance.ttgame.library.module_manager.LookupFixtures.Proxy__AssetApi;
import com.bytedance.ttgame.library.module_manager.LookupFixtures.ResourceApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    @Before
    public void setUp() {
        ModuleManager.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void assetListedServiceIsUnwrappedForInternalLookupsAndKeptForPublicOnes() {
        IAssetApi internal = ModuleManager.INSTANCE.getService(IAssetApi.class);
        assertEquals(AssetApi.class, internal.getClass());

        IAssetApi published = ModuleManager.INSTANCE.getPublicService(IAssetApi.class);
        assertEquals(Proxy__AssetApi.class, published.getClass());
        // Identity, not equality: the proxy must wrap the exact object the internal lookup handed
        // out, not a second copy.
        assertSame(internal, ((Proxy__AssetApi) published).getProxy());
    }

    @Test
    public void variantPicksTheAnnotatedImplementation() {
        assertEquals(CnAssetApi.class, ModuleManager.INSTANCE.getService(IAssetApi.class, "cn").getClass());
        assertEquals("cn", ModuleManager.INSTANCE.getService(IAssetApi.class, "cn").name());
        // A variant that no class declares yields null rather than falling back to the default
        // AssetApi.
        assertNull(ModuleManager.INSTANCE.getService(IAssetApi.class, "jp"));
    }

    @Test
    public void internalApiThroughTheProxyIsRefused() {
        IAssetApi published = ModuleManager.INSTANCE.getPublicService(IAssetApi.class);
        assertEquals("default", published.name());
        // The proxy passes name() through but refuses internalName, the method marked internal,
        // before it reaches the implementation.
        DontCallThisException e = assertThrows(DontCallThisException.class, published::internalName);
        assertTrue(e.getMessage().contains("internalName"));
        // The unwrapped service is for the SDK's own callers and is not checked.
        assertEquals("internal", ModuleManager.INSTANCE.getService(IAssetApi.class).internalName());
    }

    @Test
    public void onlyComponentsTheMetadataListsAreFound() {
        // A listed component answers true and an unlisted name answers false, with no exception
        // for the unknown one.
        assertTrue(ModuleManager.INSTANCE.hasComponent("share"));
        assertFalse(ModuleManager.INSTANCE.hasComponent("no_such_component"));
    }

    @Test
    public void serviceWithoutAssetFallsBackToMetaInfServices() {
        // IResourceApi has no entry in the asset list, so finding ResourceApi proves the second
        // source is consulted.
        assertEquals(ResourceApi.class, ModuleManager.INSTANCE.getService(IResourceApi.class).getClass());
    }
}
