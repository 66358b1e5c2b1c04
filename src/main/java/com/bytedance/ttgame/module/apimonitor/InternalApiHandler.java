/*
 * Stops calls into APIs marked InternalApi by throwing DontCallThisException when a proxy call
 * enters.
 */
package com.bytedance.ttgame.module.apimonitor;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.api_common.annotations.InternalApi;
import com.bytedance.ttgame.library.api_common.exceptions.DontCallThisException;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

public final class InternalApiHandler implements IProxyApiCallHandler {

	@Override
	public void onProxyApiEnter(@NotNull String caller, @NotNull Class<IModuleApi> apiClass, @NotNull Class<IModuleApi> ownerClass, @NonNull String methodName, @NonNull String[] paramTypes, @NonNull String extraInfo) {
		// The interface-level annotation is checked first, and the method is looked up only when
		// that annotation is absent. A method that can't be resolved counts as not internal.
		boolean isInternalApi = apiClass.isAnnotationPresent(InternalApi.class);
		if (!isInternalApi) {
			Method method = findMethod(apiClass, methodName, paramTypes);
			if (method != null) {
				isInternalApi = method.isAnnotationPresent(InternalApi.class);
			}
		}

		// The exception leaves onProxyApiEnter, so the call is stopped. Its message names the
		// interface and the method.
		if (isInternalApi) {
			throw new DontCallThisException("你使用到了 GSDK 的内部 API，这些 API 仅仅用于内部使用，游戏请不要调用。\n" +
					" Service: " + apiClass.getName() + ", method: " + methodName);
		}
	}
}
