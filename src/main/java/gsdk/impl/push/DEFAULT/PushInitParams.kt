/*
 * Built only through the nested builder. The application, channels and host are required by the
 * builder's constructor, and the other values are set by chained setters. build copies each
 * builder field once into a read-only property, so setter calls made on the builder afterwards do
 * not change an instance that was already built. PushSettingsManager reads the application, host,
 * channels, locale source, log sender and pass-through listener from it.
 */
package gsdk.impl.push.DEFAULT

import android.app.Application

/**
 * What the push library starts with (PushSettingsManager.initialize): the app, its channels, the
 * push server's host, and the sources and listeners the library calls.
 */
class PushInitParams private constructor(builder: PushInitParamsBuilder) {
    val application: Application = builder.application
    /**
     * The object is shared, not copied. Its getChannels() goes out as the push_sdk JSON array, so
     * slots 1, 0, 0 are sent as [1].
     */
    val channels: Callback2 = builder.channels
    /**
     * PushSettingsManager appends paths that start with "/" straight onto this value.
     */
    val host: String = builder.host
    val isDebug = builder.debug
    val isOverseaMode = builder.overseaMode
    val processName = builder.processName
    /**
     * A null here means PushSettingsManager sends empty language and country values.
     */
    val localeInfoSource = builder.localeInfoSource
    val pushClickListener = builder.pushClickListener
    /**
     * A null here skips the "push_update_sender" log.
     */
    val logSender = builder.logSender
    /**
     * A null here means messages from the channel are dropped.
     */
    val passThroughListener = builder.passThroughListener
    val notificationFactory = builder.notificationFactory
    val eventHandler = builder.eventHandler
    val messageHandler = builder.messageHandler

    class PushInitParamsBuilder(
        internal val application: Application,
        internal val channels: Callback2,
        internal val host: String
    ) {
        /**
         * Anything not set keeps these defaults: false for the two flags and null for the rest.
         */
        internal var debug = false
        internal var overseaMode = false
        internal var processName: String? = null
        internal var localeInfoSource: LocaleInfoSource? = null
        internal var pushClickListener: PushClickListener? = null
        internal var logSender: LogSender? = null
        internal var passThroughListener: PassThroughListener? = null
        internal var notificationFactory: NotificationFactory? = null
        internal var eventHandler: PushEventHandler? = null
        internal var messageHandler: PushMessageHandler? = null

        /**
         * Each setter returns the builder itself through apply, so the calls can be chained before
         * build().
         */
        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun setOverseaMode(overseaMode: Boolean) = apply { this.overseaMode = overseaMode }

        fun setProcessName(processName: String?) = apply { this.processName = processName }

        fun setLocaleInfoSource(source: LocaleInfoSource) = apply { localeInfoSource = source }

        fun setPushClickListener(listener: PushClickListener) = apply { pushClickListener = listener }

        fun setLogSender(sender: LogSender) = apply { logSender = sender }

        fun setPassThroughListener(listener: PassThroughListener) = apply { passThroughListener = listener }

        fun setNotificationFactory(factory: NotificationFactory) = apply { notificationFactory = factory }

        fun setEventHandler(handler: PushEventHandler) = apply { eventHandler = handler }

        fun setMessageHandler(handler: PushMessageHandler) = apply { messageHandler = handler }

        fun build() = PushInitParams(this)
    }
}
