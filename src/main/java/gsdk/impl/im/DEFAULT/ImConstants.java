/*
 * Holds the conversation type codes of the IM protocol: single 1, group 2, broadcast 4.
 */
package gsdk.impl.im.DEFAULT;

/**
 * The IM protocol's constants.
 */
public class ImConstants {
    public static class ConversationType {
        public static final int SINGLE_CHAT = 1;
        public static final int GROUP_CHAT = 2;
        public static final int BROADCAST_CHAT = 4;
    }
}
