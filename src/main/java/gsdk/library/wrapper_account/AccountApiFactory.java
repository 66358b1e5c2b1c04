/*
 * Each call makes a new BDAccountApiImpl on the application context, not the caller's context,
 * returned as either interface it implements.
 */
package gsdk.library.wrapper_account;

import android.content.Context;

public class AccountApiFactory {
    public static BdAccountApi createBDAccountApi(Context context) {
        return new BDAccountApiImpl(context.getApplicationContext());
    }

    public static InformationApi createInformationAPI(Context context) {
        return new BDAccountApiImpl(context.getApplicationContext());
    }
}
