// Stand-in for the JS-bridge library's host interface (com.bytedance.sdk.bridge.api.BridgeService):
// the app that uses the library implements it and gives the library its settings.
package com.bytedance.sdk.bridge.api;

import gsdk.library.wrapper_jsbridge.LazyConfig2;

public interface BridgeService {
    LazyConfig2 initBridgeLazyConfig();
}
