/*
 * Runs a profile search by key and turns the reply into a list of profiles. searchProfile wraps
 * the key in a search body inside a generic RequestBody and passes it to sendRequest with
 * requestId. handleResponse later checks the reply with isValidResponse and then calls either
 * notifySuccess or notifyFailure.
 */
package gsdk.impl.im.DEFAULT

import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.Profile
import com.bytedance.im.core.proto.ProfileSearchInfoRequestBody
import com.bytedance.im.core.proto.RequestBody

class ProfileSearchRequest(
    listener: Callback2<List<Profile>>,
    val requestId: Int,
) : ImRequest<List<Profile>>(IMCMD.PROFILE_SEARCH_INFO.value, listener) {

    fun searchProfile(key: String) {
        val requestBody = ProfileSearchInfoRequestBody.Builder()
            .search_key(key).build()
        sendRequest(
            RequestBody.Builder()
                .profile_search_info_body(requestBody).build(),
            requestId
        )
    }

    override fun isValidResponse(item: ImResponse?) =
        item != null && item.isSuccess() && item.getResponse()?.body?.profile_search_info_body != null

    override fun handleResponse(item: ImResponse, runnable: Runnable?) {
        if (isValidResponse(item)) {
            // A valid reply whose profile list is null is reported as an empty list, so success
            // never carries null.
            notifySuccess(item.getResponse()?.body?.profile_search_info_body?.profile ?: emptyList<Profile>())
        } else {
            notifyFailure(item)
        }
    }

    override fun isEnabled() = true
}
