/*
 * Value object for a component caller, built from the first three colon-separated parts of a
 * caller string. Equality and hash use all three fields.
 */
package com.bytedance.ttgame.module.apimonitor;

import androidx.annotation.NonNull;

/**
 * 组件调用方的具体描述
 */
public final class ComponentCallingEntity implements CallingEntity {

	@NonNull
	public final String componentName;

	@NonNull
	public final String moduleRole;

	@NonNull
	public final String moduleName;

	public ComponentCallingEntity(
			@NonNull String componentName,
			@NonNull String moduleRole,
			@NonNull String moduleName) {
		this.componentName = componentName;
		this.moduleRole = moduleRole;
		this.moduleName = moduleName;
	}

	/**
	 * Equal only to an object of exactly this class whose component name, role and module name are
	 * all equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ComponentCallingEntity that = (ComponentCallingEntity) o;

		if (!componentName.equals(that.componentName)) return false;
		if (!moduleRole.equals(that.moduleRole)) return false;
		return moduleName.equals(that.moduleName);
	}

	@Override
	public int hashCode() {
		// Combines the three hashes with the multiplier 31, in the same order that equals compares
		// them, so equal objects get equal hashes.
		int result = componentName.hashCode();
		result = 31 * result + moduleRole.hashCode();
		result = 31 * result + moduleName.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "ComponentCallingEntity{" +
				"componentName='" + componentName + '\'' +
				", moduleRole='" + moduleRole + '\'' +
				", moduleName='" + moduleName + '\'' +
				'}';
	}
}
