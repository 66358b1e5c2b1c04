/*
 * Starts a VK login with the requested permissions and converts the result into an AuthCallback
 * outcome. authorize maps each VkPermission to the VKScope of the same name, always adds OFFLINE,
 * calls VK.login and returns a VkResultHandler. The caller must pass the activity's
 * onActivityResult to that handler. There VK.onActivityResult calls back onLogin or onLoginFailed,
 * which build a token Bundle or an AuthError.
 */
package gsdk.library.wrapper_account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VkAuthenticator implements VkLoginApi {

   public static final String CANCEL_MESSAGE = "Cancel";
   public static final String UNKNOWN_MESSAGE = "Unknown";

   public VkAuthenticator() {
   }

   @Override
   public VkAuthResultHandler authorize(Activity activity, AuthCallback callback) {
      // The default scope list is WALL alone, and OFFLINE is added by the overload.
      return authorize(activity, Arrays.asList(VkPermission.WALL), callback);
   }

   @Override
   public VkAuthResultHandler authorize(Activity activity, List<VkPermission> permissions, AuthCallback callback) {
      List<VKScope> scopes = new ArrayList<>();
      for (int i = 0; i< permissions.size(); i++) {
         // Maps by enum name, so a VkPermission with no VKScope of the same name makes valueOf
         // throw IllegalArgumentException.
         scopes.add(VKScope.valueOf(permissions.get(i).name()));
      }
      // OFFLINE is appended unconditionally, so it appears twice if the caller already requested
      // it.
      scopes.add(VKScope.OFFLINE);
      VK.login(activity, scopes);
      return new VkResultHandler(callback);
   }

   public static class VkResultHandler implements VkAuthResultHandler{

      public AuthCallback callback;

      public VkResultHandler(AuthCallback callback) {
         this.callback = callback;
      }

      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
         // A new VK callback is built for each result and wraps the AuthCallback held by this
         // handler.
         VKAuthCallback vkAuthCallback = new VKAuthCallback() {
            @Override
            public void onLogin(@NotNull VKAccessToken vkAccessToken) {
               Bundle bundle = new Bundle();
               bundle.putString("phone_access_key", vkAccessToken.getPhoneAccessKey());
               bundle.putString("phone", vkAccessToken.getPhone());
               bundle.putString("access_token", vkAccessToken.getAccessToken());
               bundle.putLong("created", vkAccessToken.getCreated());
               bundle.putString("email", vkAccessToken.getEmail());
               bundle.putString("secret", vkAccessToken.getSecret());
               // user_id is put only when present, so readers must handle its absence.
               if (vkAccessToken.getUserId() != null) {
                  bundle.putInt("user_id", vkAccessToken.getUserId());
               }
               callback.onSuccess(bundle);
            }

            @Override
            public void onLoginFailed(int i) {
               AuthError error = new AuthError();
               error.platformErrorCode = String.valueOf(i);
               // Failure code 1 is treated as a cancellation. Every other code, for example 2,
               // yields "Unknown" with the code kept as a string.
               if (i == 1) {
                  error.isCancel = true;
                  error.platformErrorMsg = CANCEL_MESSAGE;
                  callback.onError(error);
               } else {
                  error.platformErrorMsg = UNKNOWN_MESSAGE;
                  callback.onError(error);
               }
            }
         };

         // A null result Intent is replaced with an empty one, so VK.onActivityResult always
         // receives a non-null Intent.
         if (data == null) {
            data = new Intent();
         }

         VK.onActivityResult(requestCode, resultCode, data, vkAuthCallback);
      }
   }
}
