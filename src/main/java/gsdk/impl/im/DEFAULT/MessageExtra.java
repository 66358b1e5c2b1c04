package gsdk.impl.im.DEFAULT;

/**
 * One extra property attached to a message.
 */
public class MessageExtra {
    public String key;
    public String value;
}
