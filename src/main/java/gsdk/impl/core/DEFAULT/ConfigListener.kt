package gsdk.impl.core.DEFAULT

/**
 * Told when the remote config of its key has been fetched (or the fetch round ended).
 */
interface ConfigListener {
    fun onUpdate()
}
