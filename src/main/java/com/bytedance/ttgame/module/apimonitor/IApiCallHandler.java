package com.bytedance.ttgame.module.apimonitor;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.jetbrains.annotations.NotNull;

/**
 * 处理 API 调用出入的回调
 */
public interface IApiCallHandler extends Handler {

	/**
	 * 接口方法被调用时回调
	 *
	 * @param caller 调用方名字
	 * @param apiClass 被调用到的方法所在的接口类
	 * @param ownerClass 被调用到的方法所在类对应的 owner 类
	 * @param methodName 调用方法名，结合 paramTypes 可以知道具体是哪个方法
	 * @param paramTypes 参数类型名
	 * @param extraInfo 扩展用的参数
	 */
	void onApiEnter(
			@NotNull String caller,
			@NotNull Class<IModuleApi> apiClass,
			@NotNull Class<IModuleApi> ownerClass,
			@NonNull String methodName,
			@NonNull String[] paramTypes,
			@NonNull String extraInfo
	);

	/**
	 * Counterpart of onApiEnter. It takes the same arguments so the method can be resolved the
	 * same way via findMethod.
	 */
	void onApiExit(
			@NotNull String caller,
			@NotNull Class<IModuleApi> apiClass,
			@NotNull Class<IModuleApi> ownerClass,
			@NonNull String methodName,
			@NonNull String[] paramTypes,
			@NonNull String extraInfo
	);
}
