package gsdk.library.wrapper_account;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a platform's sign-in answer to the passport: delegateKey is the platform's name, and the
 * platform's auth (setAppAuth) is the handler factory that turns its answer into the passport call.
 */
public abstract class AccountHandlerBase {
    public static final Map<String, AccountHandler.AccountHandlerFactory> delegateMap = new HashMap<>();

    public final Context context;
    public final String platformId;
    public final String delegateKey;
    public final BdAccountApi accountApi;

    public AccountHandlerBase(Context context, String platformId, String platformName) {
        this.context = context;
        this.platformId = platformId;
        this.delegateKey = platformName;
        this.accountApi = AccountApiFactory.createBDAccountApi(context);
    }

    public void setAppAuth(AccountHandler.AccountHandlerFactory auth) {
        delegateMap.put(delegateKey, auth);
    }
}
