package gsdk.library.wrapper_account;

public class CacheDefaults {
    /** How many logged-in accounts are kept without a server setting. */
    public static final int CACHE_NUMBER = 5;
}
