// Stand-in for the JS-bridge library's annotation (com.bytedance.sdk.bridge.annotation): names the
// method of a bridge module that a web page calls; a SYNC method returns its result.
package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
    String value();

    String sync() default "ASYNC";
}
