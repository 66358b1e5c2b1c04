package gsdk.impl.im.DEFAULT;

/**
 * Whether a message counts toward the unread badge.
 */
public class RedBadgeSettings {
    public boolean countUnread = true;
}
