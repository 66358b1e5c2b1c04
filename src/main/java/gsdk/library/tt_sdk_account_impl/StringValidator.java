package gsdk.library.tt_sdk_account_impl;

/** Checks of passwords and codes typed by the user; null passes neither. */
public class StringValidator {
    /** Whether value has min to max characters, both included. */
    public static boolean verifyStringLength(int min, int max, String value) {
        return value != null && value.length() >= min && value.length() <= max;
    }

    /** Whether the whole of value matches regex. */
    public static boolean verifyStringFormat(String regex, String value) {
        return value != null && value.matches(regex);
    }
}
