package gsdk.impl.main.DEFAULT;

import gsdk.impl.core.DEFAULT.PushMessage;

/**
 * Another name of the app log context (gsdk.impl.core.DEFAULT.PushMessage): the common parameters
 * the network layer adds to a URL.
 */
public class AppLogContextImpl extends PushMessage {
}
