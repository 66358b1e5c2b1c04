// Stand-in for the JS-bridge library's auth API (shrunk name AuthService2): posts the auth request
// body and gets the rules document back as text.
package gsdk.library.wrapper_jsbridge;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.google.gson.JsonObject;

public interface AuthService2 {
    @POST("/jsb/auth/package")
    Call<String> fetchAuth(@Body JsonObject body);
}
