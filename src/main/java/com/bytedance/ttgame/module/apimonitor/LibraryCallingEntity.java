/*
 * Value object for a caller without a colon, identified by its full name. Equality and hash rest
 * on that name alone.
 */
package com.bytedance.ttgame.module.apimonitor;

import androidx.annotation.NonNull;

/**
 * 库调用方的具体描述
 */
public final class LibraryCallingEntity implements CallingEntity {

	@NonNull
	public final String libraryName;

	public LibraryCallingEntity(@NonNull String name) {
		this.libraryName = name;
	}

	@Override
	public boolean equals(Object o) {
		// Equal only to another LibraryCallingEntity with the same name.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LibraryCallingEntity that = (LibraryCallingEntity) o;

		return libraryName.equals(that.libraryName);
	}

	@Override
	public int hashCode() {
		return libraryName.hashCode();
	}

	@Override
	public String toString() {
		return "LibraryCallingEntity{" +
				"libraryName='" + libraryName + '\'' +
				'}';
	}
}
