package gsdk.library.wrapper_utility;

/**
 * String checks of the wrapper libraries.
 */
public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * A password as the passport takes it with mix_mode=1: each character XOR 5, as two hex
     * digits; null stays null.
     */
    public static String encodePassword(String password) {
        if (password == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : password.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", (b ^ 5) & 0xff));
        }
        return sb.toString();
    }
}
