/*
 * Holds back the first resolvable module API call until boot work is done. On entry it may call
 * BootManager.waitTasks with the owner class's BootTaskType annotation, then records that this
 * step has happened. Exit does nothing.
 */
package com.bytedance.ttgame.module.apimonitor;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.boot_manager.BootManager;
import com.bytedance.ttgame.library.boot_manager.BootTaskType;
import com.bytedance.ttgame.library.boot_manager_api.BootTaskMethodExclude;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

public final class ApiApmHandler implements IApiCallHandler {

	/**
	 * 如果为 true，表示已经等待过一轮了
	 */
	public volatile boolean tasksFinished = false;

	/**
	 * A call whose method can't be found returns early and leaves the flag unset. While the flag
	 * is false, waitTasks runs only when the owner carries BootTaskType and the method lacks
	 * BootTaskMethodExclude. The flag is then set in every case. So if the first resolved call is
	 * on an excluded method or an unannotated owner, no later call waits either.
	 */
	@Override
	public void onApiEnter(
			@NotNull String caller,
			@NotNull Class<IModuleApi> apiClass,
			@NotNull Class<IModuleApi> ownerClass,
			@NonNull String methodName,
			@NonNull String[] paramTypes,
			@NonNull String extraInfo
	) {
		Method method = findMethod(apiClass, methodName, paramTypes);
		if (method == null) return;

		if (!tasksFinished) {
			if (ownerClass.isAnnotationPresent(BootTaskType.class)) {
				// 如果有一个接口不在白名单中的话，就等待相关的任务
				if (!method.isAnnotationPresent(BootTaskMethodExclude.class)) {
					BootManager.getInstance().waitTasks(ownerClass.getAnnotation(BootTaskType.class));
				}
			}
			tasksFinished = true;
		}
	}

	@Override
	public void onApiExit(
			@NotNull String caller,
			@NotNull Class<IModuleApi> apiClass,
			@NotNull Class<IModuleApi> ownerClass,
			@NonNull String methodName,
			@NonNull String[] paramTypes,
			@NonNull String extraInfo
	) {
		// The lookup result is used only for the early return. Exit has no effect either way.
		Method method = findMethod(apiClass, methodName, paramTypes);
		if (method == null) return;

		// 什么都不干
	}
}
