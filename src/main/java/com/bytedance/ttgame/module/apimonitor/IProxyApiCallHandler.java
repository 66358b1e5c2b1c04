/*
 * Handler with proxy enter and exit hooks that do nothing by default, so an implementation
 * overrides only the hook it needs. InternalApiHandler overrides just the enter hook.
 */
package com.bytedance.ttgame.module.apimonitor;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.jetbrains.annotations.NotNull;

public interface IProxyApiCallHandler extends Handler {
	/**
	 * @see IApiCallHandler#onApiEnter(String, Class, Class, String, String[], String)
	 */
	default void onProxyApiEnter(
			@NotNull String caller,
			@NotNull Class<IModuleApi> apiClass,
			@NotNull Class<IModuleApi> ownerClass,
			@NonNull String methodName,
			@NonNull String[] paramTypes,
			@NonNull String extraInfo
	) {
		// 默认情况下，啥也不干
	}

	/**
	 * @see IApiCallHandler#onApiExit(String, Class, Class, String, String[], String)
	 */
	default void onProxyApiExit(
			@NotNull String caller,
			@NotNull Class<IModuleApi> apiClass,
			@NotNull Class<IModuleApi> ownerClass,
			@NonNull String methodName,
			@NonNull String[] paramTypes,
			@NonNull String extraInfo
	) {
		// 默认情况下，啥也不干
	}
}
