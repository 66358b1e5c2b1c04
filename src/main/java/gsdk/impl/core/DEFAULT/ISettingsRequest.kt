package gsdk.impl.core.DEFAULT

/**
 * One source of remote configs; request() blocks and returns null when nothing could be fetched.
 */
interface ISettingsRequest {
    fun request(): BridgeMessage?
}
