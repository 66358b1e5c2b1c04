package com.bytedance.frameworks.gpm.util;

import android.opengl.GLES20;

/** The GPU as OpenGL names it on the calling thread's GL context; "" without one. */
public class GPUUtil {
    public static String getGPUVendor() {
        String vendor = GLES20.glGetString(GLES20.GL_VENDOR);
        return vendor == null ? "" : vendor;
    }

    public static String getGPUModel() {
        String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        return renderer == null ? "" : renderer;
    }
}
