package gsdk.impl.push.DEFAULT

import android.content.Context

/**
 * Handler of the messages the push channels receive, kept in PushInitParams. The messages reach the
 * app through the PassThroughListener; no channel of this build delivers one itself.
 */
class PushMessageHandler(context: Context)
