// Stand-in for the JS-bridge library's annotation (com.bytedance.sdk.bridge.annotation): the key of
// the page's call parameters that a bridge method parameter takes ("__all_params__" for all).
package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BridgeParam {
    String value();
}
