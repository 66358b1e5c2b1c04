package gsdk.impl.push.DEFAULT

/**
 * Handler of the push channels' events, kept in PushInitParams. No channel of this build raises
 * events, so it has nothing to do.
 */
class PushEventHandler
