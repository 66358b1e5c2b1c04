// Stand-in for ByteDance's retrofit fork (com.bytedance.retrofit2.mime.TypedInput): a body read
// as bytes (the body type of downloads, and every error body).
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    InputStream in() throws IOException;
}
