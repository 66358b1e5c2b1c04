/*
 * Fills a cached GPU string once from init and hands it out through mode. readRenderer opens the
 * default EGL display and picks an ES2 pbuffer config. It makes a 1x1 context current just long
 * enough to read the vendor and renderer strings, then unbinds it and tears everything down.
 */
package gsdk.impl.udp.DEFAULT

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import timber.log.Timber

/**
 * The device's GPU, read once through a throw-away 1x1 EGL context: "<vendor> <renderer>", or
 * "" when no GL context can be made.
 */
object GpuInfo {
    @Volatile
    private var model: String = ""

    fun init() {
        // Only a non-empty result is cached; an empty one (no display, no config, or any thrown
        // error) leaves init free to try again on the next call.
        if (model.isNotEmpty()) return
        model = try {
            readRenderer()
        } catch (t: Throwable) {
            Timber.tag("{gsdk_udp}").w("gpu info: $t")
            ""
        }
    }

    fun mode(): String = model

    private fun readRenderer(): String {
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (display == EGL14.EGL_NO_DISPLAY) return ""
        val version = IntArray(2)
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) return ""
        try {
            val configs = arrayOfNulls<EGLConfig>(1)
            val count = IntArray(1)
            val attributes = intArrayOf(
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
            )
            // The config must support ES2 rendering to a pbuffer; a count of 0 means none matched.
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) return ""
            val context = EGL14.eglCreateContext(
                display, configs[0], EGL14.EGL_NO_CONTEXT,
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0
            )
            val surface = EGL14.eglCreatePbufferSurface(
                display, configs[0], intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0
            )
            try {
                if (!EGL14.eglMakeCurrent(display, surface, surface, context)) return ""
                val vendor = GLES20.glGetString(GLES20.GL_VENDOR) ?: ""
                val renderer = GLES20.glGetString(GLES20.GL_RENDERER) ?: ""
                // trim drops the joining space when either string is empty, e.g. vendor "" and
                // renderer "X" give "X".
                return "$vendor $renderer".trim()
            } finally {
                // Unbinding first lets the surface and context be freed right away, and the outer
                // finally terminates the display on every path after eglInitialize succeeds.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                EGL14.eglDestroySurface(display, surface)
                EGL14.eglDestroyContext(display, context)
            }
        } finally {
            EGL14.eglTerminate(display)
        }
    }
}
