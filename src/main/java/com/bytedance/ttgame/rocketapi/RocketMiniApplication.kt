/*
 * Open base Application that prepares multidex and the RocketMini facade as soon as its base
 * context is attached.
 */
package com.bytedance.ttgame.rocketapi

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

/**
 * RocketMini的Application基类，App的入口Application可直接继承自此，例如
 * ```
 *  class RocketApplication : RocketMiniApplication() {
 *      override fun getApplicationContext(): Context {
 *          return this
 *      }
 *  }
 * ```
 *
 */
open class RocketMiniApplication  constructor(): Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before RocketMini is touched, so classes from secondary dex files are loadable when
        // the facade initializes.
        MultiDex.install(this)
        RocketMini.initAfterAttachBaseContext(this)
    }

    /**
     * 此处重写以保证拿到Application实例而不是BaseContext
     */
    override fun getApplicationContext(): Context {
        return this
    }
}
