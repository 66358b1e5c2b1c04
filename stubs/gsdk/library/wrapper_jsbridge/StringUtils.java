// Stand-in for the JS-bridge library's string helper (gsdk.library.wrapper_jsbridge.StringUtils).
package gsdk.library.wrapper_jsbridge;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
