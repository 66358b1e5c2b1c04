package gsdk.library.wrapper_net;

/**
 * Timeouts of one network request, in milliseconds: c connect, d read, e write. 0 keeps the
 * client's default.
 */
public class hr {
    public long c;
    public long d;
    public long e;
}
