/*
 * Creates an AuthorizeServiceImpl on first use and returns that same instance afterward, unless
 * the public field is reassigned.
 */
package gsdk.library.tt_sdk_account_impl;

public class AuthorizeServiceProvider {

    public static AuthorizeService authorizeService;

    public static AuthorizeService provideAuthorizeService(){
        if (authorizeService == null){
            authorizeService = new AuthorizeServiceImpl();
        }
        return authorizeService;
    }

}
