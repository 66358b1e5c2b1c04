/*
 * Shared lookup helpers for API call handlers. One resolves a method by reflection from its name
 * and parameter type names. The other turns a caller string into a CallingEntity.
 */
package com.bytedance.ttgame.module.apimonitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public interface Handler {
	/**
	 * 按方法名和参数类型名查找方法，基本类型按 int / boolean 等名字解析
	 * @param apiClass 要查找方法的类
	 * @param methodName 方法名
	 * @param paramTypes 参数类型名
	 * @return 如果找到了就返回，找不到就返回 null
	 */
	@Nullable
	public default Method findMethod(Class<IModuleApi> apiClass, String methodName, String[] paramTypes) {
		try {
			List<Class<?>> classes = new ArrayList<>();
			// Primitive names are mapped by hand because Class.forName can't load them, and any
			// other name goes to Class.forName. For example, {"int", "java.lang.String"} resolves
			// to getMethod(methodName, int.class, String.class).
			for (String paramClassName : paramTypes) {
				Class<?> clazz;
				switch (paramClassName) {
					case "int":
						clazz = int.class;
						break;
					case "byte":
						clazz = byte.class;
						break;
					case "char":
						clazz = char.class;
						break;
					case "float":
						clazz = float.class;
						break;
					case "double":
						clazz = double.class;
						break;
					case "short":
						clazz = short.class;
						break;
					case "long":
						clazz = long.class;
						break;
					case "boolean":
						clazz = boolean.class;
						break;
					default:
						clazz = Class.forName(paramClassName);
						break;
				}
				classes.add(clazz);
			}
			Class<?>[] paramArray = new Class[0];
			// getMethod finds only public methods, inherited ones included. A missing class, a
			// missing method or any other Throwable falls through to null.
			return apiClass.getMethod(methodName, classes.toArray(paramArray));
		} catch (Throwable t) {
			// 找不到或解析失败时返回 null
		}
		return null;
	}

	// ----------------------- 解析来源相关的数据类型 -----------------------

	/**
	 * 解析 CallingEntity
	 * @param caller 调用方名字
	 * @return 调用方描述
	 */
	@NonNull
	default CallingEntity parseEntity(String caller) {
		// A caller containing a colon is read as component:role:module, so "a:b:c" gives a
		// ComponentCallingEntity of a, b and c. Parts after the third are ignored, and fewer than
		// three parts make the indexing throw. A caller without a colon becomes a
		// LibraryCallingEntity named by the whole string.
		if (caller.contains(":")) {
			String[] splitItems = caller.split(":");
			return new ComponentCallingEntity(splitItems[0], splitItems[1], splitItems[2]);
		} // 能执行到这里说明不是 component
		return new LibraryCallingEntity(caller);
	}
}
