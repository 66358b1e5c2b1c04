package gsdk.impl.push.DEFAULT

/**
 * A push library step that cannot be done on this device.
 */
class PushCheckedException(message: String) : Exception(message)
