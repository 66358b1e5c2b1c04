package gsdk.impl.push.DEFAULT

/**
 * Handed to IMainInternalService.initNet when the push process starts the network stack; the
 * stack does not call it back.
 */
class NetInitCallback
