// Stand-in for ByteDance's retrofit fork (com.bytedance.retrofit2.http.FormUrlEncoded): the POST body is a form made of the @Field and @FieldMap arguments.
package com.bytedance.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FormUrlEncoded {}
