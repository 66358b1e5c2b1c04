// Stand-in for the UG share SDK's sharing user of a recognised token (relocated into
// gsdk.library.wrapper_share; a Gson bean of the server's answer).
package gsdk.library.wrapper_share;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareUser implements Serializable {
    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }
}
