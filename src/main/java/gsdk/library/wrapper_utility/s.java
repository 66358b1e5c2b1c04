package gsdk.library.wrapper_utility;

/**
 * Obfuscated name of Logger2; its member passes through to it.
 */
public class s {
    /** Logger2.setLogLevel. */
    public static void a(int level) {
        Logger2.setLogLevel(level);
    }
}
