package gsdk.impl.core.DEFAULT

import timber.log.Timber

/**
 * Default LoggerImpl of the remote config code: lines go to Timber under the tag "gsdk_settings".
 */
class PushInitParams : LoggerImpl {
    private val tag = "gsdk_settings"

    override fun verbose(msg: String) {
        Timber.tag(tag).v(msg)
    }

    override fun debug(msg: String) {
        Timber.tag(tag).d(msg)
    }

    override fun info(msg: String) {
        Timber.tag(tag).i(msg)
    }

    override fun error(msg: String) {
        Timber.tag(tag).e(msg)
    }
}
