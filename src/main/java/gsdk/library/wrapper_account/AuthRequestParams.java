package gsdk.library.wrapper_account;

import android.os.Bundle;

import java.util.Set;

/** What a platform's sign-in asks for: the scopes, the state echoed back, the entry Activity and extras. */
public class AuthRequestParams {
    public Set<String> scopes;
    public Set<String> optionalScopes0;
    public Set<String> optionalScopes1;
    public String state;
    public String callerLocalEntry;
    public Bundle extra;
}
