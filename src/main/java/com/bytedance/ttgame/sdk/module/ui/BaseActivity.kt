/*
 * Base for activities that keep text at the default scale regardless of system font size, and that
 * pass getRootResId to SkinManager after setContentView(Int), unregistering in onDestroy.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.content.res.Configuration
import android.content.res.Resources

import androidx.appcompat.app.AppCompatActivity

import com.bytedance.ttgame.sdk.module.skin.SkinManager

abstract class BaseActivity : AppCompatActivity() {

    // 强制修改 app 内的文字大小，不跟随系统字体大小改变
    override fun getResources(): Resources {
        val resources = super.getResources()
        try {
            resources?.run {
                val configuration = resources.getConfiguration()
                // For example, a system fontScale of 1.3 is reset to 1, so sp sizes render
                // unchanged; any exception leaves resources as the superclass returned them.
                if (configuration.fontScale != 1f) {
                    configuration.fontScale = 1f
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics())
                }
            }
        } catch (e: Exception) {
        }
        return resources
    }

    abstract fun getRootResId(): Int
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Registration follows inflation, so the layout holding the root id is already in place.
        SkinManager.register(this@BaseActivity, getRootResId())
    }

    override fun onDestroy() {
        super.onDestroy()
        SkinManager.unregister(this@BaseActivity)
    }
}
