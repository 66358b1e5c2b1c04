/*
 * Fetches a user profile after authorization: onSuccess finds the factory registered for
 * delegateKey, builds a profile handler from it and lets it fetch with the bundle, while
 * ProfileCallbackAdapter forwards the api's success or error to onProfileSuccess or
 * onProfileError. Authorization errors are turned into a ProfileResponse and reported through
 * onProfileError.
 */
package gsdk.library.wrapper_account;

import android.content.Context;
import android.os.Bundle;

public abstract class ProfileHandler extends AccountHandlerBase implements ProfileCallback {

    public InformationApi informationApi;

    public ProfileHandler(Context context, String serverClientKey, String clientSecure) {
        super(context, serverClientKey, clientSecure);
        informationApi = AccountApiFactory.createInformationAPI(context);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        AccountHandler.AccountHandlerFactory factory = delegateMap.get(delegateKey);
        // With no factory for delegateKey the bundle is dropped and neither profile callback is
        // called.
        if (factory != null) {
            //代理获取用户信息
            AccountHandler handler = factory.createProfile(this);
            handler.fetchProfile(bundle);
        }
    }

    @Override
    public void onError(AuthError error) {
        ProfileResponse errorResponse = new ProfileResponse(false, 10025);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric
        // platformErrorCode, and in that case onProfileError is not reached.
        errorResponse.error = Integer.parseInt(error.platformErrorCode);
        errorResponse.errorMsg = error.platformErrorMsg;
        errorResponse.mDetailErrorMsg = error.platformErrorMsg;

        onProfileError(errorResponse);
    }

    /**
     * 获取用户信息回调
     */
    public class ProfileCallbackAdapter extends ProfileApiCallback {

        @Override
        public void onSuccess(ProfileResponse response) {
            onProfileSuccess(response);
        }

        @Override
        public void onError(ProfileResponse errorResponse, int errorCode) {
            onProfileError(errorResponse);
        }
    }
}
