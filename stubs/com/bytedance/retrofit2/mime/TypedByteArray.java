// Stand-in for ByteDance's retrofit fork: a TypedInput held in memory. toString gives the text
// (UTF-8), which is what callers print for an error body.
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class TypedByteArray implements TypedInput {
    private final byte[] bytes;

    public TypedByteArray(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public InputStream in() {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public String toString() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
