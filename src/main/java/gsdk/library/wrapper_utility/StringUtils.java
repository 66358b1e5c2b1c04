package gsdk.library.wrapper_utility;

/**
 * String checks of the wrapper libraries.
 */
public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
