package gsdk.library.tt_sdk_account_impl;

import java.util.ArrayList;
import java.util.List;

/** The account's runtime flags: whether the user may bind several platforms, and the order of the login platforms. */
public class AccountConfig {
    public static class BindStatusFlags {
        /** Set from each logged-in user's multi_bind_status. */
        public static boolean multiBindStatus;
        /** Platform names in the order the login screens list them. */
        public List<String> sort = new ArrayList<>();
    }

    public static BindStatusFlags bindStatusFlags = new BindStatusFlags();
}
