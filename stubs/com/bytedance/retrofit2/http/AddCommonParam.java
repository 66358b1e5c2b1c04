// Stand-in for ByteDance's retrofit fork (com.bytedance.retrofit2.http.AddCommonParam): on a boolean argument, the app's common parameters are added to the URL when it is true; on a method, always.
package com.bytedance.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AddCommonParam {}
