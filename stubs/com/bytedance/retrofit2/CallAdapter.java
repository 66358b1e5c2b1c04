// Stand-in for ByteDance's retrofit fork: turns a Call into another return type of API methods
// (for instance LiveData). Without a matching adapter, API methods must return Call<T>.
package com.bytedance.retrofit2;

import java.lang.reflect.Type;

public interface CallAdapter {
    /**
     * The body type to read for a method declared to return returnType, or null when this
     * adapter does not make returnType.
     */
    Type responseType(Type returnType);

    /** Wraps the call into the method's return type. */
    Object adapt(Call<?> call, Type returnType);
}
