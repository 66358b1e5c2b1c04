package gsdk.library.wrapper_account;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a platform's sign-in answer to the passport: delegateKey is the platform's name, and the
 * handler factory registered for it (setAppAuth) turns its answer into the passport call.
 */
public abstract class AccountHandlerBase implements AuthCallback {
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

    /** The platform's auth: its sign-in answers carry an access token, which logs in to the passport. */
    public void setAppAuth(String auth) {
        delegateMap.put(delegateKey, new AccessTokenLogin.AccessTokenLoginFactory());
    }
}
